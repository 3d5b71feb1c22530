/*
 * Keeps the most recent 32 pushed strings in a static array, overwriting slots in circular order.
 * The array and index are static and created only by the constructor, so getInstance must run
 * before push.
 */
package com.zalnolia.bankps_bj;

final class StringRingBuffer {
    private static StringRingBuffer instance;
    private static String[] buffer;
    private static int index;

    public StringRingBuffer() {
        super();
        StringRingBuffer.buffer = new String[32];
        StringRingBuffer.index = -1;
    }

    public static StringRingBuffer getInstance() {
        if(StringRingBuffer.instance == null) {
            StringRingBuffer.instance = new StringRingBuffer();
        }

        return StringRingBuffer.instance;
    }

    public static void push(String text) {
        // The index starts at -1, so the first push fills slot 0, and the push after slot 31 wraps
        // back to slot 0.
        StringRingBuffer.index = (++StringRingBuffer.index) % 32;
        StringRingBuffer.buffer[StringRingBuffer.index] = text;
    }
}
