package unnamed;

/** A player that a source factory builds. */
public abstract class MediaPlayerBase {
}
