package unnamed;

/** Woken when the audio sink wants more data. */
public interface WakeupListener {
    void onWakeup();
}
