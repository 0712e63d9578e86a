package unnamed;

/** The key of a context's continuation interceptor. */
public final class InterceptorKey {
  public static final InterceptorKey KEY = new InterceptorKey();

  private InterceptorKey() {
  }
}
