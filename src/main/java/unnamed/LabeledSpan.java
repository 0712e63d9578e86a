package unnamed;

/** A caption span with a label text shown at a position beside it (ruby text). */
public final class LabeledSpan {
    public static final String KEY_TEXT = Initializer.initialize(0);
    public static final String KEY_POSITION = Initializer.initialize(1);
    public final String text;
    public final int position;

    public LabeledSpan(String text, int position) {
        this.text = text;
        this.position = position;
    }
}
