package cc.jalronia.godpen.content.json;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.*;

class TranslateTest {

    public Map<Integer, List<Long>> typed;

    @Test
    void translateToClassesGenericTypesAndTypes() throws Exception {
        assertEquals(12, Translate.translate("12", int.class));
        assertEquals(12L, Translate.translate(" '12' ", Long.class));
        assertEquals(new BigDecimal("1.5"), Translate.translate("1.5", BigDecimal.class));
        assertEquals("7", Translate.translate(7, String.class));
        assertEquals(Boolean.TRUE, Translate.translate("true", Boolean.class));
        assertEquals('A', Translate.translate(65, char.class));
        assertArrayEquals(new int[]{1, 2}, Translate.translate(List.of("1", 2), int[].class));
        assertArrayEquals(new byte[]{1, 2}, Translate.translate("[1, 2]", byte[].class));

        ArrayList<Integer> list = Translate.translate(List.of("1", "2"), new GenericType<>(ArrayList.class, Integer.class));
        assertEquals(List.of(1, 2), list);
        Set<String> set = Translate.translate(new Object[]{"a", "b"}, new GenericType<>(Set.class, String.class));
        assertEquals(Set.of("a", "b"), set);

        // a Map<Integer, ...> target gets Integer keys
        Map<String, Object> source = new LinkedHashMap<>();
        source.put("3", List.of("30"));
        source.put("1", List.of(10, "11"));
        Type type = TranslateTest.class.getField("typed").getGenericType();
        @SuppressWarnings("unchecked")
        Map<Integer, List<Long>> typed = (Map<Integer, List<Long>>) Translate.translate(source, type);
        assertEquals(Set.of(3, 1), typed.keySet());
        assertEquals(List.of(10L, 11L), typed.get(1));
        assertEquals(List.of("z", "a", "m"), new ArrayList<>(Translate.parseHashMap("{z: 1, a: 2, m: 3}").keySet()));

        assertNull(Translate.translate("abc", Integer.class));
        assertEquals(0, Translate.translate("abc", int.class));
    }

    @Test
    void gmtTextRoundTripsWestOfUtc() {
        assertEquals(new Date(0), Translate.parseDate(Translate.getGMTString(0L)));
        assertEquals(new Date(0), Translate.parseDate("01 Jan 1970 00:00:00 GMT"));
        // a zone named in the text moves the instant the right way
        assertEquals(0L, Translate.parseDate("Wed Dec 31 1969 19:00:00 GMT-0500").getTime());
        assertNull(Translate.parseDate("not a date"));

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        try {
            // west of UTC the offset is written with one sign and read back to the same instant
            String west = Translate.getLocalGMTString(0L);
            assertTrue(west.endsWith("GMT-0500"), west);
            assertEquals(0L, Translate.parseDate(west).getTime());
            assertEquals(0L, Translate.parseDate(Translate.getGMTString(0L)).getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
