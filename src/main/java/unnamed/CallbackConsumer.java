package unnamed;

public final class CallbackConsumer implements ListenerEvent {
  public final int kind;
  public final LoadEventDispatcher owner;
  public final LoadInfo listener;
  public final LoadData argument;

  public CallbackConsumer(LoadEventDispatcher dispatcher, LoadInfo loadInfo, LoadData loadData, int i) {
    this.kind = i;
    this.owner = dispatcher;
    this.listener = loadInfo;
    this.argument = loadData;
  }

  @Override
  public void dispatch(Object obj) {
    var wrapper = (LoadEventListener) obj;
    var arg = this.argument;
    var listener = this.listener;
    var event = this.owner;

    // Kind 0 reports a completed load and any other kind a canceled one, with the stored window,
    // period and load data passed through.
    switch (this.kind) {
      case 0 -> wrapper.onLoadCompleted(event.windowIndex, event.mediaPeriodId, listener, arg);
      default -> wrapper.onLoadCanceled(event.windowIndex, event.mediaPeriodId, listener, arg);
    }
  }
}
