/*
 * Wraps a downstream sink so that each emit runs under emitContext. The thread-context elements
 * are computed once in the constructor, and every emit hands them, with the value, to
 * CompatHelper.withContextUndispatched.
 */
package unnamed;

import java.util.List;

/** Emits to its downstream collector in the downstream's own context, without dispatching. */
public final class ContextSwitchCollector implements FlowSink {
  public final FlowSink downstream;
  public final ExecutionContext emitContext;
  public final List<ThreadContextUtil.ThreadElement> elements;

  public ContextSwitchCollector(FlowSink downstream, ExecutionContext emitContext) {
    this.downstream = downstream;
    this.emitContext = emitContext;
    this.elements = ThreadContextUtil.threadContextElements(emitContext);
  }

  @Override
  public Object emit(Object value, ContinuationFrame frame) {
    return CompatHelper.withContextUndispatched(emitContext, value, elements, downstream::emit, frame);
  }
}
