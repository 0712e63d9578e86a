package unnamed;

/** Gives the surface that decoded frames are rendered to, or null while there is none. */
public interface SurfaceProvider {
    Object getSurface();
}
