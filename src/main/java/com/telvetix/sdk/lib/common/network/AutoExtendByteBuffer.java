/*
 * Accumulates ints, floats and string bytes into a heap ByteBuffer that doubles its capacity when
 * a write would overflow, so callers need not size it up front. Each write goes through ensureSize
 * first; the meaningful bytes are array() up to position(), which getLongHash passes to
 * MHash.hash64.
 */
package com.telvetix.sdk.lib.common.network;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AutoExtendByteBuffer {
    private ByteBuffer mBuffer;

    public AutoExtendByteBuffer(int size) {
        // A request of 0 or -5 becomes 16; a zero capacity would make the doubling in ensureSize
        // loop forever.
        if (size <= 16) {
            size = 16;
        }
        mBuffer = ByteBuffer.allocate(size);
    }

    private void ensureSize(int len) {
        int byteBufferPos = mBuffer.position();
        int max = mBuffer.capacity();
        int total = byteBufferPos + len;
        if (total <= max) {
            return;
        }
        // At position 1022 in a 1024-byte buffer, putInt needs 1026, so max doubles once to 2048.
        while (total > max) {
            max = max << 1;
        }
        ByteBuffer byteBuffer = ByteBuffer.allocate(max);
        ((Buffer) mBuffer).flip();
        byteBuffer.put(mBuffer);
        mBuffer = byteBuffer;
    }

    public void putInt(int value) {
        ensureSize(4);
        mBuffer.putInt(value);
    }


    public void putFloat(float value) {
        ensureSize(4);
        mBuffer.putFloat(value);
    }

    public void putString(String str) {
        if (str == null || str.isEmpty()) {
            return;
        }
        // Default-charset bytes with no length or separator, so "ab" then "c" equals "a" then
        // "bc"; null and empty add nothing.
        byte[] data = str.getBytes();
        ensureSize(data.length);
        mBuffer.put(data);
    }

    public final byte[] array() {
        return mBuffer.array();
    }

    public final int position() {
        return mBuffer.position();
    }

    public ByteBuffer getmBuffer() {
        return mBuffer;
    }

    public long getLongHash() {
        return MHash.hash64(mBuffer.array(), mBuffer.position());
    }
}
