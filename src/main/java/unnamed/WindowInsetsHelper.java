/*
 * Wraps a view's root window insets in an InsetsCompat seeded with the root view's bounds, or
 * returns null when the view has none, for example before it is attached.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
    public static InsetsCompat getWindowInsetsCompat(View v) {
        WindowInsets windowInsets = v.getRootWindowInsets();
        if (windowInsets == null) {
            return null;
        }
        InsetsCompat insets = new InsetsCompat(windowInsets);
        insets.impl.setRootWindowInsets(insets);
        insets.impl.copyRootViewBounds(v.getRootView());
        return insets;
    }
}
