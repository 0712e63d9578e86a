/*
 * Captures the arguments of a single report call so it can run later; run passes them to the
 * reporter along with a null fifth argument.
 */
package unnamed;

public final class ReportRunnable implements Runnable {
   public final Reporter reporter;
   public final boolean success;
   public final int errorCode;
   public final String message;
   public final Exception error;

   public ReportRunnable(Reporter reporter, boolean success, int errorCode, String message, Exception error) {
      this.reporter = reporter;
      this.success = success;
      this.errorCode = errorCode;
      this.message = message;
      this.error = error;
   }

   @Override
   public final void run() {
      Exception error = this.error;
      this.reporter.report(success, errorCode, message, error, null);
   }
}
