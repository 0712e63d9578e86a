package unnamed;

/** Removes what it was returned for, such as a completion handler. */
public interface DisposableHandle {
  void dispose();
}
