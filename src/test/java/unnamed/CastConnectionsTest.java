/*
 * Drives the cast server end to end over loopback: open starts it through the cast channel and
 * connects a PhoneSender, and each test checks the replies and the events recorded for the Dart
 * side. Port 8088 answers HTTP remote requests from the stored JSON and turns commands, connects
 * and pins into events. Port 7100 feeds mirrored H.264 to the shared decoder, and ports 7000 and
 * 5000 take RTSP control requests. With pinEnabled, a connect is refused with 401 until the pin
 * shown in onShowPinCode is posted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The cast server's connections over loopback, as the stand-in sender makes them. */
public class CastConnectionsTest extends ReceiverTestBase {
    /**
     * Starts the server with the device name and pin setting, waits until the port accepts
     * connections, and returns a sender already connected to it. On 8088 no disconnect is awaited,
     * because remote requests raise no onDeviceDisconnected, as the remote command test checks.
     */
    PhoneSender open(int port, boolean pinEnabled) throws Exception {
        cast("startServer", "deviceName", "Den", "pinEnabled", pinEnabled);
        awaitOpen(port);
        // awaitOpen's probe is a connection too: its disconnect must not pass for the sender's.
        if (port != 8088) awaitEvent("onDeviceDisconnected");
        // Clearing the events only now, after the probe's disconnect, keeps later awaitEvent calls
        // from matching startup events.
        events.clear();
        return new PhoneSender("127.0.0.1", port);
    }

    /**
     * Appends HTTP/1.1 to the request line, sends it on its own connection to 8088, and returns
     * the reply before closing that connection.
     */
    static String remote(String line) throws Exception {
        try (PhoneSender sender = new PhoneSender("127.0.0.1", 8088)) {
            return sender.request(line + " HTTP/1.1");
        }
    }

    @Test
    public void remoteReadsTheStoredJsonAndAnswers404Otherwise() throws Exception {
        // Opening and closing at once only starts the server, because every remote call below
        // makes its own connection.
        open(8088, false).close();
        cast("updateChannels", "json", "[1,2]");
        cast("updateStatus", "json", "{\"on\":true}");
        assertTrue(remote("GET /channels").endsWith("\n[1,2]"));
        // Each reply ends with a newline and then the stored body, and settings was never updated,
        // so its body is {}.
        assertTrue(remote("GET /settings").endsWith("\n{}"));
        assertTrue(remote("GET /status").endsWith("\n{\"on\":true}"));
        // Paths the server does not serve answer 404, and so do command actions it does not know.
        assertTrue(remote("GET /volume").startsWith("HTTP/1.1 404"));
        assertTrue(remote("POST /command?action=reboot").startsWith("HTTP/1.1 404"));
    }

    @Test
    public void remoteCommandsAndConnectReachDart() throws Exception {
        open(8088, false).close();
        remote("POST /command?action=power");
        assertEquals("onRemoteCommand {action=power}", awaitEvent("onRemoteCommand"));
        remote("POST /command?action=setting_update&key=volume&value=7");
        // For setting_update, the key and value are nested under value in the event's arguments.
        assertEquals("onRemoteCommand {action=setting_update, value={key=volume, value=7}}", awaitEvent("onRemoteCommand"));
        remote("POST /connect?name=Tablet&type=remote");
        assertEquals("onDeviceConnected {name=Tablet, type=remote}", awaitEvent("onDeviceConnected"));
        remote("GET /status");
        // A remote's requests are no sender leaving.
        for (int i = 0; i < 30; i++) {
            // Idles the main looper 30 times, 10 ms apart, so that a disconnect event posted by
            // the remote requests would have been delivered before the check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("onDeviceDisconnected")));
    }

    @Test
    public void remoteConnectWaitsForTheRightPin() throws Exception {
        open(8088, true).close();
        // With the pin on, a connect is refused with 401 and the pin is shown with the client's
        // name.
        assertTrue(remote("POST /connect?name=Tablet").startsWith("HTTP/1.1 401"));
        String shown = awaitEvent("onShowPinCode");
        assertTrue(shown, shown.matches("onShowPinCode \\{pin=\\d{4}, clientName=Tablet}"));
        // "onShowPinCode {pin=" is 19 characters long, so characters 19 to 23 are the four digits.
        String pin = shown.substring(19, 23);
        // The wrong code is 1111 when the pin is 0000 and 0000 otherwise, so it always differs
        // from the pin.
        assertTrue(remote("POST /pin?code=" + (pin.equals("0000") ? "1111" : "0000")).startsWith("HTTP/1.1 403"));
        assertTrue(remote("POST /pin?code=" + pin).startsWith("HTTP/1.1 200"));
        awaitEvent("onHidePinCode");
        assertEquals("onDeviceConnected {name=Tablet, type=remote}", awaitEvent("onDeviceConnected"));
    }

    @Test
    public void mirrorDataReachesTheDecoderUntilTheConnectionCloses() throws Exception {
        try (PhoneSender sender = open(7100, false)) {
            // Leaving the try block closes the sender, which should end mirroring; the stop and
            // disconnect events that follow show that it did.
            sender.stream(Files.readAllBytes(Paths.get("stubs/sample.h264")), 320, 240, null);
        }
        assertEquals("onMirrorSizeChanged {width=320, height=240}", awaitEvent("onMirrorSizeChanged"));
        awaitEvent("onMirrorStopped");
        awaitEvent("onDeviceDisconnected");
        String log = ShadowLog.getLogsForTag("AirPlayMirror").toString();
        // The log shows that the config was parsed, that the codec started at the streamed size,
        // and frames 0 and 2, of which only frame 0 is an IDR.
        assertTrue(log.contains("Parsed AVCC Config successfully: SPS size=24, PPS size=5"));
        assertTrue(log.contains("decoder started successfully: 320x240"));
        assertTrue(log.contains("Frame #0: pType=0, isIdr=true"));
        assertTrue(log.contains("Frame #2: pType=0, isIdr=false"));
        // Once the connection closes, the decoder's static codec is null again.
        assertNull(AirPlayMirrorDecoder.codec);
    }

    /** A length-prefixed slice NAL unit of the given size. */
    static byte[] slice(int size) {
        // The length sits in the low byte of a four-byte prefix, so sizes above 255 do not fit.
        // Byte 0x41 is the H.264 NAL header of a non-IDR slice with nal_ref_idc 2, and the rest of
        // the payload stays zero.
        byte[] frame = new byte[4 + size];
        frame[3] = (byte) size;
        frame[4] = 0x41;
        return frame;
    }

    @Test
    @Config(shadows = ReleaseCountingMediaCodec.class)
    public void mirrorDecoderReleasesAFailedCodecAndOutlivesOversizeFrames() throws Exception {
        AtomicInteger decoded = new AtomicInteger();
        ReleaseCountingMediaCodec.install(decoded);
        List<byte[]> units = PhoneSender.splitUnits(Files.readAllBytes(Paths.get("stubs/sample.h264")));
        // A type 1 packet carries the config built from the sample's first two units, and the
        // codec set up from it must be released exactly once.
        AirPlayMirrorDecoder.INSTANCE.feedPacket(1, new byte[124], PhoneSender.avcConfig(units.get(0), units.get(1)));
        assertEquals(1, ReleaseCountingMediaCodec.released.get());
        AirPlayMirrorDecoder.INSTANCE.feedPacket(0, new byte[124], slice(12));
        for (int i = 0; i < 12; i++) {
            // Twelve 100-byte slices sit between the two 12-byte slices, and only the 12-byte ones
            // count as decoded, so the decoder has to keep working after the large frames.
            AirPlayMirrorDecoder.INSTANCE.feedPacket(0, new byte[124], slice(100));
        }
        AirPlayMirrorDecoder.INSTANCE.feedPacket(0, new byte[124], slice(12));
        assertEquals(2, decoded.get());
        // INSTANCE is shared by every test, so it is reset once this test is done.
        AirPlayMirrorDecoder.INSTANCE.reset();
    }

    @Test
    public void controlConnectionsConnectStopAndAreDisconnected() throws Exception {
        try (PhoneSender sender = open(7000, false)) {
            // An info request that carries the client-name header is answered 200 and raises
            // onDeviceConnected with that name.
            assertTrue(sender.request("GET /info RTSP/1.0", "X-Apple-Client-Name: Phone").startsWith("RTSP/1.0 200"));
            assertEquals("onDeviceConnected {name=Phone, type=airplay}", awaitEvent("onDeviceConnected"));
            sender.request("POST /stop RTSP/1.0");
            awaitEvent("onMediaStopped");
        }
        awaitEvent("onDeviceDisconnected");
        // Port 5000 needs no open, because startServer in the first block already opened it; its
        // client is reported with type audio.
        try (PhoneSender sender = new PhoneSender("127.0.0.1", 5000)) {
            sender.request("OPTIONS * RTSP/1.0", "X-Apple-Client-Name: Speaker");
            assertEquals("onDeviceConnected {name=Speaker, type=audio}", awaitEvent("onDeviceConnected"));
            sender.request("TEARDOWN rtsp://127.0.0.1/stream RTSP/1.0");
            awaitEvent("onMediaStopped");
            // A disconnect remote command closes the socket from the server side, so the sender's
            // next read returns -1 for end of stream.
            cast("sendRemoteCommand", "action", "disconnect");
            assertEquals(-1, sender.in.read());
        }
    }

    @Test
    public void controlConnectionTakesThePinOnTheSameConnection() throws Exception {
        try (PhoneSender sender = open(7000, true)) {
            assertTrue(sender.request("GET /info RTSP/1.0", "X-Apple-Client-Name: Phone").startsWith("RTSP/1.0 401"));
            String pin = awaitEvent("onShowPinCode").substring(19, 23);
            // The pin is posted on the same RTSP connection that was refused, and the connect
            // event follows its 200.
            assertTrue(sender.request("POST /pin?code=" + pin + " RTSP/1.0").startsWith("RTSP/1.0 200"));
            assertEquals("onDeviceConnected {name=Phone, type=airplay}", awaitEvent("onDeviceConnected"));
        }
    }
}
