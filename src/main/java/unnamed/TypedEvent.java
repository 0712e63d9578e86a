package unnamed;

/** An event known by its type number; 22 is an audio track's release. */
public final class TypedEvent {
    public final int type;

    public TypedEvent(int type) {
        this.type = type;
    }
}
