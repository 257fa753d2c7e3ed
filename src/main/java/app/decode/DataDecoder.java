package app.decode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

/**
 * Reads the codewords of a symbol from its bit matrix, corrects them block by block and
 * hands the corrected data on for decoding.
 */
public final class DataDecoder {

  private final ReedSolomonDecoder rsDecoder;

  public DataDecoder() {
    this.rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
  }

  /**
   * numDataCodewords is the offset of the block in rawCodeWords; startIndex 0 corrects every
   * codeword of the block, 1 and 2 only the codewords at even or odd positions.
   */
  private void correctBlock(byte[] rawCodeWords, int dataCodewords, int errorCodewords,
                            int numDataCodewords, int startIndex) throws ChecksumException {
    // d is the stride: 1 takes every codeword of the block, 2 takes every second one, which splits
    // the block into two interleaved halves.
    int d;
    if (startIndex == 0) {
      d = 1;
    } else {
      d = 2;
    }

    // First read into an array of ints
    int[] codewordBytes = new int[(dataCodewords + errorCodewords) / d];

    for (int i = 0; i < dataCodewords + errorCodewords; i++) {
      // startIndex 1 keeps even offsets and 2 keeps odd ones; the check repeats below so data
      // lands back in the slot it came from.
      if (startIndex == 0 || i % 2 == startIndex - 1) {
        codewordBytes[i / d] = rawCodeWords[i + numDataCodewords] & 0xff;
      }
    }

    try {
      // The error codewords are split the same way, so 40 per block gives 20 to each half.
      rsDecoder.decode(codewordBytes, errorCodewords / d);
    } catch (ReedSolomonException ignored) {
      // A failed correction of any block stops the whole decode.
      throw ChecksumException.getChecksumInstance();
    }
    // Copy back into array of bytes -- only need to worry about the bytes that were data
    // We don't care about errors in the error-correction codewords
    for (int i = 0; i < dataCodewords; i++) {
      if (startIndex == 0 || i % 2 == startIndex - 1) {
        rawCodeWords[i + numDataCodewords] = (byte) codewordBytes[i / d];
      }
    }

  }

  /**
   * <p>Decodes the symbol held in a bit matrix.</p>
   *
   * @param image {@link BitMatrix} holding the symbol
   * @param hints decoding hints; not used here
   * @return {@link DecoderResult} with the decoded data
   * @throws ChecksumException if error correction fails
   * @throws FormatException if the symbol uses an unsupported type
   */
  public DecoderResult decode(BitMatrix image, Map<DecodeHintType, ?> hints)
      throws ChecksumException, FormatException {

    // Read the raw codewords out of the bit matrix
    MatrixReader matrixData = new MatrixReader(image);

    byte[] rawCodeword = matrixData.read();

    // Correct the first block; the low nibble of its first codeword selects the layout of the rest
    correctBlock(rawCodeword, 10, 10, 0, 0);
    byte[] realCodeword;
    // Only types 2 to 5 are supported; any other value ends in a FormatException.
    int type = rawCodeword[0] & 0xf;
    if (type == 2 || type == 3 || type == 4) {
      correctBlock(rawCodeword, 84, 40, 20, 1);
      correctBlock(rawCodeword, 84, 40, 20, 2);
      realCodeword = new byte[10 + 84];
    } else if (type == 5) {
      correctBlock(rawCodeword, 68, 56, 20, 1);
      correctBlock(rawCodeword, 68, 56, 20, 2);
      realCodeword = new byte[10 + 68];
    } else {
      throw FormatException.getFormatInstance();
    }

    // Join the data codewords of the first block with those of the second block
    System.arraycopy(rawCodeword, 0, realCodeword, 0, 10);
    // The second block's data starts at offset 20, right after the first block's 20 codewords; for
    // type 5 this copies 68 bytes.
    System.arraycopy(rawCodeword, 20, realCodeword, 10, realCodeword.length-10);

    return ResultBuilder.build(realCodeword,type);

  }
}
