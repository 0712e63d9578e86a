package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

/** The context a coroutine runs in: its elements by key (interceptor, job, thread-context values). */
public final class ExecutionContext {
  public final Map<Object, Object> elements;

  public ExecutionContext(Map<Object, Object> elements) {
    this.elements = Collections.unmodifiableMap(new LinkedHashMap<>(elements));
  }

  public Object get(Object key) {
    return elements.get(key);
  }

  /** This context with the other's elements added; the other's win on equal keys. */
  public ExecutionContext plus(ExecutionContext other) {
    Map<Object, Object> all = new LinkedHashMap<>(elements);
    all.putAll(other.elements);
    return new ExecutionContext(all);
  }

  public Object fold(Object initial, BiFunction<Object, Object, Object> operation) {
    Object result = initial;
    for (Object element : elements.values()) {
      result = operation.apply(result, element);
    }
    return result;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ExecutionContext && elements.equals(((ExecutionContext) o).elements);
  }

  @Override
  public int hashCode() {
    return elements.hashCode();
  }

  @Override
  public String toString() {
    return elements.values().toString();
  }
}
