/*
 * Decodes a UPC-E barcode row. The middle holds six digits, each read with L or G parity, and the
 * parity pattern itself gives the number system (0 or 1) and the check digit, so a full result has
 * eight digits. For checksum verification, the digits are expanded to the equivalent twelve-digit
 * form and passed to the parent's check. The end guard is a six-element 1:1:1:1:1:1 pattern.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import bits.BitArray;

public final class UpcEReader extends GuestAddCallback {
    /**
     * These counters are shared scratch space, so one instance must not decode two rows at once.
     */
    public final int[] decodeMiddleCounters = new int[4];
    public static final int[] MIDDLE_END_PATTERN = {1, 1, 1, 1, 1, 1};
    public static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERNS = {
            {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
            {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}
    };

    @Override
    public int decodeMiddle(BitArray row, int[] startRange, StringBuilder result)
            throws NotFoundException {
        final int[] counters = decodeMiddleCounters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.size;
        int rowOffset = startRange[1];

        int lgPatternFound = 0;

        // Stops early if the row runs out before six digits are read.
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            int bestMatch = GuestAddCallback.decodeDigit(row, counters, rowOffset, GuestAddCallback.L_AND_G_PATTERNS);
            // A match of 10 or above comes from the G-parity set, so % 10 gives the digit value.
            result.append((char) ('0' + bestMatch % 10));
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                // The first digit sets bit 5 and the sixth sets bit 0; for example, parities
                // G,G,G,L,L,L give 32+16+8 = 0x38, which matches number system 0 with check digit
                // 0.
                lgPatternFound |= 1 << (5 - x);
            }
        }

        // The L/G parity pattern of the six digits encodes the number system and the check digit
        for (int numSys = 0; numSys <= 1; numSys++) {
            for (int d = 0; d < 10; d++) {
                if (lgPatternFound == NUMSYS_AND_CHECK_DIGIT_PATTERNS[numSys][d]) {
                    // The number system goes in front of the six digits and the check digit after
                    // them.
                    result.insert(0, (char) ('0' + numSys));
                    result.append((char) ('0' + d));
                    return rowOffset;
                }
            }
        }
        // Reached when the parity pattern matches no entry in either row of the table.
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public int[] decodeEnd(int rowIndex, BitArray row) {
        return GuestAddCallback.findGuardPattern(row, rowIndex, true, MIDDLE_END_PATTERN, new int[6]);
    }

    @Override
    public boolean checkChecksum(String s) throws FormatException {
        char[] chars = new char[6];
        // Copies the six middle digits, so s must have at least seven characters.
        s.getChars(1, 7, chars, 0);
        StringBuilder mfrTemp = new StringBuilder(12);
        mfrTemp.append(s.charAt(0));
        char lastChar = chars[5];
        // The last middle digit decides where the zeros go; for example, "0123453" with case '3'
        // becomes "0" + "123" + "00000" + "45" = "01230000045".
        switch (lastChar) {
            case '0':
            case '1':
            case '2':
                mfrTemp.append(chars, 0, 2);
                mfrTemp.append(lastChar);
                mfrTemp.append("0000");
                mfrTemp.append(chars, 2, 3);
                break;
            case '3':
                mfrTemp.append(chars, 0, 3);
                mfrTemp.append("00000");
                mfrTemp.append(chars, 3, 2);
                break;
            case '4':
                mfrTemp.append(chars, 0, 4);
                mfrTemp.append("00000");
                mfrTemp.append(chars[4]);
                break;
            default:
                mfrTemp.append(chars, 0, 5);
                mfrTemp.append("0000");
                mfrTemp.append(lastChar);
                break;
        }
        // The check digit is added only when present; every case yields ten digits after the
        // first, so a seven-character input gives eleven digits.
        if (s.length() >= 8) {
            mfrTemp.append(s.charAt(7));
        }
        return super.checkChecksum(mfrTemp.toString());
    }

    @Override
    public BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

}
