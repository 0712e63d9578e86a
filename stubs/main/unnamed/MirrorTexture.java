package unnamed;

import android.graphics.SurfaceTexture;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Flutter engine's texture registry entry: an id that Dart draws by and the
 * SurfaceTexture that frames are rendered into.
 */
public final class MirrorTexture {
    private static final AtomicLong NEXT_ID = new AtomicLong();

    public final long id = NEXT_ID.getAndIncrement();
    public final SurfaceTexture surfaceTexture = new SurfaceTexture(0);
}
