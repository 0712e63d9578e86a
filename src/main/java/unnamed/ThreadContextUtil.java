package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Context elements that set thread state while code runs in their context. */
public final class ThreadContextUtil {
  private ThreadContextUtil() {
  }

  /** Sets its thread state for the context and returns the old one, which restore puts back. */
  public interface ThreadElement {
    Object updateThreadContext(ExecutionContext context);

    void restoreThreadContext(ExecutionContext context, Object oldState);
  }

  /** A thread element that is copied for a new coroutine or merged with an overwriting one. */
  public interface CopyableElement extends ThreadElement {
    Object copyForChild();

    Object mergeForChild(Object overwriting);
  }

  public static List<ThreadElement> threadContextElements(ExecutionContext context) {
    List<ThreadElement> found = new ArrayList<>();
    for (Object element : context.elements.values()) {
      if (element instanceof ThreadElement) {
        found.add((ThreadElement) element);
      }
    }
    return found;
  }
}
