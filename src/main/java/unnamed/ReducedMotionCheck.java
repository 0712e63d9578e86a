package unnamed;

import android.provider.Settings;

import io.flutter.view.a;

public final class ReducedMotionCheck extends SettingCheckBase {
    public final a view;
    public final String settingName;
    public final float defaultScale;

    public ReducedMotionCheck(a view) {
        super(view, 3);
        this.view = view;
        this.settingName = "transition_animation_scale";
        this.defaultScale = 1.0f;
    }

    @Override
    public final boolean isAnimationDisabled() {
        // A scale of exactly 0 means transition animations are off. When the setting is absent,
        // the 1.0 default counts as enabled.
        return Settings.Global.getFloat(this.view.f, this.settingName, this.defaultScale) == 0.0f;
    }
}
