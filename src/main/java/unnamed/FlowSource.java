package unnamed;

/** A cold flow: collecting it emits its values to the sink; returns Unit or COROUTINE_SUSPENDED. */
public interface FlowSource {
  Object flowCollect(FlowSink collector, ContinuationFrame frame);
}
