package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

/** Window insets together with the root window's insets and the root view's bounds. */
public final class InsetsCompat {
    public final WindowInsets insets;
    public final Impl impl = new Impl();

    public InsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /** What the insets carry beside the platform's. */
    public static final class Impl {
        public InsetsCompat rootWindowInsets;
        public Rect rootViewBounds;

        public void setRootWindowInsets(InsetsCompat rootWindowInsets) {
            this.rootWindowInsets = rootWindowInsets;
        }

        public void copyRootViewBounds(View rootView) {
            rootViewBounds = new Rect(rootView.getLeft(), rootView.getTop(), rootView.getRight(), rootView.getBottom());
        }
    }
}
