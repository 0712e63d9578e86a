/*
 * Sets up the receiver's only activity. It opens the app and cast channels, each with its own
 * MethodCallHandler over this activity, told apart by the second argument. It creates the
 * CastServer on the cast channel and a MirrorTexture. It then hands the texture, a Surface over it
 * and a FrameSink to AirPlayMirrorDecoder's static fields, so mirror size changes and stops reach
 * Dart. onDestroy stops the cast server.
 */
package com.aydtv.aydtv;

import android.app.Activity;
import android.os.Bundle;
import android.view.Surface;

import unnamed.AirPlayMirrorDecoder;
import unnamed.CastServer;
import unnamed.ChannelBridge;
import unnamed.FrameSink;
import unnamed.MapUtil;
import unnamed.MethodCallHandler;
import unnamed.MirrorTexture;
import unnamed.SizePair;

/**
 * The receiver's only screen. Dart draws the UI and talks to it over two channels: the app
 * channel for device methods and the cast channel for the cast server and the mirror texture.
 */
public class MainActivity extends Activity {
    public static final String APP_CHANNEL = "cast_receiver/app";
    public static final String CAST_CHANNEL = "cast_receiver/cast";

    public CastServer castServer;
    public MirrorTexture mirrorTexture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ChannelBridge(APP_CHANNEL).setMethodCallHandler(new MethodCallHandler(this, 0));
        // Kept as a final local so the FrameSink below can invoke on the same cast bridge.
        final ChannelBridge cast = new ChannelBridge(CAST_CHANNEL);
        cast.setMethodCallHandler(new MethodCallHandler(this, 1));
        castServer = new CastServer(this, cast);

        mirrorTexture = new MirrorTexture();
        // These are static fields, so each onCreate replaces whatever an earlier activity instance
        // set.
        AirPlayMirrorDecoder.surfaceTexture = mirrorTexture.surfaceTexture;
        AirPlayMirrorDecoder.outputSurface = new Surface(mirrorTexture.surfaceTexture);
        AirPlayMirrorDecoder.frameSink = new FrameSink() {
            @Override
            public void onSizeChanged(int width, int height) {
                // Sends the new size as a map with width and height keys, for example width 1920
                // and height 1080.
                cast.invoke("onMirrorSizeChanged",
                        MapUtil.mapOf(new SizePair("width", width), new SizePair("height", height)), null);
            }

            @Override
            public void onStopped() {
                cast.invoke("onMirrorStopped", null, null);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy so advertising, the multicast lock and the server sockets
        // are shut down while the activity still exists.
        castServer.stop();
        super.onDestroy();
    }
}
