package unnamed;

/** Sends load events of one media period: its window index and period id. */
public final class LoadEventDispatcher {
    public final int windowIndex;
    public final Object mediaPeriodId;

    public LoadEventDispatcher(int windowIndex, Object mediaPeriodId) {
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }
}
