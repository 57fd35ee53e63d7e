package cc.jalronia.godpen.content.json;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JsonTreeTest {

    @Test
    void readEditAndTypedGettersWithDefaults() {
        Json json = Json.parse("{user: {name: 'ann', age: '41', score: 9.75}, items: [10, 'x', null], when: '2024-03-01 12:30:00'}");

        Json user = json.get("user");
        assertEquals("ann", user.get("name").getString());
        assertEquals("ann", user.get("name").getString("fallback"));
        assertEquals("fallback", user.get("missing").getString("fallback"));
        assertTrue(user.get("missing").isNull());
        // number text reads as a number, other text falls back to the default
        assertEquals(41, user.get("age").getInt(-1));
        assertEquals(-1, user.get("name").getInt(-1));
        assertNull(user.get("name").getIntObject());
        assertEquals(41, user.get("age").getTranslate(Integer.class));
        assertEquals(new BigDecimal("9.75"), user.get("score").getBigDecimal());
        assertEquals(9, user.get("score").getInt(0));
        assertEquals(9.75, user.get("score").getDouble(0), 0);
        assertEquals(BigInteger.valueOf(9), user.get("score").getBigInteger());
        assertEquals(3, user.getSize());

        Json items = json.get("items");
        assertEquals(3, items.getSize());
        assertEquals(10L, items.get(0).getLong(0));
        assertEquals("x", items.get(1).getString());
        assertTrue(items.get(2).isNull());
        assertTrue(items.get(7).isNull());
        assertNull(items.getHashMap());
        assertNull(user.getArrayList());

        Date when = json.get("when").getDate();
        assertNotNull(when);
        assertEquals(when, Translate.parseDate("2024-03-01 12:30:00"));

        // edit: set, replace and remove by key and by index
        assertTrue(user.set("name", "bob"));
        assertTrue(user.set("city", "Oslo"));
        assertEquals("bob", json.get("user").get("name").getString());
        assertEquals("Oslo", json.get("user").remove("city").getString());
        assertTrue(json.get("user").get("city").isNull());
        assertTrue(items.set(1, "y"));
        assertEquals(BigInteger.TEN, items.remove(0).getObject());
        assertEquals(Arrays.asList("y", null), json.get("items").getArrayList());
        assertThrows(IllegalArgumentException.class, () -> json.set(null, 1));

        HashMap<String, Object> map = json.get("user").getHashMap();
        assertEquals(List.of("name", "age", "score"), List.copyOf(map.keySet()));
        assertFalse(new JsonNull().set("a", 1));
        assertEquals(0, new JsonNull().getSize());
    }
}
