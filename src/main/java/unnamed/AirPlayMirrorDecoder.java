/*
 * Decodes a mirrored H.264 stream onto an Android Surface using MediaCodec. feedPacket routes each
 * packet by type and holds the lock on the shared INSTANCE while it does so. Config packets set
 * the frame size and store the SPS/PPS as Annex B in configData. Frame packets are converted to
 * Annex B, prefixed with that config when needed, queued to the codec and then drained to the
 * surface. All decoder state lives in static fields shared by these methods: outputSurface must be
 * set before startDecoder can build a codec, and reset tears the codec down and clears the config.
 * The main thread learns of size changes and of stop through tasks posted on mainHandler.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Only INSTANCE is created here. Its two synchronized methods serialize packet handling and reset
 * on that one object, while the static helpers take no lock of their own.
 */
public final class AirPlayMirrorDecoder {
    public static long lastTimestamp = -1L;
    public static final AirPlayMirrorDecoder INSTANCE = new AirPlayMirrorDecoder();

    /**
     * Render target for the codec; while this is null, startDecoder logs and returns without
     * building a codec.
     */
    public static Surface outputSurface;
    /**
     * When set, its default buffer size is matched to the 16-aligned decode size before the codec
     * is configured.
     */
    public static SurfaceTexture surfaceTexture;
    public static FrameSink frameSink;

    /**
     * Null whenever no decoder exists; releaseDecoder always leaves it null.
     */
    public static MediaCodec codec;
    /**
     * Read by drainOutput's loop condition. It is set true only after configure and start both
     * succeed, and set false by releaseDecoder.
     */
    public static volatile boolean running = false;
    /**
     * Last accepted config size, used when a frame packet arrives with no running codec; after any
     * config packet each value lies in 200–4096.
     */
    public static int width = 1920;
    public static int height = 1080;
    /**
     * Annex B SPS, plus the PPS when present, from the last config packet. startDecoder splits it
     * into csd buffers, and frames are prefixed with it.
     */
    public static byte[] configData = null;
    /**
     * Stays false until config bytes are prepended to a frame; startDecoder clears it so the first
     * frame after each start carries the config.
     */
    public static boolean configSent = false;
    /**
     * Counts frames queued to the codec since the last start, and gates the logging of early
     * frames.
     */
    public static long frameCount = 0;

    // Buffers
    public static final ScratchBuffer scratch = new ScratchBuffer(3);

    /**
     * Bound to the main looper, so size and stop notifications run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Handles one mirror packet. Any Exception is logged and the packet dropped, so errors never
     * reach the caller.
     */
    public final synchronized void feedPacket(int packetType, byte[] info, byte[] payload) {
        try {
            // Packet type is the low byte
            int pType = packetType & 255;
            // Non-zero types are either config (1) or ignored; type 0 frames are handled in the
            // else branch.
            if (pType != 0) {
                if (pType != 1) {
                    // Type 2 packets are dropped without logging.
                    if (pType == 2) {
                        return;
                    } else if (pType == 5) {
                        // Video info plist; skipped
                        if (frameCount == 0L) {
                            Log.d("AirPlayMirror", "Type 5 Video info plist received (size=" + payload.length + "), skipped.");
                        }
                        return;
                    } else {
                        Log.d("AirPlayMirror", "Unknown mirror packet type: " + packetType + " (pType=" + pType + "), size: " + payload.length);
                        return;
                    }
                }

                // Type 1 packets hold SPS/PPS Config parameters.
                // Width is read as a little-endian float at offset 52 (fallback 12),
                // height at offset 56 (fallback 16).
                float widthValue = readFloat(52, info);
                // The cast truncates the float. If the result lies outside 200–4096, the float at
                // offset 12 is tried instead. readFloat returns 0 for an info array shorter than
                // 56 bytes, so short info always falls back. Example: 1920.0 at offset 52 gives
                // 1920; 0.0 there and 1280.0 at offset 12 gives 1280.
                int w = (200 <= (int)widthValue && (int)widthValue < 4097) ? (int)widthValue : (int) readFloat(12, info);
                // A second out-of-range value falls back to 1920 (1080 for height), so the stored
                // size never leaves 200–4096.
                if (200 > w || w >= 4097) {
                    w = 1920;
                }

                float heightValue = readFloat(56, info);
                int h = (200 <= (int)heightValue && (int)heightValue < 4097) ? (int)heightValue : (int) readFloat(16, info);
                if (200 > h || h >= 4097) {
                    h = 1080;
                }

                android.util.Log.i("AirPlayMirror", "SPS/PPS Config received: payloadSize=" + payload.length + ", dimensions=" + w + "x" + h);
                
                width = w;
                height = h;

                // Parse AVCC-format config to Annex B for MediaCodec csd-0 & csd-1 MediaFormat buffers
                byte[] avccParsed = parseAvccConfig(payload);
                // parseAvccConfig returns null for a payload under 8 bytes, a zero or overrunning
                // SPS length, or an exception. The payload is then treated as length-prefixed NAL
                // units instead.
                if (avccParsed != null) {
                    configData = avccParsed;
                } else {
                    configData = lengthPrefixToAnnexB(payload);
                }
                
                // startDecoder returns at once while a codec is running. A later config packet
                // therefore updates configData and the frame prefix, but not the codec's csd
                // buffers or its size.
                startDecoder(w, h);

                // Notify the main thread of the new dimensions
                mainHandler.post(new MirrorSizeTask(w, h));
                return;
            } else {
                // Type 0 packets carry H.264 frame NAL units.
                if (payload.length == 0) return;

                // A frame that arrives before any config starts the codec with the stored size and
                // no csd. codec stays null if outputSurface is unset or the start fails, and the
                // frame is then dropped.
                if (!running || codec == null) {
                    startDecoder(width, height);
                }
                // Captured once, so the feed and drain below use the same codec.
                MediaCodec mc = codec;
                if (mc == null) return;

                // info[1] == 0x10 is treated as a key-frame marker
                boolean isKeyMarker = info.length > 1 && (info[1] & 255) == 16;

                // Detect framing format (Annex B prefix vs AVCC length-prefixed length)
                NalFrame nalFrame = null;
                boolean isAvcc = false;
                // The payload counts as length-prefixed when its first four bytes, read
                // big-endian, give a length that fits the rest, and the next byte is a NAL header
                // with the forbidden bit clear and type 1–23. Example: 00 00 12 34 65 … in a
                // payload of at least 4664 bytes gives length 4660 and type 5.
                if (payload.length >= 5) {
                    int nalLen = ((payload[0] & 255) << 24) | ((payload[1] & 255) << 16) | ((payload[2] & 255) << 8) | (payload[3] & 255);
                    if (1 <= nalLen && nalLen <= payload.length - 4) {
                        int nalType = payload[4] & 31;
                        if ((payload[4] & 128) == 0 && 1 <= nalType && nalType < 24) {
                            isAvcc = true;
                        }
                    }
                }

                // Payloads that are neither length-prefixed nor opened by a start code leave
                // nalFrame null and are skipped.
                if (isAvcc || hasStartCode(payload)) {
                    // An Annex B payload's leading 00 00 00 01 is read here as a length of 1. The
                    // next four bytes are then taken as a length, which returns null when they
                    // overrun the payload and more than 32 bytes remain.
                    NalFrame parsed = parseAnnexBFrame(payload);
                    if (parsed == null && hasStartCode(payload)) {
                        boolean foundIdr = false;
                        // Fallback for Annex B input: scans start offsets 0–31 (fewer for short
                        // payloads) for a four-byte start code followed by an IDR header (type 5).
                        // i stays below length − 4, so i + 4 is in range. The payload is passed on
                        // unchanged.
                        int len = Math.min(payload.length - 4, 32);
                        for (int i = 0; i < len; i++) {
                            if (payload[i] == 0 && payload[i+1] == 0 && payload[i+2] == 0 && payload[i+3] == 1) {
                                int nalHeaderByte = payload[i+4];
                                if ((nalHeaderByte & 31) == 5) {
                                    foundIdr = true;
                                    break;
                                }
                            }
                        }
                        nalFrame = new NalFrame(payload, foundIdr);
                    } else {
                        nalFrame = parsed;
                    }
                }
                
                if (nalFrame != null) {
                    // Here first holds the Annex B bytes and second a Boolean IDR flag;
                    // splitSpsPps uses the same type for two byte arrays.
                    byte[] annexB = (byte[]) nalFrame.first;
                    boolean isIdr = (Boolean) nalFrame.second;
                    // A frame is treated as key when either the info marker or an IDR NAL unit
                    // says so.
                    boolean isKeyFrame = isKeyMarker || isIdr;
                    byte[] output = annexB;

                    // Config is prepended to the first frame after each start and to every key
                    // frame. Without configData the frame goes alone and configSent stays false,
                    // so the check repeats on the next frame.
                    if (!configSent || isKeyFrame) {
                        if (configData != null) {
                            byte[] combined = new byte[configData.length + annexB.length];
                            System.arraycopy(configData, 0, combined, 0, configData.length);
                            System.arraycopy(annexB, 0, combined, configData.length, annexB.length);
                            output = combined;
                            configSent = true;
                        }
                    }

                    // Logs the first eight bytes in hex for the first five frames and for every
                    // key frame.
                    if (frameCount < 5L || isKeyFrame) {
                        int prefixSize = Math.min(8, output.length);
                        String prefixHex = IterableExtensions.joinToString(ArrayExtensions.take(prefixSize, output), " ", null, null, new ByteFormatter(1), 30);
                        android.util.Log.i("AirPlayMirror", "Frame #" + frameCount + ": pType=" + pType + ", isIdr=" + isKeyFrame + ", size=" + output.length + ", nalPrefix=[" + prefixHex + "]");
                    }

                    // Output is drained here after each feed, without waiting.
                    feedToCodec(mc, output);
                    drainOutput(mc);
                } else {
                    // Rejected payloads are logged only while frameCount is under 10; frameCount
                    // does not advance for them.
                    if (frameCount < 10L) {
                        int prefixSize = Math.min(8, payload.length);
                        String prefixHex = IterableExtensions.joinToString(ArrayExtensions.take(prefixSize, payload), " ", null, null, new ByteFormatter(0), 30);
                        android.util.Log.w("AirPlayMirror", "Frame #" + frameCount + " geçersiz H.264 NALU (raw=[" + prefixHex + "], size=" + payload.length + ", cipher=false), atlandı.");
                    }
                }
                return;
            }
        } catch (Exception e) {
            android.util.Log.e("AirPlayMirror", "Error in feedPacket: " + e.getMessage());
        }
    }

    /**
     * Builds and starts a decoder sized to w×h rounded up to multiples of 16. It uses the SPS/PPS
     * from configData as csd-0/csd-1 when configData holds at least two start codes, and does
     * nothing without outputSurface or while a codec is running.
     */
    public static void startDecoder(int w, int h) {
        Surface surface = outputSurface;
        if (surface == null) {
            android.util.Log.w("AirPlayMirror", "Target surface is null! Cannot start MediaCodec.");
            return;
        }
        if (running && codec != null) return;
        try {
            // Frees any codec left from a failed start (codec set, running false) before building
            // a new one.
            releaseDecoder();

            // Example: 1920×1080 becomes 1920×1088.
            int alignedW = ((w + 15) / 16) * 16;
            int alignedH = ((h + 15) / 16) * 16;

            try {
                SurfaceTexture st = surfaceTexture;
                if (st != null) {
                    // A failure to resize the texture is ignored, and decoder setup continues.
                    st.setDefaultBufferSize(alignedW, alignedH);
                }
            } catch (Exception ignored) {
            }

            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, alignedW, alignedH);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
            // Input buffers hold at least 1 MiB. For 1920×1088 the estimate 1920·1088·3/4 =
            // 1,566,720 bytes is larger, so it is used.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, Math.max((alignedW * alignedH * 3 / 4), 1048576));
            
            // KEY_LOW_LATENCY is only set from API 30 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                format.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
            }

            if (configData != null) {
                // splitSpsPps returns null with fewer than two start codes, for example an
                // SPS-only config. The codec then starts without csd buffers, but the config still
                // reaches it ahead of the first frame.
                NalFrame spsPps = splitSpsPps(configData);
                if (spsPps != null) {
                    format.setByteBuffer("csd-0", ByteBuffer.wrap((byte[]) spsPps.first));
                    format.setByteBuffer("csd-1", ByteBuffer.wrap((byte[]) spsPps.second));
                    android.util.Log.i("AirPlayMirror", "Configured MediaFormat with csd-0 (SPS) and csd-1 (PPS)");
                }
            }

            MediaCodec decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // Stored before configure, so a failed configure or start releases it below.
            codec = decoder;
            decoder.configure(format, surface, null, 0);
            decoder.start();

            // running turns true only after start succeeds. configSent and frameCount reset so the
            // next frame carries the config.
            running = true;
            configSent = false;
            frameCount = 0;

            android.util.Log.i("AirPlayMirror", "MediaCodec hardware decoder started successfully: " + alignedW + "x" + alignedH + " @ 60 FPS");
        } catch (Exception ex) {
            android.util.Log.e("AirPlayMirror", "Failed to start MediaCodec: " + ex.getMessage());
            // After a failure, the codec is released, codec is null and running is false, so the
            // next frame packet retries.
            releaseDecoder();
        }
    }

    /**
     * Queues one access unit. If no input buffer frees up in time, the frame is dropped without a
     * log; codec errors are logged and not thrown.
     */
    public static void feedToCodec(MediaCodec mc, byte[] data) {
        // Checks the shared state rather than mc, so nothing is queued once releaseDecoder has
        // run.
        if (!running || codec == null) return;
        try {
            int inputBufIndex = mc.dequeueInputBuffer(10000L); // 10 ms timeout
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuf = mc.getInputBuffer(inputBufIndex);
                if (inputBuf != null) {
                    inputBuf.clear();
                    // A frame larger than the buffer is dropped and not split. The buffer goes back
                    // to the codec empty, so it is not lost.
                    if (data.length > inputBuf.remaining()) {
                        android.util.Log.w("AirPlayMirror", "Frame size (" + data.length + ") exceeds input buffer capacity (" + inputBuf.remaining() + ")!");
                        mc.queueInputBuffer(inputBufIndex, 0, 0, 0, 0);
                        return;
                    }
                    inputBuf.put(data);
                    // The presentation time is the queue time in microseconds from the monotonic
                    // clock, not a time carried by the stream.
                    long timestamp = System.nanoTime() / 1000L;
                    mc.queueInputBuffer(inputBufIndex, 0, data.length, timestamp, 0);
                    // Counts only frames actually queued; oversized or undelivered frames are not
                    // counted.
                    frameCount++;
                    if (frameCount % 60 == 0) {
                        android.util.Log.i("AirPlayMirror", "Decoded " + frameCount + " frames successfully onto Flutter Surface.");
                    }
                }
            }
        } catch (IllegalStateException e) {
            android.util.Log.w("AirPlayMirror", "MediaCodec feed warning: " + e.getMessage());
        } catch (Exception e) {
            android.util.Log.w("AirPlayMirror", "feedToCodec exception: " + e.getMessage());
        }
    }

    /**
     * Releases every ready output buffer to the surface without waiting. A format change is logged
     * and the loop continues; any other negative index, such as try-again-later, or any exception
     * ends the pass.
     */
    public static void drainOutput(MediaCodec mc) {
        if (!running || codec == null) return;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (running) {
            try {
                int outIndex = mc.dequeueOutputBuffer(info, 0L); // Non-blocking dequeue output
                if (outIndex >= 0) {
                    // Render the frame to the surface
                    mc.releaseOutputBuffer(outIndex, true);
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat mf = mc.getOutputFormat();
                    android.util.Log.i("AirPlayMirror", "MediaCodec output format changed: " + mf);
                } else {
                    break;
                }
            } catch (IllegalStateException e) {
                android.util.Log.w("AirPlayMirror", "MediaCodec drain warning: " + e.getMessage());
                break;
            } catch (Exception e) {
                break;
            }
        }
    }

    public static void releaseDecoder() {
        // Stop and release are tried separately, so release still runs if stop throws.
        try { if (codec != null) codec.stop(); } catch (Exception ignored) {}
        try { if (codec != null) codec.release(); } catch (Exception ignored) {}
        // Both fields are cleared even when stop or release fails, which lets startDecoder try
        // again.
        codec = null;
        running = false;
    }

    /**
     * Unlike releaseDecoder, this also drops configData, so the next start has no csd until a new
     * config packet arrives. width and height keep their last values.
     */
    public final synchronized void reset() {
        releaseDecoder();
        configData = null;
        configSent = false;
        frameCount = 0;
        byte[] buffer = scratch.buffer;
        Arrays.fill(buffer, 0, buffer.length, (byte) 0);

        // The stop notification runs later on the main thread.
        mainHandler.post(new MirrorStopTask());
        android.util.Log.i("AirPlayMirror", "AirPlay mirror stopped and decoder reset.");
    }

    /**
     * Converts length-prefixed NAL units to Annex B on a copy, returning the bytes and whether an
     * IDR (type 5) was seen. It stops at the first unit with a bad length or header. The result is
     * null if no good unit came before it, or if the length is bad and more than 32 bytes remain;
     * otherwise the output ends after the last good unit. Example: 00 00 00 03 65 88 84 7F 00
     * gives 00 00 00 01 65 88 84 with IDR true.
     */
    public static NalFrame parseAnnexBFrame(byte[] payload) {
        if (payload.length < 5) return null;
        
        byte[] input = payload.clone();
        int readOffset = 0;
        // writeOffset moves in step with readOffset, so each start code lands exactly over the
        // length it replaces.
        int writeOffset = 0;
        int nalCount = 0;
        boolean foundIdr = false;

        while (readOffset + 4 <= input.length) {
            int nalLength = ((input[readOffset] & 255) << 24) | ((input[readOffset + 1] & 255) << 16) | ((input[readOffset + 2] & 255) << 8) | (input[readOffset + 3] & 255);
            if (nalLength <= 0 || readOffset + 4 + nalLength > input.length) {
                if (nalCount <= 0 || input.length - readOffset > 32) return null;
                break;
            }

            int nalHeader = input[readOffset + 4];
            if ((nalHeader & 128) != 0) {
                if (nalCount <= 0) return null;
                break;
            }

            int nalType = nalHeader & 31;
            if (1 > nalType || nalType >= 24) {
                if (nalCount <= 0) return null;
                break;
            }

            // Replace the length prefix with an Annex B start code (00 00 00 01)
            input[writeOffset] = 0;
            input[writeOffset + 1] = 0;
            input[writeOffset + 2] = 0;
            input[writeOffset + 3] = 1;
            
            if (nalType == 5) foundIdr = true;

            readOffset += 4 + nalLength;
            writeOffset += 4 + nalLength;
            nalCount++;
        }

        if (nalCount == 0) return null;

        // The array is copied only when trailing bytes were cut off.
        byte[] out = writeOffset == input.length ? input : ArrayExtensions.copyRange(input, 0, writeOffset);
        return new NalFrame(out, foundIdr);
    }

    /**
     * Replaces each four-byte big-endian length prefix with 00 00 00 01 in a copy, walking unit by
     * unit. The prefix at the current offset is overwritten before its length is checked, so the
     * walk stops after rewriting the first bad one and leaves later bytes as they are. Example: 00
     * 00 00 02 AA BB 00 00 00 01 CC becomes 00 00 00 01 AA BB 00 00 00 01 CC.
     */
    public static byte[] lengthPrefixToAnnexB(byte[] description) {
        byte[] output = description.clone();
        int offset = 0;
        while (offset + 4 <= output.length) {
            int nalLength = ((output[offset] & 255) << 24) | ((output[offset + 1] & 255) << 16) | ((output[offset + 2] & 255) << 8) | (output[offset + 3] & 255);
            output[offset] = 0;
            output[offset + 1] = 0;
            output[offset + 2] = 0;
            output[offset + 3] = 1;
            if (nalLength <= 0 || offset + 4 + nalLength > output.length) break;
            offset += 4 + nalLength;
        }
        return output;
    }

    /**
     * Finds four-byte start codes and splits at the second one. csd-0 runs from the first start
     * code to the second, and csd-1 from the second to the end, so any third unit ends up inside
     * csd-1. Bytes before the first start code are dropped, and fewer than two start codes give
     * null.
     */
    public static NalFrame splitSpsPps(byte[] configData) {
        ArrayList<Integer> starts = new ArrayList<>();
        int limit = configData.length - 4;
        
        for(int i = 0; i < limit; ++i) {
            if (configData[i] == 0 && configData[i + 1] == 0 && configData[i + 2] == 0 && configData[i + 3] == 1) {
                starts.add(i);
            }
        }

        if (starts.size() >= 2) {
            byte[] spsArr = ArrayExtensions.copyRange(configData, starts.get(0), starts.get(1));
            byte[] ppsArr = ArrayExtensions.copyRange(configData, starts.get(1), configData.length);
            return new NalFrame(spsArr, ppsArr);
        } else {
            return null;
        }
    }

    /**
     * True when data of at least four bytes opens with a four-byte or three-byte start code; only
     * offset 0 is checked.
     */
    public static boolean hasStartCode(byte[] data) {
        return data.length >= 4 && (data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1 || data[0] == 0 && data[1] == 0 && data[2] == 1);
    }

    /**
     * Reads four little-endian bytes at offset as an IEEE 754 float, returning 0 when they run
     * past the end of info. Example: bytes 00 00 F0 44 give 1920.0.
     */
    public static float readFloat(int offset, byte[] info) {
        if (offset + 4 > info.length) return 0.0f;
        int bits = (info[offset] & 255) | ((info[offset+1] & 255) << 8) | ((info[offset+2] & 255) << 16) | ((info[offset+3] & 255) << 24);
        return Float.intBitsToFloat(bits);
    }

    /**
     * Reads a big-endian SPS length at bytes 6–7 and the SPS from byte 8, then skips one byte and
     * reads a big-endian PPS length followed by the PPS. Each unit gets a 00 00 00 01 prefix. The
     * result is the SPS alone when no valid PPS follows, and null on a short record, a zero or
     * overrunning SPS length, or an exception. Example: SPS length 10 puts the SPS at 8–17, the
     * PPS length at 19–20 and the PPS from 21.
     */
    public static byte[] parseAvccConfig(byte[] description) {
        if (description.length < 8) return null;
        try {
            int spsLen = ((description[6] & 255) << 8) | (description[7] & 255);
            if (spsLen <= 0 || description.length < 8 + spsLen) return null;

            byte[] annexB = new byte[4 + spsLen];
            annexB[0] = 0; annexB[1] = 0; annexB[2] = 0; annexB[3] = 1;
            System.arraycopy(description, 8, annexB, 4, spsLen);

            int ppsStart = 8 + spsLen + 2;
            byte[] ppsSection = null;
            if (description.length > ppsStart) {
                int ppsLen = ((description[8 + spsLen + 1] & 255) << 8) | (description[ppsStart] & 255);
                // The PPS must be non-empty and fit in the bytes after its length field; otherwise
                // it is left out.
                if (1 <= ppsLen && ppsLen <= description.length - (8 + spsLen + 3)) {
                    byte[] ppsAnnexB = new byte[4 + ppsLen];
                    ppsAnnexB[0] = 0; ppsAnnexB[1] = 0; ppsAnnexB[2] = 0; ppsAnnexB[3] = 1;
                    System.arraycopy(description, 8 + spsLen + 3, ppsAnnexB, 4, ppsLen);
                    ppsSection = ppsAnnexB;
                }
            }

            if (ppsSection != null) {
                byte[] combined = new byte[annexB.length + ppsSection.length];
                System.arraycopy(annexB, 0, combined, 0, annexB.length);
                System.arraycopy(ppsSection, 0, combined, annexB.length, ppsSection.length);
                android.util.Log.i("AirPlayMirror", "Parsed AVCC Config successfully: SPS size=" + spsLen + ", PPS size=" + (ppsSection.length - 4));
                return combined;
            }
            return annexB;
        } catch (Exception e) {
            android.util.Log.w("AirPlayMirror", "Failed to parse AVCC Config: " + e.getMessage());
            return null;
        }
    }
}
