package unnamed;

/** An event that is handed to each listener of its kind. */
public interface ListenerEvent {
    void dispatch(Object listener);
}
