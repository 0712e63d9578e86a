package unnamed;

/** A caption span whose characters carry an emphasis mark of a shape and fill at a position. */
public final class MarkSpan {
    public static final String KEY_SHAPE = Initializer.initialize(0);
    public static final String KEY_FILL = Initializer.initialize(1);
    public static final String KEY_POSITION = Initializer.initialize(2);
    public final int shape;
    public final int fill;
    public final int position;

    public MarkSpan(int shape, int fill, int position) {
        this.shape = shape;
        this.fill = fill;
        this.position = position;
    }
}
