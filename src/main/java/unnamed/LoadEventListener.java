package unnamed;

/** Told when a load completes or is canceled. */
public interface LoadEventListener {
    void onLoadCompleted(int windowIndex, Object mediaPeriodId, LoadInfo loadInfo, LoadData loadData);

    void onLoadCanceled(int windowIndex, Object mediaPeriodId, LoadInfo loadInfo, LoadData loadData);
}
