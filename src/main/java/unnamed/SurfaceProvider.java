package unnamed;

import android.view.Surface;

/** Gives the surface that decoded frames are rendered to, or null while there is none. */
public interface SurfaceProvider {
    Surface getSurface();
}
