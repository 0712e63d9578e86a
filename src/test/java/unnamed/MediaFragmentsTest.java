/*
 * Checks small media classes one behaviour each, under Robolectric so that Android framework types
 * are real. It covers track groups, stream media items and player headers, load callbacks, and
 * audio focus through a shadowed AudioManager. It also covers the network-type callback,
 * audio-track error messages, and Caption bundling through a real Parcel. The last cases cover
 * processors and converters picked by ConstantKind, codec lookup against ShadowMediaCodecList, and
 * audio-sink callbacks delivered through the main looper.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyDisplayInfo;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;

/** The media fragments, each through its first-commit class. */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentsTest {
  private static final String URL = "http://127.0.0.1/live";

  /**
   * Each call builds a new group, so the equality and indexOf assertions below depend on value
   * equality, not identity.
   */
  private static TrackGroup group(String mimeType) {
    return new TrackGroup(new TrackFormat(mimeType));
  }

  @Test
  public void trackGroupArrayGetIndexOfAndEquality() {
    TrackGroupArray array = new TrackGroupArray(group("video"), group("audio"));
    assertEquals(group("audio"), array.get(1));
    assertEquals(1, array.indexOf(group("audio")));
    assertEquals(-1, array.indexOf(group("text")));
    assertEquals(array, new TrackGroupArray(group("video"), group("audio")));
    assertEquals(array.hashCode(), new TrackGroupArray(group("video"), group("audio")).hashCode());
    // The same groups in another order must compare unequal, so element order is part of equality.
    assertNotEquals(array, new TrackGroupArray(group("audio"), group("video")));
  }

  @Test
  public void duplicateTrackGroupIsLoggedNotRejected() {
    // A duplicate group is kept in the array, and exactly one log line is written under the
    // TrackGroupArray tag.
    assertEquals(2, new TrackGroupArray(group("video"), group("video")).length);
    assertEquals(1, ShadowLog.getLogsForTag("TrackGroupArray").size());
  }

  @Test
  public void mediaItemHasMimeTypeOfStreamType() {
    // The entry at each index is the expected MIME type for stream types 0 to 4. Types 0 and 4 are
    // expected to carry none.
    String[] mimeTypes = {null, "application/vnd.ms-sstr+xml", "application/dash+xml", "application/x-mpegURL", null};
    for (int type = 0; type <= 4; type++) {
      MediaItemUri item = new StreamSourceFactory(URL, type, new HashMap(), "ua").createMediaSource().mediaItem;
      assertEquals(URL, item.uri.toString());
      assertEquals(mimeTypes[type], item.mimeType);
    }
  }

  @Test
  public void playerCarriesUserAgentAndHeaders() {
    HashMap headers = new HashMap();
    headers.put("Referer", "r");
    // Stream type 4 is used with one extra header, and the factory's user agent and header map
    // must reach the base data source factory unchanged.
    PlayerWrapper player = (PlayerWrapper) new StreamSourceFactory(URL, 4, headers, "ua").createPlayer(RuntimeEnvironment.getApplication());
    assertEquals("ua", player.dataSourceFactory.baseFactory.userAgent);
    assertEquals(headers, player.dataSourceFactory.baseFactory.properties.entries);
  }

  @Test
  public void callbackConsumerCompletesForKindZeroElseCancels() {
    List<Object> got = new ArrayList<>();
    LoadEventListener listener = new LoadEventListener() {
      public void onLoadCompleted(int window, Object period, LoadInfo info, LoadData data) {
        got.addAll(Arrays.asList("completed", window, period, info, data));
      }

      public void onLoadCanceled(int window, Object period, LoadInfo info, LoadData data) {
        got.addAll(Arrays.asList("canceled", window, period, info, data));
      }
    };
    LoadInfo info = new LoadInfo();
    LoadData data = new LoadData();
    // Kind 0 must reach onLoadCompleted and kind 2 onLoadCanceled. The window 3 and period "p"
    // come from the dispatcher, and info and data pass through as the same objects.
    for (int kind : new int[] {0, 2}) new CallbackConsumer(new LoadEventDispatcher(3, "p"), info, data, kind).dispatch(listener);
    assertEquals(Arrays.asList("completed", 3, "p", info, data, "canceled", 3, "p", info, data), got);
  }

  @Test
  public void audioFocusRequestDuckAndLoss() {
    ShadowAudioManager audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class));
    Handler player = new Handler(Looper.getMainLooper());
    AudioFocusController c = new AudioFocusController(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), new PlaybackEngine(player));
    // focusGain and attributes are set directly before any request, because requestAudioFocus
    // builds its request from them.
    c.focusGain = 1;
    c.attributes = PlaybackAttributes.DEFAULT;
    audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
    // A failed request returns -1 and leaves focusState at 1. The same call after a granted answer
    // returns 1 and moves the state to 2.
    assertEquals(-1, c.requestAudioFocus(2, true));
    assertEquals(1, c.focusState);
    audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    assertEquals(1, c.requestAudioFocus(2, true));
    assertEquals(2, c.focusState);
    // Message 34 on the player handler is the duck signal. It must not exist before focus is lost.
    assertFalse(player.hasMessages(34));
    c.focusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
    assertTrue(player.hasMessages(34));
    c.focusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
    assertEquals(0, c.focusState);
    // The request that is abandoned on full loss must be the same object that was granted.
    assertSame(c.focusRequest.request, audio.getLastAbandonedAudioFocusRequest());
    // A speech player pauses where another would duck.
    AudioFocusController speech = new AudioFocusController(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), new PlaybackEngine(player));
    speech.focusGain = 1;
    speech.attributes = new PlaybackAttributes(1);
    // Earlier duck messages are cleared so that the final assertFalse sees only what the speech
    // controller posts.
    player.removeMessages(34);
    assertEquals(1, speech.requestAudioFocus(2, true));
    speech.focusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
    // Instead of posting message 34, the speech controller moves to state 3. A later request with
    // false then returns 0.
    assertEquals(3, speech.focusState);
    assertEquals(0, speech.requestAudioFocus(2, false));
    assertFalse(player.hasMessages(34));
  }

  @Test
  public void networkTypeIs10ForNrOverrides() {
    List<Integer> got = new ArrayList<>();
    NetworkTypeCallback callback = new NetworkTypeCallback(got::add);
    // Network type 13 is reported with override values 0 to 5. Overrides 0 to 2 must yield 5, and
    // overrides 3 to 5 must yield 10.
    for (int override = 0; override <= 5; override++) callback.onDisplayInfoChanged(new TelephonyDisplayInfo(13, override));
    assertEquals(Arrays.asList(5, 5, 5, 10, 10, 10), got);
  }

  @Test
  public void audioTrackInitExceptionMessageListsValues() {
    AudioTrackInitException e = new AudioTrackInitException(1, 44100, 2, 4096, new TrackFormat("audio/raw"), true, new AudioTrackException());
    // The expected message lists the config values 44100, 2 and 4096 and the format's MIME type.
    // Passing true adds the recoverable suffix.
    assertEquals("AudioTrack init failed 0 Config(1, 44100, 2, 4096) TrackFormat(audio/raw) (recoverable)", e.getMessage());
  }

  private static Caption caption(CharSequence text, Bitmap bitmap) {
    // Several fields are filled with Integer.MIN_VALUE or -Float.MAX_VALUE, and the round trip
    // must keep Integer.MIN_VALUE in lineAnchor rather than dropping it.
    return new Caption(text, Layout.Alignment.ALIGN_CENTER, null, bitmap, 0.5f, 1, Integer.MIN_VALUE, -Float.MAX_VALUE,
        2, 1, 0.1f, -Float.MAX_VALUE, 0.3f, true, Color.GREEN, Integer.MIN_VALUE, 10f, 3);
  }

  private static Bundle bundle(Caption c) {
    // Kind 26 turns a Caption into a Bundle, and kind 25 turns a Bundle back into a Caption.
    return (Bundle) new ConstantKind(26).apply(c);
  }

  private static Caption roundTrip(Caption c) {
    Parcel parcel = Parcel.obtain();
    parcel.writeBundle(bundle(c));
    // Going through a real Parcel forces the bundle to be flattened. The position is rewound
    // before reading, and Caption's class loader lets the nested values be rebuilt.
    parcel.setDataPosition(0);
    return (Caption) new ConstantKind(25).apply(parcel.readBundle(Caption.class.getClassLoader()));
  }

  @Test
  public void captionRoundTripKeepsTextSpansAndPositions() {
    SpannableString text = new SpannableString("ruby mark flag voice");
    // The four span types are set with two different span flag values, and all four must survive
    // as spans over the 20 characters.
    text.setSpan(new LabeledSpan("ru", 1), 0, 4, 33);
    text.setSpan(new MarkSpan(2, 1, 3), 5, 9, 17);
    text.setSpan(new FlagSpan(), 10, 14, 33);
    text.setSpan(new NamedSpan("v1"), 15, 20, 33);
    Caption c = caption(text, null), back = roundTrip(c);
    assertEquals(4, ((Spanned) back.text).getSpans(0, 20, Object.class).length);
    assertEquals(Integer.MIN_VALUE, back.lineAnchor);
    // The bundle string forms are compared, so every field, not just the text, must come back
    // unchanged.
    assertEquals(String.valueOf(bundle(c)), String.valueOf(bundle(back)));
  }

  @Test
  public void captionBitmapTravelsAsPng() {
    Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
    bitmap.setPixel(1, 1, Color.RED);
    // When a bitmap is present, the text is expected back as null and the bitmap's pixels are
    // expected to survive.
    Caption back = roundTrip(caption("dropped", bitmap));
    assertNull(back.text);
    assertEquals(Color.RED, back.bitmap.getPixel(1, 1));
  }

  @Test
  public void applyAndCreateProcessorsByKind() {
    int[] kinds = {4, 5, 9, 0};
    String[] names = {"FrameExtractor", "SyncExtractor", "PacketExtractor", "DefaultStreamExtractor"};
    // Each kind creates processors, and kind 23 maps the first one to its class name: 4 to
    // FrameExtractor, 5 to SyncExtractor, 9 to PacketExtractor, and 0 to DefaultStreamExtractor.
    for (int i = 0; i < 4; i++) assertEquals(names[i], new ConstantKind(23).apply(new ConstantKind(kinds[i]).createProcessors()[0]));
    assertEquals(3, new ConstantKind(27).apply(caption("t", null)));
    // An entry time of Long.MIN_VALUE plus one must map to 0.
    assertEquals(0L, new ConstantKind(28).apply(new TimedEntry(-9223372036854775807L)));
    assertEquals(Arrays.asList("a"), new ConstantKind(0).apply(new ItemGroup(new ArrayList<>(Arrays.asList("a")))));
  }

  /**
   * Each required feature is set both on the format and as a required capability, so the codec
   * advertises it as mandatory.
   */
  private static void addCodec(String name, String mimeType, boolean encoder, String... required) {
    MediaFormat format = MediaFormat.createVideoFormat(mimeType, 64, 64);
    for (String feature : required) format.setFeatureEnabled(feature, true);
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder).setCapabilities(
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(encoder)
            .setRequiredFeatures(required).setColorFormats(new int[] {21}).build()).build());
  }

  private static List<String> decoders(boolean secure) throws DecoderQueryException {
    List<String> names = new ArrayList<>();
    for (Object info : new ConstantKind(0).fetchEntries("video/avc", secure, false)) names.add(((MediaCodecInfo) info).getName());
    return names;
  }

  @Test
  public void fetchEntriesListsDecodersForMimeType() throws Exception {
    addCodec("avc.decoder", "video/avc", false);
    addCodec("avc.encoder", "video/avc", true);
    addCodec("avc.secure", "video/avc", false, MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
    addCodec("hevc.decoder", "video/hevc", false);
    // The encoder and the HEVC decoder are never listed. The non-secure query must also leave out
    // the decoder that requires secure playback, and the secure query must return only that one.
    assertEquals(Arrays.asList("avc.decoder"), decoders(false));
    assertEquals(Arrays.asList("avc.secure"), decoders(true));
  }

  @Test
  public void dispatchDeliversSinkEventsOnHandlerAndDropsStale() {
    List<Object> got = new ArrayList<>();
    AudioRenderer renderer = new AudioRenderer(new AudioEventDispatcher(new Handler(Looper.getMainLooper()), new AudioEventListener() {
      public void onUnderrun(int size, long ms, long sinceFeedMs) {
        got.add(size + "/" + ms);
      }

      public void onEvent(TypedEvent event) {
        got.add(event.type);
      }
    }));
    renderer.wakeupListener = () -> got.add("wakeup");
    AudioTrackSink sink = new AudioTrackSink();
    sink.listener = new SinkListener(renderer);
    // The track parameters carry a buffer size of 17640. The underrun event below must report that
    // size together with 100 ms.
    TrackParams params = new TrackParams(17640, 1);
    sink.config = new SinkConfig(4, params);
    sink.track = new TrackWrapper(new AudioTrack(3, 44100, 12, 2, 17640, AudioTrack.MODE_STREAM));
    sink.wakeupRequested = true;
    sink.activeCallback = new TrackCallback(sink, params);
    // These callbacks are not the sink's activeCallback, so kinds 13, 15 and 16 must change
    // nothing: no data request and, as the later list shows, no events.
    for (int kind : new int[] {13, 15, 16}) new ConstantKind(kind).dispatch(new TrackCallback(sink, params));
    assertFalse(sink.dataRequested);
    int pending = AudioTrackSink.pendingReleaseCount.get();
    // Dispatched on the active callback, the wakeup runs at once. The underrun and event 22 wait
    // on the main looper, and one pending release is counted down.
    for (int kind = 13; kind <= 16; kind++) new ConstantKind(kind).dispatch(sink.activeCallback);
    assertEquals(Arrays.asList("wakeup"), got);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("wakeup", "17640/100", 22), got);
    assertTrue(sink.dataRequested);
    assertEquals(pending - 1, AudioTrackSink.pendingReleaseCount.get());
  }
}
