package app.decode;

import com.google.zxing.common.DecoderResult;

import java.lang.reflect.Method;

/**
 * Turns the corrected data codewords into the symbol's text by its mode through ZXing's MaxiCode
 * DecodedBitStreamParser, which ZXing keeps package-private.
 */
final class ResultBuilder {

  private ResultBuilder() {
  }

  static DecoderResult build(byte[] codewords, int mode) {
    try {
      Method decode = Class.forName("com.google.zxing.maxicode.decoder.DecodedBitStreamParser")
          .getDeclaredMethod("decode", byte[].class, int.class);
      decode.setAccessible(true);
      // Static, so the receiver is null; a FormatException thrown inside arrives as
      // InvocationTargetException, wrapped again in IllegalStateException.
      return (DecoderResult) decode.invoke(null, codewords, mode);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
