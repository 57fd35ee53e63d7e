/*
 * Tests InputStreamBuilder, which chains single ints, byte arrays and streams into one InputStream
 * read in append order. The empty array is not counted, so five appends give size 4 and 1 + 2 + 3
 * + 1 = 7 available bytes. Each source is handed to the remove callback once it is used up, and a
 * single bulk read crosses source boundaries.
 */
package cc.jalronia.godpen.network;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class InputStreamBuilderTest {

    @Test
    void builderReadsIntsArraysAndStreamsInOrder() throws IOException {
        InputStreamBuilder builder = new InputStreamBuilder();
        List<InputStream> removed = new ArrayList<>();
        // The callback receives sources in the order they are drained, so the stream, the third
        // counted source, is at index 2 of the four.
        builder.setRemoveCallback(removed::add);
        InputStream stream = new ByteArrayInputStream(new byte[]{4, 5, 6});
        builder.append(1);
        builder.append(new byte[]{2, 3});
        builder.append(new byte[0]);
        builder.append(stream);
        builder.append(7);
        assertEquals(4, builder.size());
        assertEquals(7, builder.available());
        assertEquals(1, builder.read());
        byte[] buffer = new byte[10];
        // one read spans the array, the stream and the last int
        assertEquals(6, builder.read(buffer, 0, 10));
        assertArrayEquals(new byte[]{2, 3, 4, 5, 6, 7}, Arrays.copyOf(buffer, 6));
        // Once every source is drained, both read forms return -1.
        assertEquals(-1, builder.read());
        assertEquals(-1, builder.read(buffer, 0, 10));
        assertEquals(4, removed.size());
        assertSame(stream, removed.get(2));
    }
}
