/*
 * Tracks audio focus for one playback engine and derives a volume multiplier from the focus state.
 * requestAudioFocus is the entry point: from the playback state and the play-when-ready flag it
 * decides whether to request, keep or abandon focus, and it returns 1, 0 or -1. Every state change
 * goes through setState, which recomputes duckingVolume and messages the player's handler when
 * that value moves. The focus request and its listener are built on first use and then reused, and
 * the audio service is looked up from the context only when first needed.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Suppliers;

public final class AudioFocusController {
  private static final float DUCKING_VOLUME = 0.2f;

  private static final float NORMAL_VOLUME = 1.0f;

  public final ValueSupplier audioManager;

  public PlaybackAttributes attributes;

  public PlaybackEngine player;

  public int focusGain;

  public FocusRequest focusRequest;

  public int focusState;

  /**
   * Volume multiplier: 0.2 while focusState is 4, otherwise 1.0. It starts at 1.0 to match the
   * initial state 0.
   */
  public float duckingVolume = 1.0f;

  public final Handler handler;

  public AudioFocusController(Context context, Looper looper, PlaybackEngine livePlayer) {
    ContextServiceSupplier supplier = new ContextServiceSupplier(context, 0);
    // Memoized, so the audio service is looked up once.
    audioManager = Suppliers.memoize(supplier)::get;
    player = livePlayer;
    handler = new Handler(looper);
    focusState = 0;
  }

  /**
   * Does nothing if the state is unchanged. The player is messaged only when the multiplier
   * actually moves. For example, going from 4 to 2 sets 1.0 and sends message 34, while going from
   * 2 to 1 keeps 1.0 and sends nothing.
   */
  public void setState(int state) {
    if (focusState != state) {
      focusState = state;
      float f = NORMAL_VOLUME;
      if (state == 4) {
        f = DUCKING_VOLUME;
      }
      if (duckingVolume != f) {
        duckingVolume = f;
        PlaybackEngine player1 = player;
        if (player1 != null) {
          player1.handler.sendEmptyMessage(34);
        }
      }
    }
  }

  /**
   * Playback state 1, or a focus gain other than 1, abandons focus and resets the state to 0. With
   * playWhenReady set and a state other than 2, focus is requested: a granted request gives state
   * 2 and returns 1, a denied one gives state 1 and returns -1. Without playWhenReady, state 1
   * returns -1, state 3 returns 0, and every other case returns 1.
   */
  public int requestAudioFocus(int playbackState, boolean playWhenReady) {
    if (playbackState != 1 && focusGain == 1) {
      if (playWhenReady) {
        if (focusState != 2) {
          // The request is built only once, so the listener and the attributes captured here are
          // reused, and later changes to attributes do not reach it.
          if (focusRequest == null) {
            FocusRequestBuilder builder = new FocusRequestBuilder();
            builder.attributes = PlaybackAttributes.DEFAULT;
            builder.focusGain = focusGain;
            final PlaybackAttributes playbackAttributes = this.attributes;
            boolean pauseOnDuck = playbackAttributes != null && playbackAttributes.contentType == 1;
            playbackAttributes.getClass();
            builder.attributes = playbackAttributes;
            builder.pauseOnDuck = pauseOnDuck;
            final AudioFocusListener listener = new AudioFocusListener(this);
            focusRequest =
                new FocusRequest(builder.focusGain, listener, handler, builder.attributes, builder.pauseOnDuck);
          }
          if (AudioFocusHelper.requestAudioFocus((AudioManager) this.audioManager.get(), focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            setState(2);
            return 1;
          }
          setState(1);
          return -1;
        }
      } else if (focusState == 1) {
        return -1;
      } else if (focusState == 3) {
        return 0;
      }
      return 1;
    }
    this.abandonAudioFocus();
    setState(0);
    return 1;
  }

  public void abandonAudioFocus() {
    // States 0 and 1 abandon nothing. focusRequest is kept either way so the next request can
    // reuse it.
    if (focusState == 1 || focusState == 0) return;
    if (focusRequest != null) {

        AudioFocusHelper.abandonAudioFocusRequest((AudioManager) this.audioManager.get(), focusRequest);
    }
  }
}
