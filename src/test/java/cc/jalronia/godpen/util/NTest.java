/*
 * Pins the results expected from the N helpers with fixed inputs and round trips: byte-order
 * conversion, splitting and joining text, number parsing and formatting, hex, MD5 and Unicode
 * escapes, random codes and backslash escapes.
 */
package cc.jalronia.godpen.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

class NTest {

    @Test
    void bytesInBothByteOrders() {
        // Little-endian puts the lowest byte 0x78 first; big-endian keeps the written order.
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, N.littleEndianInt(0x12345678));
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, N.bigEndianInt(0x12345678));
        // The high bit is set so the round trip also covers a negative long.
        long big = 0x8123456789abcdefL;
        assertEquals(big, N.littleEndianLong(N.littleEndianLong(big)));
        assertEquals(big, N.bigEndianLong(N.bigEndianLong(big)));
        assertEquals(-2, N.littleEndianInt(N.littleEndianInt(-2)));
        assertEquals(-2, N.bigEndianInt(N.bigEndianInt(-2)));
        assertEquals((short) -300, N.littleEndianShort(N.littleEndianShort((short) -300)));
        assertEquals((short) -300, N.bigEndianShort(N.bigEndianShort((short) -300)));
    }

    @Test
    void text() {
        // Empty pieces before and between separators are kept, but the trailing separator adds no
        // empty last piece.
        assertArrayEquals(new String[]{"", "a", "", "b"}, N.split(",a,,b,", ','));
        assertArrayEquals(new String[]{"a", "b"}, N.split("a::b", "::"));
        // The empty first element leaves no leading comma in the expected text.
        assertEquals("a,b", N.join(List.of("", "a", "b"), ','));
        assertEquals("007", N.before(7, 3));
        // A number longer than the width is returned unpadded.
        assertEquals("1234", N.before(1234, 3));
        assertEquals("ababab", N.pow("ab", 3));
        StringBuilder sb = new StringBuilder("xy");
        // Three dashes are inserted at index 1 of the builder, between x and y.
        N.pow("-", 3, sb, 1);
        assertEquals("x---y", sb.toString());
        assertTrue(N.isNumber("0123"));
        assertFalse(N.isNumber("-1"));
        int[] array = {1, 2, 3, 4, 5};
        N.reverse(array);
        assertArrayEquals(new int[]{5, 4, 3, 2, 1}, array);
    }

    @Test
    void numbers() {
        assertEquals(3, N.toInt(2.5));
        // Both halves are expected to round away from zero: 2.5 to 3 and -2.5 to -3.
        assertEquals(-3, N.toInt(-2.5F));
        assertEquals(-12, N.toInt("x-12y34"));
        // A minus sign counts only directly before the digits: x-12y34 gives -12, but the space in
        // - 5 drops the sign.
        assertEquals(5, N.toInt("- 5"));
        assertEquals(9, N.toInt("none", 9));
        assertNull(N.toIntObject("none", null));
        assertEquals(-3.5, N.toDouble("$-3.5kg"));
        assertEquals(1.0, N.toDouble("abc", 1.0));
        assertEquals(6, N.gcd(12, 18));
        assertEquals(12, N.lcm(4, 6));
        assertEquals(243, N.pow(3, 5));
        assertEquals(1L << 40, N.pow(2L, 40));
        assertEquals(0.125, N.pow(0.5, 3));
        assertEquals("1.5", N.toFixed(1.5, 2));
        // -2.718 gives -2.71, so digits past the second are cut rather than rounded, and 1.5 above
        // keeps no trailing zero.
        assertEquals("-2.71", N.toFixed(-2.718, 2));
        // 1536 is 1.5 times 1024.
        assertEquals("1.5KB", N.size(1536));
        assertEquals("0B", N.size(0));
        assertEquals(3, N.occupied(2.1));
        // 0x10000 is 2 to the 16th, which takes 17 bits; for -5 the expected 3 matches the bits of
        // 5.
        assertEquals(17, N.binaryLength(0x10000));
        assertEquals(3, N.binaryLength(-5));
        assertEquals("00000101", N.positiveToBinaryString(5, 8));
        // The low 8 bits of -2 in two's complement.
        assertEquals("11111110", N.toBinaryString(-2L, 8));
        assertEquals(Long.toBinaryString(-1L), N.toBinaryString(-1L));
        assertEquals("0", N.toBinaryString(0));
        assertEquals(N.toBinaryString(5L), N.toBinaryString(5.0));
        // 27 is 1 times 26 plus 1, giving B twice, so A stands for 0.
        assertEquals("BB", N.parse26(27));
        assertEquals("10", N.parse36(36));
    }

    @Test
    void hexMd5AndUnicode() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", N.md5("abc"));
        assertEquals(N.md5("abc"), N.md5("abc".getBytes()));
        assertArrayEquals(new char[]{'f', '3'}, N.encodeHex((byte) 0xF3));
        assertEquals(11, N.decodeHex('B'));
        assertEquals(11, N.decodeHex('b'));
        assertEquals("0041", N.unicode('A'));
        String encoded = N.encodeUnicode("a汉\"", c -> c == '"' ? "\\\"" : null);
        assertEquals("a\\u6c49\\\"", encoded);
        assertEquals("a汉\"", N.decodeUnicode(encoded));
    }

    @Test
    void randomUuidAndSoleCode() {
        assertTrue(N.uuid().matches("[0-9a-f]{32}"));
        assertTrue(N.randomCode(20).matches("[a-z]{20}"));
        // The same seed must yield the same code.
        assertEquals(N.randomCode(new Random(7), 12), N.randomCode(new Random(7), 12));
        for (int i = 0; i < 100; i++) assertTrue(N.random(3) < 3);
        assertThrows(IllegalAccessError.class, () -> N.random(-1));
        Set<String> codes = new HashSet<>();
        // Five thousand codes in a row must all differ.
        for (int i = 0; i < 5000; i++) assertTrue(codes.add(N.soleCode()));
    }

    @Test
    void escapeAndParseEscape() {
        String source = "q\"'\\\t\n\r\b\f\0z";
        StringBuilder escaped = new StringBuilder();
        for (char c : source.toCharArray()) escaped.append(N.escape(c));
        assertEquals("q\\\"\\'\\\\\\t\\n\\r\\b\\f\\0z", escaped.toString());
        // parsing stops at the unescaped end char and returns the index after it
        String text = escaped + "\\u0041\"rest";
        StringBuilder parsed = new StringBuilder();
        // Parsing starts at index 0, and the double quote is the closing char.
        int index = N.parseEscape(parsed, text.toCharArray(), 0, '"');
        assertEquals(source + "A", parsed.toString());
        assertEquals("rest", text.substring(index));
    }
}
