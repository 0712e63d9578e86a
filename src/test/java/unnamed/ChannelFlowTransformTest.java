/*
 * Tests how ChannelFlowTransform collects an upstream that emits 1 and 2 into a collector that
 * logs each value with its context name. With capacity -3 and the caller's interceptor, values
 * reach the collector directly, each right after its emit. Any other capacity or interceptor sends
 * the values through a channel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class ChannelFlowTransformTest {
  private static final Map<Object, Object> CALLER = Map.of(InterceptorKey.KEY, "main", "name", "a");
  private final List<String> log = new ArrayList<>();
  private final FlowSource upstream = (sink, frame) -> {
    // Each log line names the context the code ran in, which is how the tests tell the upstream's
    // context from the collector's.
    log.add("up " + frame.getContext().get("name"));
    for (int v = 1; v <= 2; v++) {
      log.add(">" + v);
      sink.emit(v, frame);
    }
    return UnitValue.INSTANCE;
  };
  private final FlowSink collector = (value, frame) -> {
    log.add(value + " " + frame.getContext().get("name"));
    return UnitValue.INSTANCE;
  };

  private static ContinuationFrame frame(Map<Object, Object> elements) {
    ExecutionContext context = new ExecutionContext(elements);
    return new ContinuationFrame() {
      @Override
      public ExecutionContext getContext() {
        return context;
      }

      @Override
      public void resumeWith(Object result) {
      }
    };
  }

  /**
   * Runs one collection, expects it to finish synchronously with UnitValue, and returns the shared
   * log.
   */
  private List<String> collect(Map<Object, Object> flowContext, int capacity, Map<Object, Object> caller) {
    ChannelFlowTransform flow = new ChannelFlowTransform(upstream, new ExecutionContext(flowContext), capacity, 0);
    assertEquals(UnitValue.INSTANCE, flow.flowCollect(collector, frame(caller)));
    return log;
  }

  @Test
  public void optionalChannelInCollectorsContextCollectsDirectly() {
    // The flow's context matches the caller's, so the upstream runs with name a.
    assertEquals(List.of("up a", ">1", "1 a", ">2", "2 a"), collect(Map.of("name", "a"), -3, CALLER));
  }

  @Test
  public void sameInterceptorSwitchesContextUndispatched() {
    // The upstream sees the flow's name b while the collector still sees a, and emits and
    // collections still alternate.
    assertEquals(List.of("up b", ">1", "1 a", ">2", "2 a"), collect(Map.of("name", "b"), -3, CALLER));
  }

  @Test
  public void otherCapacityOrInterceptorCollectsThroughChannel() {
    // Through a channel, both emits are logged before either value is collected.
    List<String> channel = List.of("up b", ">1", ">2", "1 a", "2 a");
    assertEquals(channel, collect(Map.of("name", "b"), 64, CALLER));
    log.clear();
    assertEquals(channel, collect(Map.of(InterceptorKey.KEY, "io", "name", "b"), -3, CALLER));
  }

  @Test
  public void toStringShowsFlowAndBase() {
    // The expected text is the upstream, then the class with its context values in brackets, its
    // capacity and its overflow mode.
    assertEquals(upstream + " -> ChannelFlowTransform[context=[b], capacity=64, onBufferOverflow=0]",
        new ChannelFlowTransform(upstream, new ExecutionContext(Map.of("name", "b")), 64, 0).toString());
  }
}
