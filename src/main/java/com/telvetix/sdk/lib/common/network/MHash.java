/*
 * Computes a 64-bit hash of a byte range, or of a string's default-charset bytes, following the
 * MurmurHash64A scheme with the fixed values m and r. Full 8-byte little-endian blocks are mixed
 * into h one at a time, the 1 to 7 leftover bytes are folded in by the switch, and a final
 * shift-multiply-shift spreads the bits.
 */
package com.telvetix.sdk.lib.common.network;

public class MHash {
    private static final long m = 0xc6a4a7935bd1e995L;

    private static final int r = 47;

    public static long hash64(String str) {
        if (str == null || str.length() == 0) {
            return 0;
        }
        byte[] data = str.getBytes();
        return hash64(data, data.length);
    }

    public static long hash64(byte[] data, int length) {
        // Null, empty or zero-length input gives 0, the same as a null or empty string; only the
        // first length bytes are read, so length must not exceed data.length.
        if (data == null || data.length == 0 || length == 0) {
            return 0;
        }
        long h = 0xe17a1465L ^ (length * m);
        // For length 13, length8 is 5 and lengthInternal is 8: bytes 0-7 form one block and bytes
        // 8-12 go through cases 5 down to 1.
        int length8 = length & 7;
        int lengthInternal = length - length8;
        for (int index = 0; index < lengthInternal; index += 8) {
            // The top byte needs no & 255, since its sign-extended bits shift out past bit 63.
            long k = ((long) data[index + 7] << 56) +
                    ((long) (data[index + 6] & 255) << 48) +
                    ((long) (data[index + 5] & 255) << 40) +
                    ((long) (data[index + 4] & 255) << 32) +
                    ((long) (data[index + 3] & 255) << 24) +
                    (long) ((data[index + 2] & 255) << 16) +
                    (long) ((data[index + 1] & 255) << 8) +
                    (long) (data[index] & 255);
            k *= m;
            k ^= k >>> r;
            k *= m;
            h ^= k;
            h *= m;
        }
        // Cases fall through on purpose so each leftover byte is mixed in; every path, including
        // length8 of 0, ends in the default finalization.
        switch (length8) {
            case 7:
                h ^= (long) (data[lengthInternal + 6] & 255) << 48;
            case 6:
                h ^= (long) (data[lengthInternal + 5] & 255) << 40;
            case 5:
                h ^= (long) (data[lengthInternal + 4] & 255) << 32;
            case 4:
                h ^= (long) (data[lengthInternal + 3] & 255) << 24;
            case 3:
                h ^= (long) ((data[lengthInternal + 2] & 255) << 16);
            case 2:
                h ^= (long) ((data[lengthInternal + 1] & 255) << 8);
            case 1:
                h ^= (long) (data[lengthInternal] & 255);
                h *= m;
            default:
                h ^= h >>> r;
                h *= m;
                h ^= h >>> r;
                return h;
        }
    }
}
