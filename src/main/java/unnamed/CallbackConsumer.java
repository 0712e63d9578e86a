/*
 * Deferred listener event that replays a load result, pairing the dispatcher's window index and
 * media period with the stored load info and data.
 */
package unnamed;

public final class CallbackConsumer implements ListenerEvent {
  public final int kind;
  public final LoadEventDispatcher dispatcher;
  public final LoadInfo loadInfo;
  public final LoadData loadData;

  public CallbackConsumer(LoadEventDispatcher dispatcher, LoadInfo loadInfo, LoadData loadData, int kind) {
    this.kind = kind;
    this.dispatcher = dispatcher;
    this.loadInfo = loadInfo;
    this.loadData = loadData;
  }

  /**
   * Kind 0 reports a completed load; every other kind, not only 1, reports a cancelled one.
   */
  @Override
  public void dispatch(Object obj) {
    var listener = (LoadEventListener) obj;

    switch (this.kind) {
      case 0 -> listener.onLoadCompleted(dispatcher.windowIndex, dispatcher.mediaPeriodId, loadInfo, loadData);
      default -> listener.onLoadCanceled(dispatcher.windowIndex, dispatcher.mediaPeriodId, loadInfo, loadData);
    }
  }
}
