package com.aydtv.aydtv;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service the user enables in the system settings; the app channel's
 * isAccessibilityEnabled looks for it in the enabled services.
 */
public class TvButtonAccessibilityService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
