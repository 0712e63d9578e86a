package unnamed;

/** The value a suspending call returns when it will resume its continuation later. */
public enum CoroutineSignal {
  COROUTINE_SUSPENDED
}
