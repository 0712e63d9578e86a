package unnamed;

import android.os.Handler;

/** Delivers audio events to a listener on a handler; with no handler they are dropped. */
public final class AudioEventDispatcher {
    public final Handler handler;
    public final AudioEventListener listener;

    public AudioEventDispatcher(Handler handler, AudioEventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
