package unnamed;

/** A flow collector: takes each value; returns Unit or COROUTINE_SUSPENDED. */
public interface FlowSink {
  Object emit(Object value, ContinuationFrame frame);
}
