package unnamed;

import java.util.function.BiFunction;

/**
 * The block a ChannelFlowTransform runs in a switched context: collects its upstream flow into
 * the collector it is given. The completion and arity (2) are those of the block; none is kept.
 */
public final class SuspendBlock implements BiFunction<Object, ContinuationFrame, Object> {
  public final ChannelFlowTransform owner;

  public SuspendBlock(ChannelFlowTransform owner, SuspendContinuation completion, int arity) {
    this.owner = owner;
  }

  @Override
  public Object apply(Object collector, ContinuationFrame frame) {
    return owner.flow.flowCollect((FlowSink) collector, frame);
  }
}
