package unnamed;

import io.flutter.view.AccessibilityBridge;

/** A check of a system setting read through the accessibility bridge; kind says which check. */
public abstract class SettingCheckBase {
    public final AccessibilityBridge bridge;
    public final int kind;

    public SettingCheckBase(AccessibilityBridge bridge, int kind) {
        this.bridge = bridge;
        this.kind = kind;
    }

    public abstract boolean isAnimationDisabled();
}
