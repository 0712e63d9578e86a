package unnamed;

/**
 * A flow that collects through a channel: the producer runs collectTo in the collector's context
 * plus this flow's, sending into a ProducerChannel; the collector then takes the values in order.
 * Synchronous: the producer runs to its end (or its resumption) before the collector starts.
 */
public abstract class ChannelFlowBase implements FlowSource {
  public final ExecutionContext context;
  public final int capacity;
  public final int onBufferOverflow;

  public ChannelFlowBase(ExecutionContext context, int capacity, int onBufferOverflow) {
    this.context = context;
    this.capacity = capacity;
    this.onBufferOverflow = onBufferOverflow;
  }

  public abstract Object collectTo(ProducerChannel producer, SuspendContinuation continuation);

  @Override
  public Object flowCollect(FlowSink collector, ContinuationFrame frame) {
    final ProducerChannel producer = new ProducerChannel();
    final class Drain implements ContinuationFrame {
      int next;

      @Override
      public ExecutionContext getContext() {
        return frame.getContext();
      }

      @Override
      public void resumeWith(Object result) {
        Object r = result instanceof CompletedExceptionally ? result : run();
        if (r != CoroutineSignal.COROUTINE_SUSPENDED) {
          frame.resumeWith(r);
        }
      }

      Object run() {
        while (next < producer.values.size()) {
          if (collector.emit(producer.values.get(next++), this) == CoroutineSignal.COROUTINE_SUSPENDED) {
            return CoroutineSignal.COROUTINE_SUSPENDED;
          }
        }
        return UnitValue.INSTANCE;
      }
    }
    Drain drain = new Drain();
    ExecutionContext produceContext = CompatHelper.foldCopies(frame.getContext(), context, true);
    Object r = CompatHelper.withContextUndispatched(produceContext, producer,
        ThreadContextUtil.threadContextElements(produceContext),
        (p, f) -> collectTo((ProducerChannel) p, f), drain);
    return r == CoroutineSignal.COROUTINE_SUSPENDED ? r : drain.run();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[context=" + context + ", capacity=" + capacity
        + ", onBufferOverflow=" + onBufferOverflow + "]";
  }
}
