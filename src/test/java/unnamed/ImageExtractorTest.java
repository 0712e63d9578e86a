/*
 * Checks ImageExtractor end to end through its public calls. Sniffing accepts only each
 * extractor's own signature. Reading yields one key-frame sample with the image's MIME type.
 * Seeking lets the image be read again, and release clears the output held by the motion delegate.
 * Each test calls init with an OutputSink before it reads.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.Test;

public class ImageExtractorTest {
  private static final byte[] BMP = {'B', 'M', 9}, PNG = {(byte) 0x89, 'P', 'N', 'G'};
  /** SOI, APP1 holding a thumbnail's SOI and EOI, scan data with FF 00 and RST0, EOI, then video. */
  private static final byte[] JPEG = HexFormat.of().parseHex("ffd8ffe10006ffd8ffd9ffda000205ff00ffd006ffd966747970");

  /**
   * init must come before read so that samples have a sink to land in. The assertion requires a
   * single read call to consume the whole input and report end of input.
   */
  private static OutputSink read(ImageExtractor e, InputSource in) throws IOException {
    OutputSink out = new OutputSink();
    e.init(out);
    assertEquals(SampleExtractor.RESULT_END_OF_INPUT, e.read(in, new DefaultHttpFactory()));
    return out;
  }

  @Test
  public void sniffAcceptsOwnSignatureOnly() throws IOException {
    // Index i of this array pairs with files[i]. Both one-argument extractors pair with the same
    // JPEG array, so each is expected to accept JPEG and reject BMP and PNG.
    ImageExtractor[] extractors = {new ImageExtractor(0, (byte) 0), new ImageExtractor(1, (byte) 0), new ImageExtractor(0), new ImageExtractor(1)};
    byte[][] files = {BMP, PNG, JPEG, JPEG};
    for (int i = 0; i < 4; i++) {
      // The reference comparison is true only for the extractor's own file, so every other
      // signature must be rejected.
      for (byte[] file : files) assertEquals(file == files[i], extractors[i].sniff(new InputSource(file)));
    }
  }

  @Test
  public void readOutputsOneKeySampleAndMotionJpegItsStillImage() throws IOException {
    OutputSink out = read(new ImageExtractor(1, (byte) 0), new InputSource(PNG));
    assertEquals("image/png", out.mimeType);
    assertArrayEquals(PNG, out.samples.get(0));
    assertEquals(Arrays.asList(OutputSink.FLAG_KEY_FRAME), out.sampleFlags);
    out = read(new ImageExtractor(0), new InputSource(JPEG));
    assertEquals("image/jpeg", out.mimeType);
    // The expected still image is the first 22 of the 26 bytes, so the trailing video bytes must
    // be left out of the sample.
    assertArrayEquals(Arrays.copyOf(JPEG, 22), out.samples.get(0));
  }

  @Test
  public void seekStartsOverAndReleaseFreesMotionExtractor() throws IOException {
    ImageExtractor e = new ImageExtractor(0, (byte) 0);
    InputSource in = new InputSource(BMP);
    OutputSink out = read(e, in);
    // That makes two samples in all: one from the first read, and one more across the two later
    // reads, with the seek and the rewound input between them.
    e.read(in, null);
    e.seek(0, 0);
    // seek does not move the InputSource, so the position is reset here by hand.
    in.position = 0;
    e.read(in, null);
    assertEquals(2, out.samples.size());
    ImageExtractor motion = new ImageExtractor(0);
    motion.init(out);
    motion.release();
    // init gave the delegate this output, and release is expected to drop it.
    assertNull(((JpegMotionExtractor) motion.delegate).output);
  }
}
