/**
 * TEA-style block cipher keyed by a 64-bit value.
 */
public final class XteaCipher {
    /** Round delta constant. */
    private static final int XTEA_DELTA = -1640531527;
    /** Number of Feistel rounds. */
    private static final int XTEA_ROUNDS = 32;
    /** Key words. */
    private int[] key = new int[4];

    /**
     * Creates a cipher whose key is the given value written twice.
     *
     * param key key value
     */
    public XteaCipher(long key) {
        byte[] keyData = new byte[16];
        keyData[0] = (byte) ((key >> 56) & 0xFF);
        keyData[1] = (byte) ((key >> 48) & 0xFF);
        keyData[2] = (byte) ((key >> 40) & 0xFF);
        keyData[3] = (byte) ((key >> 32) & 0xFF);
        keyData[4] = (byte) ((key >> 24) & 0xFF);
        keyData[5] = (byte) ((key >> 16) & 0xFF);
        keyData[6] = (byte) ((key >> 8) & 0xFF);
        keyData[7] = (byte) (key & 0xFF);
        keyData[8] = (byte) ((key >> 56) & 0xFF);
        keyData[9] = (byte) ((key >> 48) & 0xFF);
        keyData[10] = (byte) ((key >> 40) & 0xFF);
        keyData[11] = (byte) ((key >> 32) & 0xFF);
        keyData[12] = (byte) ((key >> 24) & 0xFF);
        keyData[13] = (byte) ((key >> 16) & 0xFF);
        keyData[14] = (byte) ((key >> 8) & 0xFF);
        keyData[15] = (byte) (key & 0xFF);
        int index = 0;
        for (int i = 0; i < 4; i++) {
            this.key[i] = (keyData[index++] & 0xFF) |
                    ((keyData[index++] & 0xFF) << 8) |
                    ((keyData[index++] & 0xFF) << 16) |
                    ((keyData[index++] & 0xFF) << 24);
        }
    }

    /**
     * Returns decrypted payload bytes, or null if the input length is invalid.
     *
     * param ciphertext encrypted bytes
     * @return decrypted byte array
     */
    public final byte[] decrypt(byte[] ciphertext) {
        if (ciphertext.length % 4 == 0 && (ciphertext.length >> 2) % 2 == 1) {
            int[] words = new int[ciphertext.length >> 2];
            packBytesToInts(ciphertext, words, 0);
            if (words.length % 2 == 1) {
                int offset = 1;
                while (offset < words.length) {
                    int round = XTEA_ROUNDS;
                    int v0 = words[offset];
                    int v1 = words[offset + 1];
                    int sum = XTEA_DELTA * round;
                    while (round-- > 0) {
                        v1 -= ((v0 << 4) + key[2] ^ v0) + (sum ^ v0 >>> 5) + key[3];
                        v0 -= ((v1 << 4) + key[0] ^ v1) + (sum ^ v1 >>> 5) + key[1];
                        sum -= XTEA_DELTA;
                    }
                    words[offset] = v0;
                    words[offset + 1] = v1;
                    offset += 2;
                }
            }

            // the first word holds the plaintext length
            return unpackIntsToBytes(words, 1, words[0]);
        }
        return null;
    }

    /**
     * Encrypts the payload words in place.
     *
     * param buffer word payload
     */
    final void encrypt(int[] buffer) {
        if (buffer.length % 2 == 1) {
            int offset = 1;
            while (offset < buffer.length) {
                int round = XTEA_ROUNDS;
                int v0 = buffer[offset];
                int v1 = buffer[offset + 1];
                int sum = 0;
                while (round-- > 0) {
                    sum += XTEA_DELTA;
                    v0 += ((v1 << 4) + key[0] ^ v1) + (sum ^ v1 >>> 5) + key[1];
                    v1 += ((v0 << 4) + key[2] ^ v0) + (sum ^ v0 >>> 5) + key[3];
                }
                buffer[offset] = v0;
                buffer[offset + 1] = v1;
                offset += 2;
            }
        }
    }

    /**
     * Packs bytes big-endian into ints starting at the given offset.
     *
     * param source source bytes
     * param target destination ints
     * param targetOffset destination offset
     */
    static void packBytesToInts(byte[] source, int[] target, int targetOffset) {
        if (targetOffset + (source.length >> 2) <= target.length) {
            target[targetOffset] = 0;
            int shift = 24;
            for (int index = 0; index < source.length; index++) {
                target[targetOffset] |= (source[index] & 0xFF) << shift;
                if (shift == 0) {
                    targetOffset++;
                    shift = 24;
                    if (targetOffset < target.length) {
                        target[targetOffset] = 0;
                    }
                } else {
                    shift -= 8;
                }
            }
        }
    }

    /**
     * Unpacks big-endian ints into the given number of bytes.
     *
     * param source source ints
     * param sourceOffset source offset
     * param length target length
     * @return unpacked byte array, or null if the source is too short
     */
    static byte[] unpackIntsToBytes(int[] source, int sourceOffset, int length) {
        if (length <= (source.length - sourceOffset) << 2) {
            byte[] target = new byte[length];
            int targetOffset = sourceOffset;
            int shift = 0;
            for (int index = 0; index < target.length; index++) {
                target[index] = (byte) (source[targetOffset] >> 24 - (shift << 3));
                shift++;
                if (shift == 4) {
                    shift = 0;
                    targetOffset++;
                }
            }
            return target;
        }
        return null;
    }
}
