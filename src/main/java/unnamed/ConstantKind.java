/*
 * Groups several unrelated behaviours behind one final class whose int kind picks the branch taken
 * in each interface method. dispatch reacts to audio-track callbacks and capability changes. apply
 * turns captions into Bundles and back, and pulls simple values out of objects. createProcessors
 * builds a one-element extractor array. The shared constants ZERO to THREE carry kinds 0 to 3,
 * which reach only the default branch of each switch. The static helpers read a platform field,
 * cast an Object to a platform type, or throw an exception built from their arguments.
 */
package unnamed;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFocusRequest;
import android.media.AudioProfile;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;

import com.google.common.collect.ImmutableList;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ConstantKind implements ListenerEvent, ValueMapper, CodecSelector, ExtractorSource {
    /**
     * With kinds 0 to 3, dispatch takes its SinkHolder branch, apply copies an ItemGroup's items,
     * and createProcessors yields a DefaultStreamExtractor.
     */
    public static final ConstantKind ZERO = new ConstantKind(0);
    public static final ConstantKind ONE = new ConstantKind(1);
    public static final ConstantKind TWO = new ConstantKind(2);
    public static final ConstantKind THREE = new ConstantKind(3);
    /**
     * Read by dispatch, apply and createProcessors. Each switch has its own set of recognised
     * values and sends every other value to its default branch. Set once in the constructor and
     * never changed.
     */
    public final int kind;

    public ConstantKind(int kind) {
        this.kind = kind;
    }

    /**
     * Reads the field straight from the configuration, so a null configuration throws
     * NullPointerException.
     */
    public static int getFontWeightAdjustment(Configuration configuration) {
        return configuration.fontWeightAdjustment;
    }

    /**
     * These three helpers only cast. A null argument comes back as null, and an object of another
     * type throws ClassCastException.
     */
    public static UiModeManager.ContrastChangeListener toContrastChangeListener(Object listener) {
        return (UiModeManager.ContrastChangeListener) listener;
    }

    public static AudioFocusRequest toAudioFocusRequest(Object request) {
        return (AudioFocusRequest) request;
    }

    public static AudioProfile toAudioProfile(Object value) {
        return (AudioProfile) value;
    }

    /**
     * The message is prefix, first, middle, second with no separators added; for example prefix
     * "size " with 3, " > " and 2 gives "size 3 > 2". Declared void yet never returns normally, so
     * a caller in a non-void method still needs its own return or throw after the call.
     */
    public static void throwIllegalArgumentWithParts(int first, int second, Object middle, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(middle).append(second).toString());
    }

    /**
     * The message is the prefix followed directly by the number; for example "bad index " and 7
     * give "bad index 7".
     */
    public static void throwIllegalArgumentWithValue(long value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    /**
     * A null value makes toString throw NullPointerException before the IllegalArgumentException
     * is built.
     */
    public static void throwIllegalArgumentObject(Object value) {
        throw new IllegalArgumentException(value.toString());
    }

    public static void throwIllegalArgumentMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalStateMessage(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwRuntimeMessage(String message) {
        throw new RuntimeException(message);
    }

    @Override
    public void dispatch(Object o) {
        // Kinds 13 to 16 expect a TrackCallback and every other kind expects a SinkHolder; the
        // wrong type throws ClassCastException.
        switch (kind) {
            case 13: {
                TrackCallback callback = (TrackCallback) o;
                AudioTrackSink sink = callback.sink;
                // Ignores callbacks from a track that is no longer the sink's active one, and does
                // nothing when no listener is attached.
                if (callback != sink.activeCallback || sink.listener == null) {
                    break;
                }
                SinkConfig config = sink.config;
                int frameSize = config.frameSize;
                long audioTime;
                // A buffer duration can be derived only when the frame size is known. The byte
                // size is divided by the frame size, dropping any partial frame, then converted at
                // the live track's sample rate. For example, 17640 bytes with 4-byte frames is
                // 4410 frames, which at 44100 Hz spans 0.1 s.
                if (frameSize != -1) {
                    long frames = config.trackParams.bufferSize / frameSize;
                    TrackWrapper track = sink.track;
                    audioTime = TimeUtil.durationUsForFrames(frames, track.audioTrack.getSampleRate());
                } else {
                    // -9223372036854775807L marks an unset time
                    audioTime = -9223372036854775807L;
                }
                // Uses the elapsed-realtime clock, which keeps counting through wall-clock
                // changes, so the gap since the last feed is not thrown off when the time of day
                // is set.
                long sinceLastFeed = SystemClock.elapsedRealtime() - sink.lastFeedElapsedMs;
                SinkListener listener = sink.listener;
                int bufferSize = sink.config.trackParams.bufferSize;
                long bufferSizeMs = TimeUtil.usToMs(audioTime);
                // The listener's renderer is cast to AudioRenderer, so any other renderer type
                // throws ClassCastException here.
                AudioEventDispatcher dispatcher = ((AudioRenderer) listener.renderer).eventDispatcher;
                Handler handler = dispatcher.handler;
                // Without a handler the report is dropped. Otherwise it is posted to run on the
                // handler's thread rather than the calling thread.
                if (handler != null) {
                    handler.post(new DispatchTask(dispatcher, bufferSize, bufferSizeMs, sinceLastFeed));
                }
                break;
            }
            case 14: {
                TrackCallback callback = (TrackCallback) o;
                // getClass throws NullPointerException for a null callback before the shared
                // counter is touched.
                callback.getClass();
                // The static counter is shared by every sink and is decremented even when no
                // listener is attached.
                AudioTrackSink.pendingReleaseCount.getAndDecrement();
                SinkListener listener = callback.sink.listener;
                if (listener != null) {
                    int sessionId = callback.trackInfo.sessionId;
                    TypedEvent event = new TypedEvent(22);
                    AudioEventDispatcher dispatcher = ((AudioRenderer) listener.renderer).eventDispatcher;
                    Handler handler = dispatcher.handler;
                    if (handler != null) {
                        handler.post(new DispatchTask(dispatcher, event, 0));
                    }
                }
                break;
            }
            case 15: {
                TrackCallback callback = (TrackCallback) o;
                AudioTrackSink sink = callback.sink;
                // A wakeup goes out only for the active track and only once wakeupRequested is
                // set. This branch reads the flag but does not clear it.
                if (callback == sink.activeCallback) {
                    SinkListener listener = sink.listener;
                    if (listener != null && sink.wakeupRequested) {
                        WakeupListener wakeupListener = ((AudioRenderer) listener.renderer).wakeupListener;
                        if (wakeupListener != null) {
                            wakeupListener.onWakeup();
                        }
                    }
                }
                break;
            }
            case 16: {
                TrackCallback callback = (TrackCallback) o;
                AudioTrackSink sink = callback.sink;
                if (callback == sink.activeCallback) {
                    // Marks that the active track wants more data; this branch never clears the
                    // flag.
                    sink.dataRequested = true;
                }
                break;
            }
            default: {
                // The capabilities listener is read under the renderer's lock, then the listener's
                // own lock is taken. The first lock is released before the second is acquired, so
                // the two are never held together here.
                SinkListener listener = ((SinkHolder) o).sink.listener;
                if (listener != null) {
                    RendererBase renderer = (AudioRenderer) listener.renderer;
                    CapabilitiesListener capabilitiesListener;
                    synchronized (renderer.lock) {
                        capabilitiesListener = renderer.capabilitiesListener;
                    }
                    if (capabilitiesListener != null) {
                        Object lock = capabilitiesListener.lock;
                        synchronized (lock) {
                            // getClass throws NullPointerException if the target is null, while
                            // the listener's lock is held.
                            capabilitiesListener.target.getClass();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public Object apply(Object o) {
        // Kinds 23 and 25 to 28 are handled below. Every other kind leaves the switch and copies
        // an ItemGroup's items.
        switch (kind) {
            case 23: {
                StreamExtractor extractor = (StreamExtractor) o;
                // Gives the runtime class's simple name, for example "FrameExtractor" for a
                // FrameExtractor.
                return extractor.getClass().getSimpleName();
            }
            case 25: {
                // Rebuilds a Caption from a Bundle in the layout kind 26 writes. Any key missing
                // from the bundle takes the default chosen below.
                Bundle bundle = (Bundle) o;
                CharSequence text = bundle.getCharSequence(Caption.KEY_TEXT);
                if (text != null) {
                    // Spans are restored only when the text is non-null and a span list exists.
                    // The text is then replaced by a SpannableString copy so that spans can be
                    // attached.
                    ArrayList spanBundles = bundle.getParcelableArrayList(Caption.KEY_SPANS);
                    if (spanBundles != null) {
                        SpannableString spannable = SpannableString.valueOf(text);
                        text = spannable;
                        int size = spanBundles.size();
                        int index = 0;
                        while (index < size) {
                            Object item = spanBundles.get(index);
                            index++;
                            Bundle spanBundle = (Bundle) item;
                            int start = spanBundle.getInt(SpanBundler.KEY_START);
                            int end = spanBundle.getInt(SpanBundler.KEY_END);
                            int flags = spanBundle.getInt(SpanBundler.KEY_FLAGS);
                            // A missing type key reads as -1, which matches no branch, so that
                            // entry is skipped. Codes 1 to 4 mirror the ones kind 26 writes.
                            int type = spanBundle.getInt(SpanBundler.KEY_TYPE, -1);
                            BaseBundle params = spanBundle.getBundle(SpanBundler.KEY_PARAMS);
                            // Types 1, 2 and 4 read a params bundle, so an entry of those types
                            // without one throws NullPointerException. Types 1 and 4 also require
                            // their string through requireNonNull. Type 3 needs no params.
                            if (type == 1) {
                                spannable.setSpan(new LabeledSpan(Objects.requireNonNull(params.getString(LabeledSpan.KEY_TEXT)),
                                        params.getInt(LabeledSpan.KEY_POSITION)), start, end, flags);
                            } else if (type == 2) {
                                spannable.setSpan(new MarkSpan(params.getInt(MarkSpan.KEY_SHAPE), params.getInt(MarkSpan.KEY_FILL),
                                        params.getInt(MarkSpan.KEY_POSITION)), start, end, flags);
                            } else if (type == 3) {
                                spannable.setSpan(new FlagSpan(), start, end, flags);
                            } else if (type == 4) {
                                spannable.setSpan(new NamedSpan(Objects.requireNonNull(params.getString(NamedSpan.KEY_NAME))),
                                        start, end, flags);
                            }
                        }
                    }
                }
                Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(Caption.KEY_ALIGNMENT);
                Layout.Alignment multiRowAlignment = (Layout.Alignment) bundle.getSerializable(Caption.KEY_MULTI_ROW_ALIGNMENT);
                // A caption carries either text or a bitmap, never both
                Bitmap bitmap = (Bitmap) bundle.getParcelable(Caption.KEY_BITMAP);
                // A Bitmap stored directly takes precedence. Only when none is stored are the
                // byte-array bytes decoded, and either source clears the text.
                if (bitmap == null) {
                    byte[] byteArray = bundle.getByteArray(Caption.KEY_BITMAP_BYTES);
                    if (byteArray != null) {
                        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        text = null;
                    }
                } else {
                    text = null;
                }
                float line;
                int lineType;
                // Line and line type are read only as a pair. If either key is missing, both take
                // -Float.MAX_VALUE and Integer.MIN_VALUE, the same defaults used below for the
                // other absent positional fields.
                if (bundle.containsKey(Caption.KEY_LINE) && bundle.containsKey(Caption.KEY_LINE_TYPE)) {
                    line = bundle.getFloat(Caption.KEY_LINE);
                    lineType = bundle.getInt(Caption.KEY_LINE_TYPE);
                } else {
                    line = -Float.MAX_VALUE;
                    lineType = Integer.MIN_VALUE;
                }
                int lineAnchor = bundle.containsKey(Caption.KEY_LINE_ANCHOR) ? bundle.getInt(Caption.KEY_LINE_ANCHOR) : Integer.MIN_VALUE;
                float position = bundle.containsKey(Caption.KEY_POSITION) ? bundle.getFloat(Caption.KEY_POSITION) : -Float.MAX_VALUE;
                int positionAnchor = bundle.containsKey(Caption.KEY_POSITION_ANCHOR) ? bundle.getInt(Caption.KEY_POSITION_ANCHOR) : Integer.MIN_VALUE;
                float textSize;
                int textSizeType;
                // Text size and its type are likewise read only together; one key alone is treated
                // as neither being present.
                if (bundle.containsKey(Caption.KEY_TEXT_SIZE) && bundle.containsKey(Caption.KEY_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(Caption.KEY_TEXT_SIZE);
                    textSizeType = bundle.getInt(Caption.KEY_TEXT_SIZE_TYPE);
                } else {
                    textSize = -Float.MAX_VALUE;
                    textSizeType = Integer.MIN_VALUE;
                }
                float size = bundle.containsKey(Caption.KEY_SIZE) ? bundle.getFloat(Caption.KEY_SIZE) : -Float.MAX_VALUE;
                float bitmapHeight = bundle.containsKey(Caption.KEY_BITMAP_HEIGHT) ? bundle.getFloat(Caption.KEY_BITMAP_HEIGHT) : -Float.MAX_VALUE;
                int windowColor;
                boolean hasWindowColor;
                if (bundle.containsKey(Caption.KEY_WINDOW_COLOR)) {
                    windowColor = bundle.getInt(Caption.KEY_WINDOW_COLOR);
                    hasWindowColor = true;
                } else {
                    windowColor = Color.BLACK;
                    hasWindowColor = false;
                }
                // The window colour counts as set only when the flag is true and a colour was
                // actually stored. A flag without a colour leaves windowColorSet false and the
                // colour at Color.BLACK.
                boolean windowColorSet = bundle.getBoolean(Caption.KEY_WINDOW_COLOR_SET, false) && hasWindowColor;
                int verticalType = bundle.containsKey(Caption.KEY_VERTICAL_TYPE) ? bundle.getInt(Caption.KEY_VERTICAL_TYPE) : Integer.MIN_VALUE;
                // Shear and z-index fall back to 0 rather than to a sentinel.
                float shearDegrees = bundle.containsKey(Caption.KEY_SHEAR_DEGREES) ? bundle.getFloat(Caption.KEY_SHEAR_DEGREES) : 0.0f;
                int zIndex = bundle.containsKey(Caption.KEY_Z_INDEX) ? bundle.getInt(Caption.KEY_Z_INDEX) : 0;
                return new Caption(text, alignment, multiRowAlignment, bitmap, line, lineType, lineAnchor, position,
                        positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor,
                        verticalType, shearDegrees, zIndex);
            }
            case 26: {
                // Writes every scalar field of the caption unconditionally, so kind 25 finds those
                // keys present and never falls back to its defaults for them.
                Caption caption = (Caption) o;
                Bitmap bitmap = caption.bitmap;
                Bundle bundle = new Bundle();
                CharSequence charSequence = caption.text;
                if (charSequence != null) {
                    bundle.putCharSequence(Caption.KEY_TEXT, charSequence);
                    // Only Spanned text has spans to save. Each of the four span classes is
                    // collected separately and tagged with the code kind 25 uses to rebuild it, so
                    // spans of any other class are left out.
                    if (charSequence instanceof Spanned) {
                        Spanned spanned = (Spanned) charSequence;
                        ArrayList parcelableArrayList = new ArrayList();
                        for (LabeledSpan labeledSpan : spanned.getSpans(0, spanned.length(), LabeledSpan.class)) {
                            Bundle params = new Bundle();
                            params.putString(LabeledSpan.KEY_TEXT, labeledSpan.text);
                            params.putInt(LabeledSpan.KEY_POSITION, labeledSpan.position);
                            parcelableArrayList.add(SpanBundler.bundleSpan(spanned, labeledSpan, 1, params));
                        }
                        for (MarkSpan markSpan : spanned.getSpans(0, spanned.length(), MarkSpan.class)) {
                            Bundle params = new Bundle();
                            params.putInt(MarkSpan.KEY_SHAPE, markSpan.shape);
                            params.putInt(MarkSpan.KEY_FILL, markSpan.fill);
                            params.putInt(MarkSpan.KEY_POSITION, markSpan.position);
                            parcelableArrayList.add(SpanBundler.bundleSpan(spanned, markSpan, 2, params));
                        }
                        for (FlagSpan flagSpan : spanned.getSpans(0, spanned.length(), FlagSpan.class)) {
                            // FlagSpan has no fields, so it is stored with null params; kind 25
                            // never reads params for type 3.
                            parcelableArrayList.add(SpanBundler.bundleSpan(spanned, flagSpan, 3, null));
                        }
                        for (NamedSpan namedSpan : spanned.getSpans(0, spanned.length(), NamedSpan.class)) {
                            Bundle params = new Bundle();
                            params.putString(NamedSpan.KEY_NAME, namedSpan.name);
                            parcelableArrayList.add(SpanBundler.bundleSpan(spanned, namedSpan, 4, params));
                        }
                        // The list key is omitted when no supported span was found, so kind 25
                        // sees no list and keeps the plain text.
                        if (!parcelableArrayList.isEmpty()) {
                            bundle.putParcelableArrayList(Caption.KEY_SPANS, parcelableArrayList);
                        }
                    }
                }
                bundle.putSerializable(Caption.KEY_ALIGNMENT, caption.alignment);
                bundle.putSerializable(Caption.KEY_MULTI_ROW_ALIGNMENT, caption.multiRowAlignment);
                bundle.putFloat(Caption.KEY_LINE, caption.line);
                bundle.putInt(Caption.KEY_LINE_TYPE, caption.lineType);
                bundle.putInt(Caption.KEY_LINE_ANCHOR, caption.lineAnchor);
                bundle.putFloat(Caption.KEY_POSITION, caption.position);
                bundle.putInt(Caption.KEY_POSITION_ANCHOR, caption.positionAnchor);
                bundle.putInt(Caption.KEY_TEXT_SIZE_TYPE, caption.textSizeType);
                bundle.putFloat(Caption.KEY_TEXT_SIZE, caption.textSize);
                bundle.putFloat(Caption.KEY_SIZE, caption.size);
                bundle.putFloat(Caption.KEY_BITMAP_HEIGHT, caption.bitmapHeight);
                bundle.putBoolean(Caption.KEY_WINDOW_COLOR_SET, caption.windowColorSet);
                bundle.putInt(Caption.KEY_WINDOW_COLOR, caption.windowColor);
                bundle.putInt(Caption.KEY_VERTICAL_TYPE, caption.verticalType);
                bundle.putFloat(Caption.KEY_SHEAR_DEGREES, caption.shearDegrees);
                bundle.putInt(Caption.KEY_Z_INDEX, caption.zIndex);
                // The bitmap is stored as PNG bytes rather than as a Parcelable, so kind 25 takes
                // its decoding path. PNG is lossless and ignores the quality argument of 0.
                if (bitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    Checks.checkState(bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream));
                    bundle.putByteArray(Caption.KEY_BITMAP_BYTES, byteArrayOutputStream.toByteArray());
                }
                return bundle;
            }
            case 27:
                return ((Caption) o).zIndex;
            case 28: {
                // An unset duration is reported as 0 instead of the sentinel; any other duration
                // passes through unchanged.
                long j = ((TimedEntry) o).durationUs;
                if (j == -9223372036854775807L) {
                    j = 0;
                }
                return Long.valueOf(j);
            }
        }
        // ImmutableList.copyOf takes a snapshot, so later changes to items do not show in the
        // returned list, and a null element throws NullPointerException.
        return ImmutableList.copyOf(((ItemGroup) o).items);
    }

    public List fetchEntries(String mimeType, boolean requiresSecure, boolean requiresTunneling) throws DecoderQueryException {
        // Passes the query straight to CodecRegistry; a DecoderQueryException reaches the caller
        // unchanged.
        return CodecRegistry.getDecoderInfos(mimeType, requiresSecure, requiresTunneling);
    }

    @Override
    public StreamExtractor[] createProcessors() {
        // Each call returns a new single-element array holding a new extractor. Kinds 4, 5 and 9
        // choose specific extractors and all others get DefaultStreamExtractor.
        switch (kind) {
            case 4:
                return new StreamExtractor[]{new FrameExtractor()};
            case 5:
                return new StreamExtractor[]{new SyncExtractor()};
            case 9:
                return new StreamExtractor[]{new PacketExtractor(0)};
            default:
                return new StreamExtractor[]{new DefaultStreamExtractor()};
        }
    }

    public void reset() {
    }
}
