package unnamed;

/** How a player's audio is used: its AudioAttributes content type (1 is speech). */
public final class PlaybackAttributes {
    public static final PlaybackAttributes DEFAULT = new PlaybackAttributes(0);
    public final int contentType;

    public PlaybackAttributes(int contentType) {
        this.contentType = contentType;
    }
}
