package cc.jalronia.godpen.content.json;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class TranslateTest {

    public Map<Integer, List<Long>> typed;

    public static class Board {
        public Json data = Json.parse("{a: 1}");
        public Json count = Json.parse("1");
        public Map<Integer, List<Long>> pages = new HashMap<>(Map.of(1, new ArrayList<>(List.of(1L, 2L))));
    }

    @Test
    void fillReachesExistingJsonAndTypedMapEntries() throws Exception {
        Board board = new Board();
        Json data = board.data;
        Translate.fill(board, Map.of("data", Map.of("b", 2), "count", 5, "pages", Map.of("1", List.of("9"))));
        assertSame(data, board.data);
        assertEquals("{\"a\":1,\"b\":2}", board.data.stringify());
        assertEquals(5, board.count.getInt(0));
        // the existing entry under key 1 is merged, not replaced
        assertEquals(List.of(9L, 2L), board.pages.get(1));
        assertEquals(Integer.class, ClassType.create(Board.class.getField("pages").getGenericType()).getGenericType(0));
    }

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

    @Test
    void datesWrittenAsTextReadBackEastAndWestOfUtc() {
        Date date = new Date(1_700_000_000_000L);
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String id : new String[]{"GMT+08:00", "GMT-05:00"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                assertEquals(date, Translate.parseDate(Translate.parseString(date)), id);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void datesFormatOnSeveralThreadsAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            CountDownLatch start = new CountDownLatch(1);
            List<Future<Boolean>> results = new ArrayList<>();
            for (int n = 0; n < 4; n++) {
                Date date = new Date(1_000_000_000_000L + n * 123_456_789_000L);
                String expected = Translate.parseString(date);
                results.add(pool.submit(() -> {
                    start.await();
                    for (int i = 0; i < 2000; i++) {
                        if (!expected.equals(Translate.parseString(date))) return false;
                    }
                    return true;
                }));
            }
            start.countDown();
            for (Future<Boolean> result : results) assertTrue(result.get(30, TimeUnit.SECONDS));
        } finally {
            pool.shutdownNow();
        }
    }
}
