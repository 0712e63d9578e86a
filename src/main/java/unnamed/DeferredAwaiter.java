package unnamed;

public final class DeferredAwaiter extends SuspendableBase {
   public DeferredAwaiter(boolean active) {
      super(active);
   }

   /**
    * Loops on the state. A state that is not an o30 is final: a we rethrows its exception and any
    * other value is unwrapped and returned. Otherwise, once tryStart returns non-negative, the
    * call suspends until completion resumes it.
    */
   public final Object await(vy0 completion) {
      try {
         Object state;
         do {
            state = this.currentState();
            if (!(state instanceof o30)) {
               if (state instanceof we) {
                  throw ((we) state).a;
               }

               return CollectionUtils.unwrap(state);
            }
         } while (this.tryStart(state) < 0);

         ab continuation = new e50(u80.v(completion), this);
         continuation.s();
         so handle = this.addCompletionHandler(false, true, new AwaitResumeNode(1, continuation));
         continuation.u(new to(handle));
         return continuation.r();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Kontrollü istisnaları bildirmeden yeniden fırlatır
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
