/*
 * Holds one caption's data, set once by the single constructor: text or bitmap, placement, size,
 * window colour, vertical type, shear and z-order. Its 18 fields match KEY_TEXT through
 * KEY_Z_INDEX in the same order. KEY_BITMAP_BYTES and KEY_SPANS are the two extra keys.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Layout;

/**
 * One caption: text or a bitmap, and where and how it shows. -Float.MAX_VALUE and
 * Integer.MIN_VALUE mark unset values. The KEY_ constants are its Bundle keys.
 */
public final class Caption {
    /**
     * Each key takes its own index, 0 to 19, from Initializer.initialize. A new key needs a new
     * index, or it would share the string of an existing one.
     */
    public static final String KEY_TEXT = Initializer.initialize(0);
    public static final String KEY_ALIGNMENT = Initializer.initialize(1);
    public static final String KEY_MULTI_ROW_ALIGNMENT = Initializer.initialize(2);
    public static final String KEY_BITMAP = Initializer.initialize(3);
    public static final String KEY_LINE = Initializer.initialize(4);
    public static final String KEY_LINE_TYPE = Initializer.initialize(5);
    public static final String KEY_LINE_ANCHOR = Initializer.initialize(6);
    public static final String KEY_POSITION = Initializer.initialize(7);
    public static final String KEY_POSITION_ANCHOR = Initializer.initialize(8);
    public static final String KEY_TEXT_SIZE_TYPE = Initializer.initialize(9);
    public static final String KEY_TEXT_SIZE = Initializer.initialize(10);
    public static final String KEY_SIZE = Initializer.initialize(11);
    public static final String KEY_BITMAP_HEIGHT = Initializer.initialize(12);
    public static final String KEY_WINDOW_COLOR_SET = Initializer.initialize(13);
    public static final String KEY_WINDOW_COLOR = Initializer.initialize(14);
    public static final String KEY_VERTICAL_TYPE = Initializer.initialize(15);
    public static final String KEY_SHEAR_DEGREES = Initializer.initialize(16);
    public static final String KEY_Z_INDEX = Initializer.initialize(17);
    /**
     * These two keys have no field of their own in this class.
     */
    public static final String KEY_BITMAP_BYTES = Initializer.initialize(18);
    public static final String KEY_SPANS = Initializer.initialize(19);
    public final CharSequence text;
    public final Layout.Alignment alignment;
    public final Layout.Alignment multiRowAlignment;
    public final Bitmap bitmap;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float position;
    public final int positionAnchor;
    public final int textSizeType;
    public final float textSize;
    public final float size;
    public final float bitmapHeight;
    /**
     * windowColorSet records whether windowColor was given at all. Any int, including 0, is a
     * possible colour value.
     */
    public final boolean windowColorSet;
    public final int windowColor;
    public final int verticalType;
    public final float shearDegrees;
    public final int zIndex;

    /**
     * Every field is passed by position, and several neighbouring parameters share the float or
     * int type. Swapping two of them still compiles, so callers must follow the declaration order
     * exactly.
     */
    public Caption(CharSequence text, Layout.Alignment alignment, Layout.Alignment multiRowAlignment, Bitmap bitmap, float line, int lineType, int lineAnchor, float position,
            int positionAnchor, int textSizeType, float textSize, float size, float bitmapHeight, boolean windowColorSet, int windowColor,
            int verticalType, float shearDegrees, int zIndex) {
        this.text = text;
        this.alignment = alignment;
        this.multiRowAlignment = multiRowAlignment;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
        this.verticalType = verticalType;
        this.shearDegrees = shearDegrees;
        this.zIndex = zIndex;
    }
}
