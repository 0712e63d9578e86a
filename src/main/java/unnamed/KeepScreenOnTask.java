package unnamed;

import android.view.WindowManager;

import com.aydtv.aydtv.MainActivity;

/** Runs on the UI thread: sleep allowed clears the keep-screen-on flag, not allowed adds it. */
public final class KeepScreenOnTask implements Runnable {
    public final boolean allowed;
    public final MainActivity activity;

    public KeepScreenOnTask(boolean allowed, MainActivity activity) {
        this.allowed = allowed;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (allowed) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
