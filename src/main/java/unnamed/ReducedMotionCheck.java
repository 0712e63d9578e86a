/*
 * Reports animations as disabled when the global transition animation scale is exactly 0. The
 * scale is read through the bridge's content resolver, with 1.0 used when the setting is absent.
 */
package unnamed;

import android.provider.Settings;

import io.flutter.view.AccessibilityBridge;

public final class ReducedMotionCheck extends SettingCheckBase {
    public final String settingName;
    public final float defaultScale;

    public ReducedMotionCheck(AccessibilityBridge bridge) {
        super(bridge, 3);
        this.settingName = Settings.Global.TRANSITION_ANIMATION_SCALE;
        this.defaultScale = 1.0f;
    }

    @Override
    public final boolean isAnimationDisabled() {
        return Settings.Global.getFloat(this.bridge.contentResolver, this.settingName, this.defaultScale) == 0.0f;
    }
}
