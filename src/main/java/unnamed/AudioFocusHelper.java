/*
 * Static wrappers that pass a FocusRequest's platform request to AudioManager and return its
 * result code; the class cannot be instantiated.
 */
package unnamed;

import android.media.AudioManager;

/** Requests and abandons audio focus through the platform's AudioFocusRequest. */
public final class AudioFocusHelper {
    private AudioFocusHelper() {
    }

    public static int requestAudioFocus(AudioManager audioManager, FocusRequest request) {
        return audioManager.requestAudioFocus(request.request);
    }

    public static int abandonAudioFocusRequest(AudioManager audioManager, FocusRequest request) {
        return audioManager.abandonAudioFocusRequest(request.request);
    }
}
