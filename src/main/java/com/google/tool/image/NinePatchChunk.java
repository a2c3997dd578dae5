/*
 * Parses the serialized nine-patch chunk stored in a bitmap into padding, stretch divisions and
 * region colours, reading every field in the platform's native byte order.
 */
package com.google.tool.image;

import android.graphics.Rect;

import com.google.tool.StringConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {

    public Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    public static NinePatchChunk parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

        byte wasSerialized = buffer.get();
        // A zero first byte means the chunk was not serialized, and the caller gets null.
        if (wasSerialized == 0) {
            return null;
        }

        NinePatchChunk chunk = new NinePatchChunk();
        // The counts are single bytes, read in the order x, y, then colours.
        chunk.xDivs = new int[buffer.get()];
        chunk.yDivs = new int[buffer.get()];
        chunk.colors = new int[buffer.get()];
        // Division counts must be nonzero and even: 2 or 4 pass, while 0 or 3 throw with the count
        // in the message. The colour count is not checked.
        validateCount(chunk.xDivs.length);
        validateCount(chunk.yDivs.length);

        buffer.getInt(); // skip unused field
        buffer.getInt(); // skip unused field
        // The data stores padding as left, right, top, bottom, which is not the order of Rect's
        // constructor.
        chunk.padding.left = buffer.getInt();
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();
        buffer.getInt(); // skip unused field
        // The three arrays follow the fixed header in this order, each filled with as many ints as
        // its count byte gave.
        readInts(chunk.xDivs, buffer);
        readInts(chunk.yDivs, buffer);
        readInts(chunk.colors, buffer);

        return chunk;
    }

    private static void validateCount(int xOrYDivCount) {
        if (xOrYDivCount == 0 || (xOrYDivCount & 1) != 0) {
            throw new RuntimeException(StringConstants.PARSE_ERROR + ":" + xOrYDivCount);
        }
    }

    private static void readInts(final int[] buffer, ByteBuffer stream) {
        final int count = buffer.length;
        for (int i = 0; i < count; ++ i) {
            buffer[i] = stream.getInt();
        }
    }


}
