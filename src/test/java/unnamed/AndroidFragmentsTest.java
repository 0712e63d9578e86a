package unnamed;

import static android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
import static android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import io.flutter.view.a;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidFragmentsTest {
    @Test
    public void insetsAreNullBeforeAttachAndCarryTheRootAfter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        assertNull(WindowInsetsHelper.getWindowInsetsCompat(view));
        activity.setContentView(view);
        InsetsCompat insets = WindowInsetsHelper.getWindowInsetsCompat(view);
        assertSame(insets, insets.impl.rootWindowInsets);
        assertEquals(view.getRootWindowInsets(), insets.insets);
        View root = view.getRootView();
        assertTrue(root.getWidth() > 0);
        assertEquals(new Rect(0, 0, root.getWidth(), root.getHeight()), insets.impl.rootViewBounds);
    }

    @Test
    public void lightStatusBarIsSetAndCleared() {
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        window.addFlags(FLAG_TRANSLUCENT_STATUS);
        LightStatusBarController controller = new LightStatusBarController(window);
        controller.setLightStatusBar(true);
        int flags = window.getAttributes().flags;
        assertEquals(0, flags & FLAG_TRANSLUCENT_STATUS);
        assertNotEquals(0, flags & FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        assertNotEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        controller.setLightStatusBar(false);
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertEquals(flags, window.getAttributes().flags);
    }

    @Test
    public void zeroTransitionScaleMeansAnimationDisabled() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ReducedMotionCheck check = new ReducedMotionCheck(new a(resolver));
        assertFalse(check.isAnimationDisabled());
        Settings.Global.putFloat(resolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 0f);
        assertTrue(check.isAnimationDisabled());
        Settings.Global.putFloat(resolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 1f);
        assertFalse(check.isAnimationDisabled());
    }
}
