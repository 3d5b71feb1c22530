/*
 * Computes the 16-byte MD5 hash of a whole byte array in one static call. digest makes a fresh
 * instance and feeds the data to update, which gathers input in the 64-byte buffer and runs
 * transform on each complete block. The padding and the message bit length are then fed the same
 * way, so the last block is completed and transformed. transform mixes one block into the four
 * state words, and encodeLong writes them out low byte first as the result. Each digest call uses
 * its own instance, so calls share no state.
 */
package com.zalnolia.bankps_bj;

/**
 * MD5 message digest
 */
public final class Md5Digest {
    /**
     * Only the first padLen bytes (1 to 64) are used: one 0x80 byte and then zeros, so data plus
     * padding ends 8 bytes short of a block boundary.
     */
    static final byte[] PADDING = {
            (byte) 0x80, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Held in longs, but only the low 32 bits count, since each step truncates to int before
     * rotating and encodeLong keeps only the low 32 bits.
     */
    private long[] state = new long[4];
    /**
     * Message length in bits, low word first; bytes mod 64 of it gives the fill position in
     * buffer.
     */
    private long[] count = new long[2];
    private byte[] buffer = new byte[64];
    private byte[] digest = new byte[16];

    public Md5Digest() {
        reset();
    }

    /**
     * Widens to 0..255, e.g. -16 becomes 240, so shifting it into a word sets no stray high bits.
     */
    private static long unsignedByte(byte b) {
        if (b<0) {
            return b&255;
        } else {
            return b;
        }
    }

    /**
     * Writes nBytes/4 words, low byte first, from the low 32 bits of each; nBytes must be a
     * multiple of 4.
     */
    private static void encodeLong(byte[] output, long[] input, int nBytes) {
        int inOfs = 0;
        for(int i=0;i<nBytes;i+=4) {
            output[i] = (byte) (input[inOfs]&0xff);
            output[i + 1] = (byte)((input[inOfs]>>>8)&0xff);
            output[i + 2] = (byte) ((input[inOfs] >>> 16) & 0xff);
            output[i + 3] = (byte)((input[inOfs]>>>24)&0xff);
            inOfs += 1;
        }
    }

    private static void copyBytes(byte[] bufOut, byte[] bufIn, int outOfs, int inOfs, int byteCount) {
        int outIdx = outOfs;
        int inIdx = inOfs;
        for(int n=0;n<byteCount;n++) {
            bufOut[outIdx++] = bufIn[inIdx++];
        }
    }

    /**
     * Feed inputLen bytes of input into the digest, transforming each full 64 byte block
     */
    private void update(byte[] input, int inputLen) {
        int nBufOfs = 0;
        byte[] buf = new byte[64];
        // Bytes already waiting in buffer from earlier calls, taken from the bit count before it
        // grows.
        int index = (int) ((count[0]>>>3)&0x3f);
        count[0] += inputLen<<3;
        if (count[0]<inputLen<<3) {
            ++count[1];
        }
        count[1] += inputLen>>>29;
        int nRemaining = 64 - index;
        // With index 60 and inputLen 10, 4 bytes complete the buffered block, which is
        // transformed, and the other 6 go to buffer[0..5]; with index 0 and inputLen 10, all 10
        // are only buffered.
        if (inputLen>=nRemaining) {
            copyBytes(buffer,input,index,0,nRemaining);
            transform(buffer);
            // Runs while at least 64 unprocessed bytes remain from offset nRemaining.
            for(;nRemaining+63<inputLen;nRemaining+=64) {
                copyBytes(buf,input,0,nRemaining,64);
                transform(buf);
            }
        } else {
            nRemaining = 0;
            nBufOfs = index;
        }
        // Keeps the unprocessed tail (0 to 63 bytes) for the next call or for padding.
        copyBytes(buffer,input,nBufOfs,nRemaining,inputLen-nRemaining);
    }

    private void reset() {
        count[0] = 0;
        count[1] = 0;
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }

    /**
     * Mixes b, c and d, adds x, the constant and a, rotates the low 32 bits left by s and adds b;
     * 0xFFFFFFFF is the int -1, widened to a long of all ones, so XOR with it is a full bitwise
     * not.
     */
    private static long stepF(long a, long b, long c, long d, long x, long s, long ac) {
        long t = (((b&c) | ((b^0xFFFFFFFF)&d)) + x) + ac + a;
        return (((int) t>>>(int)(32-s)) | ((int) t<<(int)s)) + b;
    }

    private static long stepG(long a, long b, long c, long d, long x, long s, long ac) {
        long t = (((b&d) | (c&(d^0xFFFFFFFF))) + x) + ac + a;
        return (((int) t>>>(int)(32-s)) | ((int) t<<(int)s)) + b;
    }

    private static long stepH(long a, long b, long c, long d, long x, long s, long ac) {
        long t = ((b^c^d) + x) + ac + a;
        return (((int) t>>>(int)(32-s)) | ((int) t<<(int)s)) + b;
    }

    private static long stepI (long a,long b,long c,long d,long x,long s,long ac) {
        long t = (((b|(d^0xFFFFFFFF))^c) + x) + ac + a;
        return (((int) t>>>(int)(32-s)) | ((int) t<<(int)s)) + b;
    }


    /**
     * The block must hold 64 bytes; it is read as sixteen little-endian words.
     */
    private void transform(byte[] block) {
        long a,b,c,d;
        long state0,state1,state2,state3;

        a = state0 = state[0];
        b = state1 = state[1];
        c = state2 = state[2];
        d = state3 = state[3];

        long[] x = new long[16];
        int inIdx = 0;
        for(int n=0;n<64;n+=4) {
            x[inIdx] = unsignedByte(block[n]) | unsignedByte(block[n+1])<<8 | unsignedByte(block[n+2])<<16 | unsignedByte(block[n+3])<<24;
            inIdx += 1;
        }

        // Four rounds of sixteen steps, each round with its own step function, shift amounts and
        // word order; each step updates one of a, b, c, d in turn.
        a = stepF(a, b, c, d, x[0], 7, 3614090360L);
        d = stepF(d, a, b, c, x[1], 12, 3905402710L);
        c = stepF(c, d, a, b, x[2], 17, 606105819);
        b = stepF(b, c, d, a, x[3], 22, 3250441966L);
        a = stepF(a, b, c, d, x[4], 7, 4118548399L);
        d = stepF(d, a, b, c, x[5], 12, 1200080426);
        c = stepF(c, d, a, b, x[6], 17, 2821735955L);
        b = stepF(b, c, d, a, x[7], 22, 4249261313L);
        a = stepF(a, b, c, d, x[8], 7, 1770035416);
        d = stepF(d, a, b, c, x[9], 12, 2336552879L);
        c = stepF(c, d, a, b, x[10], 17, 4294925233L);
        b = stepF(b, c, d, a, x[11], 22, 2304563134L);
        a = stepF(a, b, c, d, x[12], 7, 1804603682);
        d = stepF(d, a, b, c, x[13], 12, 4254626195L);
        c = stepF(c, d, a, b, x[14], 17, 2792965006L);
        b = stepF(b, c, d, a, x[15], 22, 1236535329);

        a = stepG(a, b, c, d, x[1], 5, 4129170786L);
        d = stepG(d, a, b, c, x[6], 9, 3225465664L);
        c = stepG(c, d, a, b, x[11], 14, 643717713);
        b = stepG(b, c, d, a, x[0], 20, 3921069994L);
        a = stepG(a, b, c, d, x[5], 5, 3593408605L);
        d = stepG(d, a, b, c, x[10], 9, 38016083);
        c = stepG(c, d, a, b, x[15], 14, 3634488961L);
        b = stepG(b, c, d, a, x[4], 20, 3889429448L);
        a = stepG(a, b, c, d, x[9], 5, 568446438);
        d = stepG(d, a, b, c, x[14], 9, 3275163606L);
        c = stepG(c, d, a, b, x[3], 14, 4107603335L);
        b = stepG(b, c, d, a, x[8], 20, 1163531501);
        a = stepG(a, b, c, d, x[13], 5, 2850285829L);
        d = stepG(d, a, b, c, x[2], 9, 4243563512L);
        c = stepG(c, d, a, b, x[7], 14, 1735328473);
        b = stepG(b, c, d, a, x[12], 20, 2368359562L);

        a = stepH(a, b, c, d, x[5], 4, 4294588738L);
        d = stepH(d, a, b, c, x[8], 11, 2272392833L);
        c = stepH(c, d, a, b, x[11], 16, 1839030562);
        b = stepH(b, c, d, a, x[14], 23, 4259657740L);
        a = stepH(a, b, c, d, x[1], 4, 2763975236L);
        d = stepH(d, a, b, c, x[4], 11, 1272893353);
        c = stepH(c, d, a, b, x[7], 16, 4139469664L);
        b = stepH(b, c, d, a, x[10], 23, 3200236656L);
        a = stepH(a, b, c, d, x[13], 4, 681279174);
        d = stepH(d, a, b, c, x[0], 11, 3936430074L);
        c = stepH(c, d, a, b, x[3], 16, 3572445317L);
        b = stepH(b, c, d, a, x[6], 23, 76029189);
        a = stepH(a, b, c, d, x[9], 4, 3654602809L);
        d = stepH(d, a, b, c, x[12], 11, 3873151461L);
        c = stepH(c, d, a, b, x[15], 16, 530742520);
        b = stepH(b, c, d, a, x[2], 23, 3299628645L);

        a = stepI(a, b, c, d, x[0], 6, 4096336452L);
        d = stepI(d, a, b, c, x[7], 10, 1126891415);
        c = stepI(c, d, a, b, x[14], 15, 2878612391L);
        b = stepI(b, c, d, a, x[5], 21, 4237533241L);
        a = stepI(a, b, c, d, x[12], 6, 1700485571);
        d = stepI(d, a, b, c, x[3], 10, 2399980690L);
        c = stepI(c, d, a, b, x[10], 15, 4293915773L);
        b = stepI(b, c, d, a, x[1], 21, 2240044497L);
        a = stepI(a, b, c, d, x[8], 6, 1873313359);
        d = stepI(d, a, b, c, x[15], 10, 4264355552L);
        c = stepI(c, d, a, b, x[6], 15, 2734768916L);
        b = stepI(b, c, d, a, x[13], 21, 1309151649);
        a = stepI(a, b, c, d, x[4], 6, 4149444226L);
        d = stepI(d, a, b, c, x[11], 10, 3174756917L);
        c = stepI(c, d, a, b, x[2], 15, 718787259);
        b = stepI(b, c, d, a, x[9], 21, 3951481745L);

        // Adds the round results to the words from before this block, so each block builds on all
        // earlier ones.
        state[0] = state0 + a;
        state[1] = state1 + b;
        state[2] = state2 + c;
        state[3] = state3 + d;
    }

    public static byte[] digest(byte[] data) {
        Md5Digest c = new Md5Digest();
        c.reset();
        c.update(data, data.length);
        byte[] bits = new byte[8];
        // Captured before padding, since padding also advances count.
        encodeLong(bits, c.count, 8);
        // Data of 10 bytes gives index 10 and padLen 46, so 56 + 8 bytes fill one block; 60 bytes
        // gives padLen 60, so 120 + 8 bytes end at two blocks.
        int index = (int) (c.count[0]>>>3) & 0x3f;
        int padLen = index<56 ? 56-index : 120-index;
        c.update(PADDING,padLen);
        c.update(bits,8);
        // By now every byte has been transformed, so the state words are the final hash.
        encodeLong(c.digest,c.state,16);
        return c.digest;
    }
}
