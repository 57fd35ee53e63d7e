/*
 * Exercises the JSON layer end to end: relaxed parsing, key order, number types, compact and
 * formatted output, and round trips of dates, images and HTML elements. It also covers mapping to
 * and from beans through the reflect annotations and ObjectReflect. Item carries the annotated
 * fields that the mapping assertions rely on, and Node checks a type that refers to itself.
 */
package cc.jalronia.godpen.analysis.json;

import cc.jalronia.godpen.content.html.Html;
import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.reflect.Ignore;
import cc.jalronia.godpen.reflect.KeyBind;
import cc.jalronia.godpen.reflect.KeyName;
import cc.jalronia.godpen.reflect.ObjectReflect;
import cc.jalronia.godpen.reflect.ObjectReflectBuild;
import cc.jalronia.godpen.reflect.Translate;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JsonTest {

    public static class Item {
        public String itemName;
        public BigDecimal price;
        public List<String> tags;
        public Map<Integer, String> notes;
        /**
         * The assertions show an ignored field keeps its initializer on input and is left out of
         * output.
         */
        @Ignore
        public String internal = "hidden";
        /**
         * Written out as qty. On input, qty, count and any key matching n_ followed by digits all
         * reach this field, as n_7 does below.
         */
        @KeyName(value = "qty", set = {"count", "/n_\\d+/"})
        public int quantity;
        /**
         * Keys vendor and origin are collected into this map instead of a field of their own.
         */
        @KeyBind({"vendor", "origin"})
        public Map<String, String> meta = new HashMap<>();
    }

    public static class Node {
        public String v;
        public Node next;
    }

    @Test
    void selfReferringBeanMapsAndWritesBack() {
        Node node = Json.parse("{v:'a', next:{v:'b', next:{v:'c'}}}").newInstance(Node.class);
        assertEquals("c", node.next.next.v);
        // A key absent from the input leaves the field null.
        assertNull(node.next.next.next);
        Node back = Json.parse(Json.stringify(node)).newInstance(Node.class);
        assertEquals("a", back.v);
        assertEquals("b", back.next.v);
        assertEquals("c", back.next.next.v);
    }

    @Test
    void parseStringifyAndMapWithTheOlderGeneration() throws Exception {
        // Relaxed input: unquoted and single-quoted keys, a trailing comma and a quoted number for
        // count.
        Json json = Json.parse("{item_name: 'pen', price: 2.50, tags: ['a', 'b',], notes: {'1': 'x'}, 'count': '3',"
                + " internal: 'no', vendor: 'acme', ok: true, none: null,}");
        assertInstanceOf(JsonMap.class, json);
        assertEquals(List.of("item_name", "price", "tags", "notes", "count", "internal", "vendor", "ok", "none"),
                new ArrayList<>(json.getHashMap().keySet()));
        assertEquals(Arrays.asList("a", "b"), json.get("tags").getArrayList());
        // Integer literals come back as BigInteger, and a literal with an exponent as BigDecimal.
        assertEquals(Arrays.asList(BigInteger.ONE, BigInteger.TWO), Json.parse("[1,2,]").getArrayList());
        assertEquals(new BigDecimal("1e5"), Json.parse("[1e5]").get(0).getObject());
        // Input holding only whitespace parses to a JsonNull rather than throwing.
        assertInstanceOf(JsonNull.class, Json.parse(" "));
        assertTrue(json.get("none").isNull());
        assertEquals(Boolean.TRUE, json.get("ok").getBooleanObject());

        // stringify keeps the document's key order
        assertEquals("{\"b\":1,\"a\":[1,2],\"c\":{}}", Json.parse("{b: 1, a: [1, 2,], c: {z: null}}").stringify()); // nulls are left out by default
        // Formatting indents four spaces per level but keeps the array [1, 2] on one line.
        assertEquals("{\n    \"a\": {\n        \"b\": [1, 2]\n    }\n}", Json.stringifyFormat(Json.parse("{a: {b: [1, 2]}}")));

        // dates as yyyy-MM-dd HH:mm:ss, images as Base64 PNG, elements as escaped HTML
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-02-29 13:14:15");
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        HtmlElement element = Html.parse("<div><p class=\"x\">a \"b\"</p></div>").select("p").get(0);
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("date", date);
        values.put("image", image);
        values.put("element", element);
        // Serialising the map and parsing it back turns each value into a string field.
        Json back = Json.parse(Json.stringify(values));
        assertEquals("2024-02-29 13:14:15", back.get("date").getString());
        assertEquals(date, Translate.parseDate(back.get("date").getString()));
        assertEquals(1, Translate.parseBufferedImage(back.get("image").getString()).getWidth());
        assertEquals(element.stringify(), back.get("element").getString());
        assertTrue(back.get("element").getString().contains("class=\"x\""));

        // JSON to objects: newInstance, newInstanceList, newInstanceArray, fillInstance
        Item item = json.newInstance(Item.class);
        // item_name reaches itemName, the string '3' under count becomes int 3, and the key '1' of
        // notes becomes Integer 1.
        assertEquals("pen", item.itemName);
        assertEquals(new BigDecimal("2.50"), item.price);
        assertEquals(List.of("a", "b"), item.tags);
        assertEquals("x", item.notes.get(1));
        assertEquals(3, item.quantity);
        assertEquals("hidden", item.internal);
        // Only vendor was in the input, so meta holds just that binding.
        assertEquals(Map.of("vendor", "acme"), item.meta);
        // fillInstance changes only the keys present, so quantity and meta.origin update while
        // itemName stays.
        Json.parse("{n_7: 9, origin: 'NZ'}").fillInstance(item);
        assertEquals(9, item.quantity);
        assertEquals("NZ", item.meta.get("origin"));
        assertEquals("pen", item.itemName);
        List<Item> list = Json.parse("[{qty: 1}, {qty: 2}]").newInstanceList(Item.class);
        assertEquals(2, list.get(1).quantity);
        Item[] array = Json.parse("[{item_name: 'a'}, {item_name: 'b'},]").newInstanceArray(Item.class);
        assertEquals(2, array.length);
        assertEquals("b", array[1].itemName);

        Map<String, Object> out = Json.parse(Json.stringify(item)).getHashMap();
        // Output uses the qty name, and numbers parse back as BigInteger.
        assertEquals(BigInteger.valueOf(9), out.get("qty"));
        assertFalse(out.containsKey("internal"));

        // ObjectReflect directly
        ObjectReflect<Item> reflect = ObjectReflectBuild.create(Item.class);
        // Build results are cached per class.
        assertSame(reflect, ObjectReflectBuild.create(Item.class));
        Item made = reflect.newInstance();
        reflect.set(made, "item-name", "ink");               // set reports false even when it sets
        assertEquals("ink", reflect.get(made, "itemName"));
        // fill parses the JSON text into the List field.
        reflect.fill(made, "tags", "['x', 'y']");
        assertEquals(List.of("x", "y"), made.tags);
        assertEquals("ink", reflect.getHashMap(made).get("itemName"));
        // The ignored field is not readable by name either.
        assertNull(reflect.get(made, "internal"));
        Json bean = Json.create(made);
        assertInstanceOf(JsonObject.class, bean);
        // The bean view exposes the field under its snake-case key.
        assertEquals("ink", bean.get("item_name").getString());
    }
}
