package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The channel a flow's producer sends its values into, kept in order for the collector. */
public final class ProducerChannel {
  public final List<Object> values = new ArrayList<>();

  public void send(Object value) {
    values.add(value);
  }
}
