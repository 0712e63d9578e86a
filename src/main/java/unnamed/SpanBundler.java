/*
 * Packs one span of a Spanned caption into a new Bundle under fixed keys, so its range, flags,
 * type number and optional parameters can travel apart from the text.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;

/** Stores a caption's span in a Bundle: where it is, its flags, its type number and its params. */
public final class SpanBundler {
    public static final String KEY_START = Initializer.initialize(0);
    public static final String KEY_END = Initializer.initialize(1);
    public static final String KEY_FLAGS = Initializer.initialize(2);
    public static final String KEY_TYPE = Initializer.initialize(3);
    public static final String KEY_PARAMS = Initializer.initialize(4);

    private SpanBundler() {
    }

    public static Bundle bundleSpan(Spanned text, Object span, int type, Bundle params) {
        Bundle bundle = new Bundle();
        // Spanned returns -1 for start, end and flags of a span not attached to this text, and
        // that -1 is stored as is.
        bundle.putInt(KEY_START, text.getSpanStart(span));
        bundle.putInt(KEY_END, text.getSpanEnd(span));
        bundle.putInt(KEY_FLAGS, text.getSpanFlags(span));
        bundle.putInt(KEY_TYPE, type);
        // With null params no KEY_PARAMS entry is written.
        if (params != null) {
            bundle.putBundle(KEY_PARAMS, params);
        }
        return bundle;
    }
}
