/*
 * Replaces Robolectric's MediaCodec shadow so that tests can count releases and install a decoder
 * whose first configure fails.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

/** Robolectric's MediaCodec, counting the codecs that are released. */
@Implements(MediaCodec.class)
public class ReleaseCountingMediaCodec extends ShadowMediaCodec {
    /**
     * Static, so one count spans every codec. install resets it.
     */
    static final AtomicInteger released = new AtomicInteger();

    /**
     * A decoder with 64-byte input buffers; its first configure fails, as an unsupported size
     * would. Counts the non-empty inputs it decodes.
     */
    static void install(AtomicInteger decoded) {
        released.set(0);
        // Counts configure calls for this decoder only, so only the first configure after install
        // fails.
        AtomicInteger configured = new AtomicInteger();
        ShadowMediaCodec.addDecoder("video/avc", new CodecConfig(64, 1 << 20, new CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                // Empty inputs, such as end-of-stream buffers, are not counted as decoded.
                if (in.hasRemaining()) {
                    decoded.incrementAndGet();
                }
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                if (configured.incrementAndGet() == 1) {
                    throw new IllegalStateException("unsupported size");
                }
            }
        }));
    }

    @Implementation
    protected void native_release() {
        released.incrementAndGet();
    }
}
