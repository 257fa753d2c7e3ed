package app.decode;

import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reads the raw codewords of a symbol out of its bit matrix through ZXing's MaxiCode
 * BitMatrixParser, which ZXing keeps package-private.
 */
final class MatrixReader {

  private final Object parser;

  MatrixReader(BitMatrix image) {
    try {
      // Found by name, so a ZXing build without this class or constructor fails here as
      // IllegalStateException rather than at compile time.
      Constructor<?> constructor = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser")
          .getDeclaredConstructor(BitMatrix.class);
      constructor.setAccessible(true);
      parser = constructor.newInstance(image);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  byte[] read() {
    try {
      // Looked up again on every read.
      Method readCodewords = parser.getClass().getDeclaredMethod("readCodewords");
      readCodewords.setAccessible(true);
      return (byte[]) readCodewords.invoke(parser);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
