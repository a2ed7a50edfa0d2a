package com.bbpos.crypto;

import android.media.AudioTrack;

/**
 * Plays frames to the reader through the audio jack on an AudioTrack (8-bit stereo PCM at 44100 Hz,
 * see FramePlayer). A packet left in pending is sent once the frame before it has played.
 */
final class AudioPlayer {
	// piece of TripleDesCipher's cipher name; kept hidden, so left without its bytes
	protected static final byte[] tail = new byte[0];

	/** Bytes of one half bit: four stereo samples. */
	private static final int HALF_BIT_BYTES = 8;

	private final Object lock = new Object();
	AudioTrack track;
	Packet pending;

	static Object getLock(AudioPlayer player) {
		return player.lock;
	}

	static boolean isTrackActive(AudioPlayer player) {
		return player.track != null && player.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

	/**
	 * Takes the packet out of pending and plays its wire bytes on this thread, each bit (high bit
	 * first) Manchester coded on both channels: 1 is high then low, 0 is low then high.
	 */
	static void sendPacket(AudioPlayer player, Packet packet) {
		if (player.pending == packet) {
			player.pending = null;
		}
		byte[] bytes = packet.toBytes();
		byte[] frame = new byte[bytes.length * 8 * 2 * HALF_BIT_BYTES];
		int n = 0;
		for (byte b : bytes) {
			for (int bit = 7; bit >= 0; bit--) {
				boolean one = ((b >> bit) & 1) != 0;
				for (int half = 0; half < 2; half++) {
					byte level = (one == (half == 0)) ? (byte) 0xFF : (byte) 0x00;
					for (int i = 0; i < HALF_BIT_BYTES; i++) {
						frame[n++] = level;
					}
				}
			}
		}
		new FramePlayer(player, frame).run();
	}
}
