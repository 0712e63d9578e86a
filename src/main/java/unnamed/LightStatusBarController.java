/*
 * Toggles the light status bar appearance of one window through the system UI visibility bits of
 * its decor view.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@SuppressWarnings("ALL")
public class LightStatusBarController extends CompatHelper {
  public final Window window;

  public LightStatusBarController(Window window) {
    this.window = window;
  }

  @Override
  public final void setLightStatusBar(boolean light) {
    // Turning it on also clears the translucent status flag and makes the window draw the system
    // bar background, which the light flag needs. Turning it off only clears the light bit and
    // leaves those window flags as they are.
    if (light) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      View view = window.getDecorView();
      view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    } else {
      View view = window.getDecorView();
      view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }
}
