package cc.jalronia.godpen.content.json;

import cc.jalronia.godpen.content.text.Stringify;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.*;

class JsonStringifyTest {

    public static class Pen {
        public String name = "fountain";
        public int[] sizes = {1, 2};
        private double price = 2.5;

        public double getPrice() {
            return price;
        }
    }

    public record Ink(String color, int ml) {
    }

    @Test
    void valuesMapsCollectionsBeansRecordsAndFormatting() {
        // key order follows the source, for parsed documents and for maps alike
        assertEquals("{\"b\":1,\"a\":[1,2,3],\"c\":\"x\"}", Json.parse("{b: 1, a: [1, 2, 3,], c: 'x'}").stringify());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("z", new BigDecimal("1.50"));
        map.put("q", "say \"hi\"\n");
        map.put("list", List.of(1, true));
        map.put("set", new LinkedHashSet<>(List.of("s")));
        map.put("array", new String[]{"u", "v"});
        map.put("empty", Map.of());
        map.put("skipped", null);
        map.put("stringify", (Stringify) () -> "custom");
        map.put("json", Json.parse("[null]"));
        assertEquals("{\"z\":1.50,\"q\":\"say \\\"hi\\\"\\n\",\"list\":[1,true],\"set\":[\"s\"],\"array\":[\"u\",\"v\"],"
                + "\"empty\":{},\"stringify\":\"custom\",\"json\":[null]}", Json.stringify(map));

        // beans (public fields and getters) and records become objects
        Json pen = Json.parse(Json.stringify(new Pen()));
        assertEquals("fountain", pen.get("name").getString());
        assertEquals(2, pen.get("sizes").getSize());
        assertEquals(2.5, pen.get("price").getDouble(0), 0);
        assertEquals(3, pen.getSize());
        assertEquals(Map.of("color", "blue", "ml", java.math.BigInteger.valueOf(50)),
                Json.parse(Json.create(new Ink("blue", 50)).stringify()).getHashMap());

        // a date is written in the GMT text form
        assertTrue(Json.stringify(List.of(new Date(1_700_000_000_000L))).matches("\\[\"\\w{3} Nov 1[45] 2023 \\d\\d:\\d\\d:20 GMT\"]"));

        // formatted output indents nested objects by 4 spaces per level; arrays stay on one line
        String formatted = Json.stringifyFormat(Json.parse("{a: 1, b: {c: [1, 2], d: {}}}"));
        assertEquals("{\n"
                + "    \"a\": 1,\n"
                + "    \"b\": {\n"
                + "        \"c\": [1, 2],\n"
                + "        \"d\": {}\n"
                + "    }\n"
                + "}", formatted);
        assertEquals(formatted, Json.parse(formatted).stringifyFormat());
        assertEquals("null", Json.stringify(null));
        assertEquals("\"x\"", Json.create("x").toString());
        assertEquals("[]", Json.stringify(new ArrayList<>()));
    }
}
