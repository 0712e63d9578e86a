/*
 * Receives a mirrored H.264 video stream over a TCP socket, decrypts it with AES-CTR, and renders
 * it through a hardware MediaCodec decoder onto a Surface. The constructor derives the AES key and
 * IV and opens the listening socket. start() runs two threads: an accept thread reads packets,
 * sending codec configuration to applyParameterSets and decrypted frames into a bounded queue, and
 * a stream thread takes frames from that queue into decodeFrame. Decoder state (decoder, surface,
 * sps, pps, width, height) is shared by both threads, and startDecoder rebuilds it whenever the
 * parameter sets or the surface change. stop() closes the sockets, interrupts both threads,
 * releases the decoder and posts a state update to the main looper.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// ═══════════════════════════════════════════════════════════════════════════════
// MIRRORING STREAM SERVER — AES-CTR + H.264 MediaCodec
// ═══════════════════════════════════════════════════════════════════════════════
public final class MirrorStreamServer {

  private static final String TAG = "MirrorStreamServer";

  public final ServerSocket  serverSocket;
  /**
   * One decrypting cipher serves the whole connection: CTR keeps a running counter across update
   * calls, so each encrypted payload must pass through it exactly once and in arrival order.
   */
  public final Cipher        cipher;
  public final SurfaceProvider surfaceProvider;
  public final long          ticket;
  public final EventSink     eventSink;
  public final StateSink     stateSink;
  public final LogSink       logSink;
  public final Handler       handler;

  /**
   * Carries decrypted Annex B frames from the accept thread to the stream thread; with a capacity
   * of 90, put blocks the reader when decoding falls behind instead of dropping frames.
   */
  public final ArrayBlockingQueue<byte[]> pendingFrames;

  public volatile Socket clientSocket;
  public volatile boolean running = false;
  public volatile MediaCodec decoder;
  public volatile Surface surface;
  /**
   * Set only after configure and start both succeed, so decodeFrame never feeds a codec that is
   * still being set up or that failed to start.
   */
  public volatile boolean decoderReady = false;

  // Dinamik çözünürlük depoları
  public int width  = 1920;
  /**
   * Updated from the SPS and from the codec output format, in both cases only for sizes from 100
   * to 4096; startDecoder rounds them up to multiples of 16.
   */
  public int height = 1080;

  // Son bilinen SPS/PPS
  public byte[] sps;
  /**
   * Raw parameter sets without start codes; applyParameterSets compares incoming sets against
   * these to skip needless decoder restarts.
   */
  public byte[] pps;

  /**
   * True after each decoder start until an IDR NAL unit arrives, because earlier frames reference
   * pictures the new decoder never received.
   */
  public volatile boolean awaitingKeyframe = false;
  /**
   * Synthetic timestamp in microseconds, reset to 0 on each decoder start and advanced only when a
   * frame is actually queued.
   */
  public long presentationTimeUs = 0;

  // started: ilk decoder açıldı mı?
  public boolean started = false;

  /**
   * Assigned by start() and cleared by stop(), which interrupts both so that blocked take, put or
   * sleep calls return.
   */
  public Thread acceptThread;
  public Thread streamThread;

  public MirrorStreamServer(
      byte[]          eKey,
      byte[]          eIv,
      long            eStreamConnectionID,
      SurfaceProvider surfaceProvider,
      long            ticket,
      EventSink       eventSink,
      StateSink       stateSink,
      LogSink         logSink) throws SocketException {
    try {
      this.surfaceProvider = surfaceProvider;
      this.ticket          = ticket;
      this.eventSink       = eventSink;
      this.stateSink       = stateSink;
      this.logSink         = logSink;

      // The intermediate secret is the first 16 bytes of the SHA-512 hash of eKey followed by eIv.
      byte[] saltedKey = ByteUtils.concat(eKey, eIv);
      MessageDigest digest512 = MessageDigest.getInstance("SHA-512");
      byte[] key16_key = Arrays.copyOf(digest512.digest(saltedKey), 16);

      // Bağlantı kimliği işaretsiz (unsigned) 64-bit ondalık metne çevrilir
      String streamConnectionIDStr = Long.toUnsignedString(eStreamConnectionID);

      // The AES key is the first 16 bytes of SHA-512 over a fixed label, the unsigned decimal
      // connection id and the intermediate secret. The IV uses the same recipe with its own label,
      // and because digest() resets the MessageDigest, one instance serves all three hashes.
      byte[] k1 = ("AirPlayStreamKey" + streamConnectionIDStr).getBytes(StandardCharsets.UTF_8);
      byte[] k2 = ByteUtils.concat(k1, key16_key);
      byte[] aesKey = Arrays.copyOf(digest512.digest(k2), 16);

      byte[] t1 = ("AirPlayStreamIV" + streamConnectionIDStr).getBytes(StandardCharsets.UTF_8);
      byte[] t2 = ByteUtils.concat(t1, key16_key);
      byte[] aesIv = Arrays.copyOf(digest512.digest(t2), 16);

      cipher = Cipher.getInstance("AES/CTR/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE,
          new SecretKeySpec(aesKey, "AES"),
          new IvParameterSpec(aesIv));

      // Port 0 binds the socket to a free port chosen by the system.
      serverSocket = new ServerSocket(0);
      serverSocket.setReuseAddress(true);

      this.pendingFrames = new ArrayBlockingQueue<>(90);
      this.width = 1920;
      this.height = 1080;
      // Bound to the main looper, so state and resolution callbacks run on the main thread rather
      // than on either worker thread.
      this.handler = new Handler(Looper.getMainLooper());
    } catch (Throwable thrown) {
      // The constructor declares only SocketException, so rethrow is what lets the checked
      // exceptions from MessageDigest and Cipher escape.
      throw rethrow(thrown);
    }
  }

  /**
   * Reads the first SPS and the first PPS from an avcC record. Bytes 6–7 hold the big-endian SPS
   * length, and the SPS starts at byte 8. One count byte is then skipped, and a two-byte PPS
   * length comes before the PPS. Example: an SPS length of 0x0019 gives SPS bytes 8..32, the PPS
   * length at bytes 34–35 and the PPS from byte 36. A truncated record throws inside, and the
   * method returns null, which the caller skips.
   */
  public static ParameterSets parseAvcConfig(byte[] avcCData) {
    try {
      int spsLength = ((avcCData[6] & 0xFF) << 8) | (avcCData[7] & 0xFF);
      byte[] spsRaw = ByteUtils.copyRange(avcCData, 8, 8 + spsLength);

      int ptr = 8 + spsLength + 1; // PPS sayısı baytını atla
      int ppsLength = ((avcCData[ptr] & 0xFF) << 8) | (avcCData[ptr + 1] & 0xFF);
      byte[] ppsRaw = ByteUtils.copyRange(avcCData, ptr + 2, ptr + 2 + ppsLength);

      return new ParameterSets(spsRaw, ppsRaw);
    } catch (Exception e) {
      Log.e(TAG, "SPS/PPS ayrıştırma hatası: " + e.getMessage());
      return null;
    }
  }

  /** SPS/PPS parametreleri MediaCodec decoder'a gönderilir. */
  public final void applyParameterSets(byte[] spsData, byte[] ppsData) {
    // Polls for a surface up to 30 times, 50 ms apart (about 1.5 s), and stops early if the server
    // stops or the thread is interrupted. With no surface, the method returns before the parameter
    // sets are even stored.
    Surface s = null;
    for (int attempts = 0; ; attempts++) {
      if (attempts >= 30) {
        s = surfaceProvider.getSurface();
        break;
      }
      if (!running) break;
      s = surfaceProvider.getSurface();
      if (s != null) break;
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        break;
      }
    }
    if (s == null) return;

    // SPS/PPS değişmediyse ve dekoder hazırsa yeniden başlatmaya gerek yok
    if (decoder != null && Arrays.equals(spsData, sps) && Arrays.equals(ppsData, pps) && s == surface) {
      return;
    }

    sps = spsData;
    pps = ppsData;

    SizePair realRes = null;
    try {
      // SPS'ten gerçek çözünürlüğü manuel biterek çöz!
      if (spsData.length >= 4) {
        BitReader br = new BitReader(spsData);
        br.readBits(8); // NAL unit header: the avcC record keeps it in front of the SPS
        int profileIdc = br.readBits(8);
        br.readBits(8); // constraint set flags
        br.readBits(8); // level idc
        br.readUe(); // seq_parameter_set_id
        int chromaFormatIdc = 1;
    
        // These profile ids carry the extra chroma, bit-depth and scaling fields; for every other
        // profile chroma_format_idc stays at 1 (4:2:0).
        if (CollectionUtils.listOf(new Integer[]{100, 110, 122, 244, 44, 83, 86, 118, 128, 138, 139, 134, 135}).contains(profileIdc)) {
          chromaFormatIdc = br.readUe();
          if (chromaFormatIdc == 3) br.readBits(1); // separate_colour_plane_flag
          br.readUe(); // bit_depth_luma_minus8
          br.readUe(); // bit_depth_chroma_minus8
          br.readBits(1); // qpprime_y_zero_transform_bypass_flag
          if (br.readBits(1) == 1) { // seq_scaling_matrix_present_flag
            // The scaling lists are parsed only to advance the reader past them: there are 8
            // lists, or 12 for 4:4:4, the first six with 16 entries and the rest with 64. Once
            // nextScale reaches 0, no further deltas are read for that list.
            int count = (chromaFormatIdc != 3) ? 8 : 12;
            for (int i = 0; i < count; i++) {
              if (br.readBits(1) == 1) { // seq_scaling_list_present_flag
                int sizeOfScalingList = (i < 6) ? 16 : 64;
                int lastScale = 8;
                int nextScale = 8;
                for (int j = 0; j < sizeOfScalingList; j++) {
                  if (nextScale != 0) {
                    int deltaScale = br.readSe();
                    nextScale = (lastScale + deltaScale + 256) % 256;
                  }
                  lastScale = (nextScale == 0) ? lastScale : nextScale;
                }
              }
            }
          }
        }
    
        br.readUe(); // log2_max_frame_num_minus4
        int pocType = br.readUe();
        if (pocType == 0) {
          br.readUe(); // log2_max_pic_order_cnt_lsb_minus4
        } else if (pocType == 1) {
          br.readBits(1); // delta_pic_order_always_zero_flag
          br.readSe(); // offset_for_non_ref_pic
          br.readSe(); // offset_for_top_to_bottom_field
          int numRefFrames = br.readUe(); //num_ref_frames_in_pic_order_cnt_cycle
          for (int i = 0; i < numRefFrames; i++) {
            br.readSe();
          }
        }
    
        br.readUe(); // max_num_ref_frames
        br.readBits(1); // gaps_in_frame_num_value_allowed_flag
    
        // Both sizes are coded minus one and counted in 16-pixel macroblocks; the height is in map
        // units, each covering two macroblock rows when frameMbOnly is 0.
        int picWidthInMbs = br.readUe() + 1;
        int picHeightInMapUnits = br.readUe() + 1;
        int frameMbOnly = br.readBits(1);
    
        if (frameMbOnly == 0) {
          br.readBits(1); // mb_adaptive_frame_field_flag
        }
        br.readBits(1); // direct_8x8_inference_flag
    
        int cropLeft = 0, cropRight = 0, cropTop = 0, cropBottom = 0;
        if (br.readBits(1) == 1) { // frame_cropping_flag
          cropLeft = br.readUe();
          cropRight = br.readUe();
          cropTop = br.readUe();
          cropBottom = br.readUe();
        }
    
        int subWidthC = 1, subHeightC = 1;
        if (chromaFormatIdc == 0 || chromaFormatIdc == 3) { subWidthC = 1; subHeightC = 1; }
        else if (chromaFormatIdc == 1) { subWidthC = 2; subHeightC = 2; }
        else if (chromaFormatIdc == 2) { subWidthC = 2; subHeightC = 1; }
    
        // Example: 1920x1080 progressive 4:2:0 is coded as 120x68 macroblocks with cropBottom 4,
        // which gives a width of 120*16 = 1920 and a height of 68*16*1 - 4*2*1 = 1080.
        int calcWidth = picWidthInMbs * 16 - (cropLeft + cropRight) * subWidthC;
        int calcHeight = picHeightInMapUnits * 16 * (2 - frameMbOnly) - (cropTop + cropBottom) * subHeightC * (2 - frameMbOnly);
    
        if (calcWidth > 0 && calcHeight > 0) {
          realRes = new SizePair(calcWidth, calcHeight);
        }
      }
    } catch (Exception ignored) {}

    // A failed parse, or a size outside 100..4096 on either side, keeps the previous width and
    // height.
    if (realRes != null && ((Number) realRes.first).intValue() >= 100 && ((Number) realRes.first).intValue() < 4097
        && ((Number) realRes.second).intValue() >= 100 && ((Number) realRes.second).intValue() < 4097) {
      width = ((Number) realRes.first).intValue();
      height = ((Number) realRes.second).intValue();
      Log.i(TAG, "SPS'ten gerçek çözünürlük okundu: " + width + "x" + height);
  }

    // Reached whether or not the size was updated, because new parameter sets or a new surface
    // need a fresh decoder.
    startDecoder(s);
  }

  /**
   * Şifre çözülmüş H.264 karesini MediaCodec'e gönder.
   */
  public final void decodeFrame(byte[] naluData) {
    // Checked on every frame, so a replaced surface rebuilds the decoder before this frame is fed;
    // a null surface keeps the current decoder.
    Surface currentSurface = surfaceProvider.getSurface();
    if (currentSurface != surface && currentSurface != null) {
      Log.i(TAG, "Surface değişti, decoder yeniden oluşturuluyor...");
      startDecoder(currentSurface);
    }
    MediaCodec dec = decoder;
    if (dec == null || !decoderReady) return;

    // Keyframe beklemesi (decoder açıldıktan sonra IDR karesi bekle)
    if (awaitingKeyframe) {
      boolean isIdr = false;
      // Scans for three-byte start codes (these also match the tail of four-byte ones) and reads
      // the NAL type from the low five bits of the next byte. Frames without a type 5 unit are
      // dropped until one arrives.
      for (int i = 0; i < naluData.length - 3; i++) {
        if (naluData[i] == 0x00 && naluData[i + 1] == 0x00 && naluData[i + 2] == 0x01) {
          int naluType = naluData[i + 3] & 0x1F;
          if (naluType == 5) { // NAL_UNIT_TYPE_IDR
            isIdr = true;
            break;
          }
        }
      }
      if (!isIdr) {
        return; // IDR karesi gelene kadar dropla
      }
      awaitingKeyframe = false;
      Log.i(TAG, "Keyframe (IDR) yakalandı, akış senkronize edildi.");
    }

    try {
      // Çıktı varsa hemen boşalt
      drainOutput(dec);

      // Waits up to 50 ms for an input buffer. If none is free, or the frame does not fit, the
      // frame is dropped and the timestamp is not advanced; a buffer it does not fit goes back to
      // the codec empty.
      int inputIdx = dec.dequeueInputBuffer(50_000);
      if (inputIdx >= 0) {
        ByteBuffer inputBuf = dec.getInputBuffer(inputIdx);
        if (inputBuf == null) return;
        inputBuf.clear();
        if (naluData.length <= inputBuf.remaining()) {
          inputBuf.put(naluData);
          dec.queueInputBuffer(inputIdx, 0, naluData.length, presentationTimeUs, 0);
          // 16666 µs is one frame interval at 60 fps; these timestamps are generated here and not
          // read from the stream.
          presentationTimeUs += 16_666L; // ~60fps
        } else {
          dec.queueInputBuffer(inputIdx, 0, 0, presentationTimeUs, 0);
        }
      }

      // Dekodlanmış kareleri hemen ekrana bas
      drainOutput(dec);
    } catch (Exception e) {
      Log.w(TAG, "Kare çözme uyarısı: " + e.getMessage());
    }
  }

  /**
   * Polls without waiting (timeout 0) and loops while buffers or format changes keep coming. Each
   * decoded buffer is released with render set to true, which draws it on the configured surface.
   * Any other code, such as INFO_TRY_AGAIN_LATER, ends the loop.
   */
  public final void drainOutput(MediaCodec dec) {
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    int outIdx = dec.dequeueOutputBuffer(bufferInfo, 0);
    while (outIdx >= 0 || outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
      if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        MediaFormat format = dec.getOutputFormat();
        try {
          int w = format.getInteger(MediaFormat.KEY_WIDTH);
          int h = format.getInteger(MediaFormat.KEY_HEIGHT);

          // Crop rect kontrolü (Güvenli)
          if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
            int cl = format.getInteger("crop-left");
            int cr = format.getInteger("crop-right");
            w = cr - cl + 1;
          }
          if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
            int ct = format.getInteger("crop-top");
            int cb = format.getInteger("crop-bottom");
            h = cb - ct + 1;
          }

          if (w >= 100 && w < 4097 && h >= 100 && h < 4097) {
            // Only a real size change within 100..4096 is stored and posted to the main thread.
            if (w != width || h != height) {
              width = w;
              height = h;
              Log.i(TAG, "MediaCodec çıkış formatı değişti: " + width + "x" + height + " (Flutter'a bildiriliyor)");
              handler.post(new ResolutionUpdate(this, w, h, 2));
            }
          }
        } catch (Exception ignored) {

      }
  } else {
        dec.releaseOutputBuffer(outIdx, true);
      }
      outIdx = dec.dequeueOutputBuffer(bufferInfo, 0);
    }
  }

  public final void startDecoder(Surface s) {
    // Always tears down the old decoder first. The surface is recorded even when SPS/PPS are
    // missing, so nothing is retried until they arrive or the surface changes. A stopped server
    // starts none: stop() may have torn down while a frame was still being decoded.
    stopDecoder();
    if (!running) return;
    surface = s;

    // Read into locals once, so the null check and the csd buffers use the same arrays.
    byte[] savedSps = sps;
    byte[] savedPps = pps;
    if (savedSps == null || savedPps == null) return;
    
    try {
      // The SPS and PPS each go into csd-0 and csd-1 with Constants.startCode in front.
      byte[] startCode = Constants.startCode;
      byte[] spsWithHeader = ByteUtils.concat(startCode, savedSps);
      byte[] ppsWithHeader = ByteUtils.concat(startCode, savedPps);

      // 16px hizalamasını uygula
      int alignedWidth = (width + 15) / 16 * 16;
      int alignedHeight = (height + 15) / 16 * 16;

      MediaFormat format = MediaFormat.createVideoFormat(
          MediaFormat.MIMETYPE_VIDEO_AVC, alignedWidth, alignedHeight);
      format.setByteBuffer("csd-0", ByteBuffer.wrap(spsWithHeader));
      format.setByteBuffer("csd-1", ByteBuffer.wrap(ppsWithHeader));
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
      format.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
      format.setInteger(MediaFormat.KEY_PRIORITY, 0); // REALTIME
      format.setInteger(MediaFormat.KEY_OPERATING_RATE, 60);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        format.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
      }

      MediaCodec dec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
      // Stored before configure, so if configure or start throws, stopDecoder still finds and
      // releases the new codec.
      decoder = dec;
      dec.configure(format, s, null, 0);
      dec.start();
      decoderReady = true;
      awaitingKeyframe = true;
      presentationTimeUs = 0;
      
      Log.i(TAG, "H.264 Donanımsal MediaCodec başarıyla başlatıldı: " + width + "x" + height + " @ 60 FPS");

      // The first successful start posts state 3, and every later restart posts state 4.
      if (!started) {
        started = true;
        handler.post(new StateTask(this, 3));
      } else {
        handler.post(new StateTask(this, 4));
      }
    } catch (Exception e) {
      Log.e(TAG, "MediaCodec başlatma hatası: " + e.getMessage(), e);
      // A failed start releases the new codec and clears both decoder and surface, so the next
      // frame with a surface tries again.
      stopDecoder();
    }
  }

  /**
   * Each step is guarded separately, so a codec in a bad state is still released. Clearing surface
   * makes decodeFrame rebuild the decoder on its next frame that has a surface.
   */
  public final void stopDecoder() {
    try {
      if (decoder != null) decoder.stop();
    } catch (Exception ignored) {}
    try {
      if (decoder != null) decoder.release();
    } catch (Exception ignored) {}
    decoder = null;
    decoderReady = false;
    surface = null;
  }

  /**
   * Accepts one sender on serverSocket. Its packets carry a 128-byte header (payload size and
   * type, little-endian): codec packets (type 1) set the parameter sets, and video payloads (type
   * 0) are decrypted in order, their length prefixes turned into start codes, and queued for the
   * stream thread to decode. The end of the stream or an error stops the server.
   */
  public final void start() {
    // running is set before either thread starts, so their loops do not exit at once.
    running = true;
    acceptThread = new Thread(() -> {
      try {
        // Only one connection is accepted; when it ends, the server stops instead of listening
        // again.
        Socket s = serverSocket.accept();
        clientSocket = s;
        logSink.log("Mirror stream connected: " + s.getInetAddress().getHostAddress());
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] header = new byte[128];
        // readPacket fills header and returns the payload, or null at the end of the stream, which
        // ends the loop.
        for (byte[] payload; running && (payload = ConnectionHandler.readPacket(in, header)) != null; ) {
          int type = header[4] & 0xFF;
          if (type == 1) {
            ParameterSets sets = parseAvcConfig(payload);
            if (sets != null) applyParameterSets((byte[]) sets.first, (byte[]) sets.second);
          } else if (type == 0) {
            // Only video payloads go through the cipher, so the CTR counter advances once for each
            // encrypted byte, in order.
            NalFrame frame = AirPlayMirrorDecoder.parseAnnexBFrame(cipher.update(payload));
            // Blocks while the queue already holds 90 frames.
            if (frame != null) pendingFrames.put((byte[]) frame.first);
          }
        }
        // The queued frames are still decoded when the stream ends.
        while (running && !pendingFrames.isEmpty()) Thread.sleep(10);
      } catch (Exception e) {
        if (running) logSink.log("Mirror stream ended: " + e);
      }
      // Reached on both a normal end and an error; if stop has already run, the running check
      // makes this call do nothing.
      stop();
    }, "MirrorAccept");
    // take blocks until a frame arrives; the interrupt from stop ends the wait with
    // InterruptedException, which ends the thread.
    streamThread = new Thread(() -> {
      try {
        while (running) decodeFrame(pendingFrames.take());
      } catch (InterruptedException ignored) {}
    }, "MirrorStream");
    acceptThread.start();
    streamThread.start();
  }

  /**
   * Guarded by running, so repeated calls, such as the accept thread's own call after an outside
   * stop, do nothing. Closing the sockets unblocks accept and reads, and clearing the queue
   * discards frames not yet decoded.
   */
  public final void stop() {
    if (!running) return;
    running = false;
    Log.i(TAG, "MirrorStreamServer durduruluyor...");
    try {
      Socket s = clientSocket;
      if (s != null) s.close();
    } catch (Throwable ignored) {}
    try {
      serverSocket.close();
    } catch (Throwable ignored) {}
    pendingFrames.clear();
    if (acceptThread != null) {
      acceptThread.interrupt();
    }
    if (streamThread != null) {
      streamThread.interrupt();
    }
    acceptThread = null;
    streamThread = null;
    stopDecoder();
    // State 2 is posted to the main thread only after the decoder has been released.
    handler.post(new StateTask(this, 2));
  }

  // Kontrollü istisnaları bildirmeden yeniden fırlatır
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
    // return type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
