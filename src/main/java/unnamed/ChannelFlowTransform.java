/*
 * Flow stage that wraps an upstream FlowSource with the context, capacity and overflow policy held
 * by the base class. When capacity is -3, flowCollect first tries to avoid a channel. It collects
 * upstream directly if the merged context equals the collector's, or switches context without
 * dispatching if only the interceptor matches. Every other case is left to the base class's
 * collection. collectTo is the override that feeds upstream values into a producer channel through
 * a ChannelSendCollector.
 */
package unnamed;

public final class ChannelFlowTransform extends ChannelFlowBase {
  public final FlowSource flow;

  public ChannelFlowTransform(FlowSource flow, ExecutionContext context, int capacity, int onBufferOverflow) {
    super(context, capacity, onBufferOverflow);
    this.flow = flow;
  }

  /**
   * Returns the suspension marker when upstream suspends and UnitValue otherwise, discarding any
   * other result.
   */
  @Override
  public final Object collectTo(ProducerChannel producer, SuspendContinuation continuation) {
    final ChannelSendCollector sendCollector = new ChannelSendCollector(producer);
    Object obj = this.flow.flowCollect(sendCollector, (ContinuationFrame) continuation);
    boolean suspend = obj == CoroutineSignal.COROUTINE_SUSPENDED;
    UnitValue unit = UnitValue.INSTANCE;
    if (!suspend) {
      obj = unit;
    }
    if (obj != CoroutineSignal.COROUTINE_SUSPENDED) {
      return unit;
    }
    return obj;
  }

  @Override
  public final String toString() {
    return this.flow + " -> " + super.toString();
  }

  @Override
  public final Object flowCollect(FlowSink collector, ContinuationFrame frame) {
    final int k = this.capacity;
    final CoroutineSignal suspended = CoroutineSignal.COROUTINE_SUSPENDED;
    UnitValue unit = UnitValue.INSTANCE;
    if (k == -3) {
      final ExecutionContext collectContext = frame.getContext();
      final Boolean initial = Boolean.FALSE;
      final CopyableElementCheck copyableCheck = CopyableElementCheck.INSTANCE;
      final ExecutionContext flowContext = this.context;

      // If folding the flow context with CopyableElementCheck yields false, the two contexts are
      // simply combined with plus; otherwise CompatHelper.foldCopies merges them.
      ExecutionContext newContext = !(Boolean) flowContext.fold(initial, copyableCheck)
          ? collectContext.plus(flowContext)
          : CompatHelper.foldCopies(collectContext, flowContext, false);
      // Same effective context: no channel is needed, and upstream is collected straight into the
      // caller's collector on the caller's frame.
      if (Checks.areEqual(newContext, collectContext)) {
        Object s = this.flow.flowCollect(collector, frame);
        if (s != suspended) {
          s = unit;
        }
        if (s == suspended) {
          return s;
        }
        return unit;
      }
      // Same interceptor: switch context without dispatching
      if (Checks.areEqual(newContext.get(InterceptorKey.KEY), collectContext.get(InterceptorKey.KEY))) {
        ExecutionContext frameContext = frame.getContext();
        // A ChannelSendCollector is passed through as is. Any other collector is wrapped in a
        // ContextSwitchCollector bound to the frame's context before the undispatched context
        // switch.
        FlowSink target = !(collector instanceof ChannelSendCollector)
            ? new ContextSwitchCollector(collector, frameContext)
            : collector;
        final SuspendBlock block = new SuspendBlock(this, null, 2);
        Object s = CompatHelper.withContextUndispatched(newContext, target,
            ThreadContextUtil.threadContextElements(newContext), block, frame);
        if (s != suspended) {
          s = unit;
        }
        if (s == suspended) {
          return s;
        }
        return unit;
      }
    }
    // Any capacity other than -3, or a merged context with a different interceptor, uses the base
    // class's channel-based collection.
    Object collect = super.flowCollect(collector, frame);
    if (collect == suspended) {
      return collect;
    }
    return unit;
  }
}
