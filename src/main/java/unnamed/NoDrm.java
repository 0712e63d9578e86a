package unnamed;

/** No DRM: media items are played in the clear. */
public final class NoDrm {
    public static final NoDrm INSTANCE = new NoDrm();
}
