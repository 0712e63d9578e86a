// Stand-in for the Flutter engine's accessibility bridge class: only the field the app reads.
package io.flutter.view;

import android.content.ContentResolver;

/** The accessibility bridge: the content resolver it reads settings through. */
public final class AccessibilityBridge {
    public final ContentResolver contentResolver;

    public AccessibilityBridge(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }
}
