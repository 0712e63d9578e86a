package unnamed;

public final class DeferredAwaiter extends SuspendableBase {
   public DeferredAwaiter(boolean active) {
      super(active);
   }

   /**
    * Loops on the state. A state that is not an IncompleteState is final: a CompletedExceptionally rethrows its cause and any
    * other value is unwrapped and returned. Otherwise, once tryStart returns non-negative, the
    * call suspends until completion resumes it.
    */
   public final Object await(SuspendContinuation completion) {
      try {
         Object state;
         do {
            state = this.getState();
            if (!(state instanceof IncompleteState)) {
               if (state instanceof CompletedExceptionally) {
                  throw ((CompletedExceptionally) state).cause;
               }

               return CollectionUtils.unwrap(state);
            }
         } while (this.tryStart(state) < 0);

         CancellableContinuation continuation = new AwaitContinuation(ContinuationInterceptor.intercepted(completion), this);
         continuation.initCancellability();
         DisposableHandle handle = this.addCompletionHandler(false, true, new AwaitResumeNode(1, continuation));
         continuation.invokeOnCancellation(new DisposeOnCancel(handle));
         return continuation.getResult();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Kontrollü istisnaları bildirmeden yeniden fırlatır
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
