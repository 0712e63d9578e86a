/*
 * Callback that receives a session together with the outcome reported for it.
 */
package unnamed;

public interface ResultCallback {
    void onResult(Session session, Outcome outcome);
}
