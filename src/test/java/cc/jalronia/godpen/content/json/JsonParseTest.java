package cc.jalronia.godpen.content.json;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JsonParseTest {

    @Test
    void lenientGrammarGivesTheMatchingNodes() {
        Json json = Json.parse("{name: 'godpen', 'size': 3, price: 2.5, ok: true, off: FALSE, none: null,"
                + " \"tags\": ['a', \"b\",], nested: {x: -1,},}");
        assertInstanceOf(JsonMap.class, json);
        assertEquals(List.of("name", "size", "price", "ok", "off", "none", "tags", "nested"),
                List.copyOf(json.getHashMap().keySet()));
        assertInstanceOf(JsonString.class, json.get("name"));
        assertEquals("godpen", json.get("name").getString());
        assertInstanceOf(JsonNumber.class, json.get("size"));
        assertEquals(BigInteger.valueOf(3), json.get("size").getObject());
        assertEquals(new BigDecimal("2.5"), json.get("price").getObject());
        assertEquals(new BigDecimal("1e5"), Json.parse("[1e5]").get(0).getObject());
        assertInstanceOf(JsonBoolean.class, json.get("ok"));
        assertEquals(Boolean.TRUE, json.get("ok").getBooleanObject());
        assertEquals(Boolean.FALSE, json.get("off").getBooleanObject());
        assertInstanceOf(JsonNull.class, json.get("none"));
        assertTrue(json.getHashMap().containsKey("none"));
        assertInstanceOf(JsonList.class, json.get("tags"));
        assertEquals(Arrays.asList("a", "b"), json.get("tags").getArrayList());
        assertEquals(-1, json.get("nested").get("x").getInt(0));
    }

    @Test
    void trailingCommaInAnArrayAddsNoElement() {
        assertEquals(Arrays.asList(BigInteger.ONE, BigInteger.TWO), Json.parse("[1,2,]").getArrayList());
        assertEquals(Arrays.asList(BigInteger.ONE, BigInteger.TWO), Json.parse("[1, 2 , ]").getArrayList());
        assertEquals(2, Json.parse("[{a: 1}, [2],]").getSize());
        assertEquals(0, Json.parse("[]").getSize());
        assertEquals(Arrays.asList("x"), Json.parse("{k: ['x',],}").get("k").getArrayList());
    }

    @Test
    void blankInputIsNullAndConfigAndFileWork(@TempDir File dir) throws IOException {
        assertInstanceOf(JsonNull.class, Json.parse(""));
        assertInstanceOf(JsonNull.class, Json.parse("   \n"));
        assertInstanceOf(JsonNull.class, Json.parse((String) null));
        assertTrue(Json.parse("  ").isNull());

        JsonConfig config = new JsonConfig();
        assertEquals(2, Json.parse("{a: [1, 2,],}", config).get("a").getSize());

        File file = new File(dir, "doc.json");
        Files.writeString(file.toPath(), "{\"city\": \"Zürich\", \"n\": [1, 2, 3]}", StandardCharsets.UTF_8);
        Json json = Json.parse(file);
        assertEquals("Zürich", json.get("city").getString());
        assertEquals(3, json.get("n").getSize());
        assertInstanceOf(JsonNull.class, Json.parse(new File(dir, "missing.json")));
    }
}
