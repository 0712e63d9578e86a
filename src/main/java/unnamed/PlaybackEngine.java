package unnamed;

import android.os.Handler;

/** The player's engine, driven by messages to its handler (34: the volume changed). */
public final class PlaybackEngine {
    public final Handler handler;

    public PlaybackEngine(Handler handler) {
        this.handler = handler;
    }
}
