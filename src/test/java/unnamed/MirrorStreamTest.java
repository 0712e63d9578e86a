/*
 * Runs screen mirroring over real loopback sockets against the app's server. The helper starts the
 * cast server through the channel, sends GET /info and then SETUP with a fresh AES key and IV, and
 * reads the data port from the answer. It then streams an H.264 file encrypted with that key or
 * with a random one. A shadow decoder counts inputs so tests can tell whether frames were
 * decrypted. The last test builds MirrorStreamServer directly, with a codec whose first configure
 * fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

/** Encrypted screen mirroring: a sender's SETUP, its stream, and TEARDOWN. */
public class MirrorStreamTest extends ReceiverTestBase {
    /**
     * Counts every input the shadow decoder processes. Tests poll it from the test thread while
     * server threads increment it.
     */
    final AtomicInteger decoded = new AtomicInteger();
    int dataPort;

    /** Connects on 7000, sets up a stream and sends the sample encrypted with the key or another. */
    PhoneSender stream(boolean rightKey) throws Exception {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> {
            decoded.incrementAndGet();
            out.put(in);
        }));
        // The PIN is disabled so that SETUP succeeds without pairing, and awaitOpen waits for the
        // control port to accept connections.
        cast("startServer", "deviceName", "Den", "pinEnabled", false);
        awaitOpen(7000);
        PhoneSender control = new PhoneSender("127.0.0.1", 7000);
        control.request("GET /info RTSP/1.0");
        byte[] key = PhoneSender.random(16);
        byte[] iv = PhoneSender.random(16);
        // The key and IV travel as hex in SETUP headers. The connection ID 18446744073709551615 is
        // 2^64 minus 1, which is larger than Long.MAX_VALUE.
        String answer = control.request("SETUP rtsp://127.0.0.1/stream RTSP/1.0", "ekey: " + PhoneSender.hex(key),
                "eiv: " + PhoneSender.hex(iv), "streamConnectionID: 18446744073709551615");
        // The regex keeps only the digits after "dataPort": in the answer body. A missing field
        // leaves the whole answer, and parseInt then throws.
        dataPort = Integer.parseInt(answer.replaceAll("(?s).*\"dataPort\":(\\d+).*", "$1"));
        new PhoneSender("127.0.0.1", dataPort).stream(Files.readAllBytes(Paths.get("stubs/sample.h264")), 400, 300,
                PhoneSender.streamCipher(rightKey ? key : PhoneSender.random(16), iv, -1L));
        return control;
    }

    @Test
    public void setupStreamsDecodesAndTearsDown() throws Exception {
        try (PhoneSender control = stream(true)) {
            assertEquals("onMirrorState {state=started}", awaitEvent("onMirrorState"));
            assertEquals("onMirrorState {state=restarted}", awaitEvent("onMirrorState"));
            // The decoder reports its output size; which of the two sizes depends on the threads.
            assertTrue(awaitEvent("onMirrorSizeChanged").matches("onMirrorSizeChanged \\{width=(320|400), height=(240|304)}"));
            // Polls for at most 300 times 10 ms, about 3 seconds, for three decoded inputs.
            for (int i = 0; decoded.get() < 3 && i < 300; i++) {
                Thread.sleep(10);
            }
            assertTrue(decoded.get() >= 3);
            String log = ShadowLog.getLogsForTag("MirrorStreamServer").toString();
            // The server must log reading both the 320x240 and 400x300 sizes, but start the
            // decoder only at 320x240.
            assertTrue(log.contains("okundu: 320x240") && log.contains("okundu: 400x300"));
            assertTrue(log.contains("başlatıldı: 320x240"));
            assertTrue(log.contains("Keyframe (IDR)"));
            control.request("TEARDOWN rtsp://127.0.0.1/stream RTSP/1.0");
            assertEquals("onMirrorState {state=stopped}", awaitEvent("onMirrorState"));
            awaitEvent("onMediaStopped");
            awaitClosed(dataPort);
        }
    }

    @Test
    public void aWrongKeyDecodesNoFrame() throws Exception {
        try (PhoneSender control = stream(false)) {
            awaitEvent("onMirrorState {state=restarted}");
            // A 300 ms wait gives the stream time to arrive. With the wrong key, no IDR frame may
            // be recognised and nothing may be decoded.
            Thread.sleep(300);
            assertFalse(ShadowLog.getLogsForTag("MirrorStreamServer").toString().contains("Keyframe (IDR)"));
            assertEquals(0, decoded.get());
        }
    }

    @Test
    @Config(shadows = ReleaseCountingMediaCodec.class)
    public void aFailedDecoderStartIsReleasedAndOversizeFramesDoNotStall() throws Exception {
        ReleaseCountingMediaCodec.install(decoded);
        // No activity or socket is involved. running is set by hand so that decodeFrame accepts
        // frames.
        MirrorStreamServer server = new MirrorStreamServer(new byte[16], new byte[16], 1L,
                () -> AirPlayMirrorDecoder.outputSurface, 0L, (kind, width, height) -> {}, state -> {}, message -> {});
        server.running = true;
        List<byte[]> units = PhoneSender.splitUnits(Files.readAllBytes(Paths.get("stubs/sample.h264")));
        server.applyParameterSets(units.get(0), units.get(1));
        // The first configure throws, so applyParameterSets must release that codec exactly once.
        assertEquals(1, ReleaseCountingMediaCodec.released.get());
        server.decodeFrame(new byte[] {0, 0, 0, 1, 0x65, 1, 2, 3});
        for (int i = 0; i < 12; i++) {
            // Each of these 100-byte frames is larger than the 64-byte input buffers. The count of
            // 2 means only the two 8-byte frames were decoded, and the oversize ones did not block
            // the final frame.
            server.decodeFrame(Arrays.copyOf(new byte[] {0, 0, 0, 1, 0x41}, 100));
        }
        server.decodeFrame(new byte[] {0, 0, 0, 1, 0x41, 1, 2, 3});
        assertEquals(2, decoded.get());
        server.stop();
    }
}
