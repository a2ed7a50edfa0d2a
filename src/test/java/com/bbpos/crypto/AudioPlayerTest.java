/*
 * Checks the order of audio playback using Robolectric's shadow AudioTrack. A listener records
 * each byte array written to an AudioTrack, so the test can see that FramePlayer.run writes the
 * given frame first, then writes the player's pending packet as PCM, and then clears pending.
 */
package com.bbpos.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioPlayerTest {

    private final List<byte[]> written = new ArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener recorder = (track, data, format) -> written.add(data);

    @After
    public void removeRecorder() {
        ShadowAudioTrack.removeAudioDataListener(recorder);
    }

    @Test
    public void playsTheFrameThenSendsThePendingPacket() {
        ShadowAudioTrack.addAudioDataListener(recorder);
        AudioPlayer player = new AudioPlayer();
        Packet packet = new Packet((byte) 0x05, new byte[] {0x01});
        player.pending = packet;
        byte[] frame = {(byte) 0x80, (byte) 0xFF, 0x00, (byte) 0x80};

        // run is called on this thread, so the writes are done before the asserts run.
        new FramePlayer(player, frame).run();

        assertArrayEquals(frame, written.get(0));
        assertEquals(2, written.size());
        // the packet's 5 wire bytes, 16 bytes of PCM for each bit
        assertEquals(5 * 8 * 16, written.get(1).length);
        assertNull(player.pending);
    }
}
