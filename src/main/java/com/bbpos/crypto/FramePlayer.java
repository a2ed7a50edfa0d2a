/*
 * Plays one audio frame for AudioPlayer while holding the player's lock, waits out its play time,
 * and after releasing the lock sends any packet left in pending. A track that is not playing is
 * rebuilt with a buffer big enough for the whole frame; a playing one just gets the new bytes.
 */
package com.bbpos.crypto;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

final class FramePlayer implements Runnable {
	private AudioPlayer player;
	private final byte[] audioData;
	
	FramePlayer(AudioPlayer player, byte[] audioData) {
		this.player = player;
		this.audioData = audioData;
	}
	
	@Override
	public final void run() {
		synchronized(AudioPlayer.getLock(this.player)) {
			boolean active = AudioPlayer.isTrackActive(this.player);
			int bufferSize;
			if(!active) {
				if(this.player.track != null) {
					try {
						this.player.track.stop();
						this.player.track.release();
						this.player.track = null;
					} catch (Exception e) {
					}
				}
				// MODE_STATIC needs the whole frame in one buffer, hence the larger of the minimum
				// size and the frame length.
				bufferSize = Math.max(AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO,
						AudioFormat.ENCODING_PCM_8BIT), this.audioData.length);
				this.player.track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
						AudioFormat.ENCODING_PCM_8BIT, bufferSize, AudioTrack.MODE_STATIC);
				this.player.track.setStereoVolume(1.0F, 1.0F);
				this.player.track.write(this.audioData, 0, this.audioData.length);
				this.player.track.play();
			} else {
				try {
					this.player.track.write(this.audioData, 0, this.audioData.length);
				} catch (Exception e) {
				}
			}

			try {
				// 88200 bytes play per second (44100 Hz, two 8-bit channels): a 512-byte frame
				// needs ceil(5.8) = 6 ms, then 300 ms more.
				int timeInMillis = (int)Math.ceil(this.audioData.length * 1000.0d / 88200.0d);
				Thread.sleep(timeInMillis);
				Thread.sleep(300L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		if(this.player.pending != null) {
			if(this.player.pending instanceof Packet) {
				AudioPlayer.sendPacket(this.player, this.player.pending);
			}
		}

	}
}
