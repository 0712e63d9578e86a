package unnamed;

import io.flutter.view.a;

/** A check of a system setting read through the accessibility bridge; kind says which check. */
public abstract class SettingCheckBase {
    public final a bridge;
    public final int kind;

    public SettingCheckBase(a bridge, int kind) {
        this.bridge = bridge;
        this.kind = kind;
    }

    public abstract boolean isAnimationDisabled();
}
