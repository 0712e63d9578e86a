/*
 * Receives AudioManager focus callbacks and forwards each to one AudioFocusController, reading its
 * focusRequest only for the duck case.
 */
package unnamed;

import android.media.AudioManager;

/**
 * Turns focus changes into controller states: gain 2, transient loss 3, duck 4 (3 when the request
 * pauses on duck); a loss abandons focus.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusController controller;

    public AudioFocusListener(AudioFocusController controller) {
        this.controller = controller;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                controller.setState(2);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                controller.setState(3);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                controller.setState(controller.focusRequest.pauseOnDuck ? 3 : 4);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Focus is abandoned first, so the controller has already given up the request
                // when it is told state 0.
                controller.abandonAudioFocus();
                controller.setState(0);
                break;
            // Any other code, such as AUDIOFOCUS_GAIN_TRANSIENT, leaves the controller's state
            // unchanged.
            default:
                break;
        }
    }
}
