/*
 * Holds the inputs of one audio focus request beside the platform AudioFocusRequest that the
 * constructor builds from them. The built request uses media usage with the content type from
 * attributes, the given gain and duck behavior, and delivers focus changes to listener on
 * handler's thread.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.os.Handler;

/** One audio focus request, made once into the platform's AudioFocusRequest. */
public final class FocusRequest {
    public final int focusGain;
    public final AudioFocusListener listener;
    public final PlaybackAttributes attributes;
    public final boolean pauseOnDuck;
    public final AudioFocusRequest request;

    /** Focus changes reach listener on handler's thread. */
    public FocusRequest(int focusGain, AudioFocusListener listener, Handler handler, PlaybackAttributes attributes, boolean pauseOnDuck) {
        this.focusGain = focusGain;
        this.listener = listener;
        this.attributes = attributes;
        this.pauseOnDuck = pauseOnDuck;
        // Built once from final fields, so a different gain, listener or attributes needs a new
        // FocusRequest.
        request = new AudioFocusRequest.Builder(focusGain)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(attributes.contentType).build())
                .setWillPauseWhenDucked(pauseOnDuck)
                .setOnAudioFocusChangeListener(listener, handler)
                .build();
    }
}
