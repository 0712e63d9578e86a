/*
 * Robolectric tests of window helpers on one set-up Activity. WindowInsetsHelper gives null for a
 * detached view and root-based insets once the view is the content view. LightStatusBarController
 * trades the translucent-status flag for system-bar backgrounds and toggles the light status bar
 * flag. ReducedMotionCheck reports animation disabled once the global transition scale is 0.
 */
package unnamed;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.*;
import io.flutter.view.AccessibilityBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidFragmentsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void insetsAreNullBeforeAttachAndCarryTheRootAfter() {
        View view = new View(activity);
        assertNull(WindowInsetsHelper.getWindowInsetsCompat(view));
        activity.setContentView(view);
        InsetsCompat insets = WindowInsetsHelper.getWindowInsetsCompat(view);
        // The implementation points back at the very insets object that wraps it.
        assertSame(insets, insets.impl.rootWindowInsets);
        View root = view.getRootView();
        // The bounds start at the origin and span the root view, and the next check fails if the
        // root has zero size.
        assertEquals(new Rect(0, 0, root.getWidth(), root.getHeight()), insets.impl.rootViewBounds);
        assertFalse(insets.impl.rootViewBounds.isEmpty());
    }

    @Test
    public void lightStatusBarIsSetAndCleared() {
        Window window = activity.getWindow();
        window.addFlags(FLAG_TRANSLUCENT_STATUS);
        LightStatusBarController controller = new LightStatusBarController(window);
        controller.setLightStatusBar(true);
        int flags = window.getAttributes().flags;
        // Masking with both flags shows that translucent status was cleared and drawing of bar
        // backgrounds was set.
        assertEquals(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, flags & (FLAG_TRANSLUCENT_STATUS | FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS));
        assertNotEquals(0, window.getDecorView().getSystemUiVisibility() & SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        controller.setLightStatusBar(false);
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Turning the light bar off changes only the UI visibility flag and leaves the window
        // flags as setting it left them.
        assertEquals(flags, window.getAttributes().flags);
    }

    @Test
    public void zeroTransitionScaleMeansAnimationDisabled() {
        ContentResolver resolver = activity.getContentResolver();
        ReducedMotionCheck check = new ReducedMotionCheck(new AccessibilityBridge(resolver));
        // Before any scale is written, the check does not report animation as disabled.
        assertFalse(check.isAnimationDisabled());
        Settings.Global.putFloat(resolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 0f);
        assertTrue(check.isAnimationDisabled());
    }
}
