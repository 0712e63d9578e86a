package unnamed;

/** Text helpers. */
public final class TextUtil {
    private TextUtil() {
    }

    /** Whether text holds part. */
    public static boolean contains(CharSequence text, CharSequence part) {
        return text.toString().contains(part);
    }
}
