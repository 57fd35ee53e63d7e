package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.html.Html;
import cc.jalronia.godpen.content.html.HtmlElementList;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ExtractTest {

    private final Html html = Html.parse("<ul id=\"products\"><li><a href=\" /a \">Apple</a><span class=\"price\">3</span></li>"
            + "<li><a href=\"/b\">Pear</a><span class=\"price\">4.5</span></li><li><a href=\"/c\">Fig</a><span class=\"price\">1</span></li></ul>"
            + "<p class=\"t\"> x, y ,x </p>");

    private Object get(String script) {
        return Extract.parse(script).get(html);
    }

    @Test
    void extractsItemsAndTotal() {
        String script = "items = #products li => { name = a -> text(); price = .price -> text() -> num() }\ntotal = .price -> sum()";
        Extract extract = Extract.parse(script);
        MapResult map = extract.getMap(html);
        assertEquals(8.5, map.get("total"));
        assertEquals(List.of(Map.of("name", "Apple", "price", 3.0), Map.of("name", "Pear", "price", 4.5), Map.of("name", "Fig", "price", 1.0)), map.get("items"));
        assertEquals(8.5, html.extract(script).get("total").getDoubleObject());
        assertEquals("Pear", extract.getJson(html).get("items").get(1).get("name").getObject());
        assertEquals("Fig", Extract.parse("#products li => a => text()").get(html.stringify(), 2));
        assertEquals(3, Extract.parse("#products li => a").getArray(html).size());
        assertEquals(extract.stringify(), Extract.parse(extract.stringify()).stringify());
        assertTrue(extract.stringify().contains("=> {"));
    }

    @Test
    void runsStatementsIndexesAndFunctions() {
        Object[][] cases = {
                {"#products li:[0~1] => a => att('href')", List.of("/a", "/b")},
                {".price:[2n] => text()", List.of("3", "1")},
                {".price:[0, 2] => text()", List.of("3", "1")},
                {".price:[1] -> text()", "4.5"},
                {"{ n = li:[0] -> text(); m = .t -> text() }:['m']", "x, y ,x"},
                {".price -> max()", 4.5}, {".price -> min()", 1.0}, {".price -> avg()", 8.5 / 3},
                {".price => text() -> join('+')", "3+4.5+1"},
                {".t -> text() -> split(',') -> trim() -> set() -> map(a, b)", Map.of("a", "x", "b", "y")},
                {".t -> text() -> con('Y')", true},
                {".t -> text() -> del('x') -> str()", ", y ,"},
                {"li:[0] -> inner() -> str()", "<a href=\" /a \">Apple</a>\n<span class=\"price\">3</span>\n"},
                {"{ n = li:[0] -> text(); m = .t -> text() } -> keys()", List.of("m", "n")},
                {"{ n = li:[0] -> text() } -> values()", List.of("Apple3")},
                {".nothing -> isnull()", true}, {".t -> notnull()", true},
                {".price -> log() -> sum()", 8.5},
                {"var x = li:[2] -> text(); y = :x", Map.of("y", "Fig1")},
                {"a -> text(); (.t) -> text()", List.of("ApplePearFig", "x, y ,x")},
                {"li:[0]\n  -> text()\n// note\n", "Apple3"},
                // a plain '=' keeps the first character of its value
                {"tags=.t -> text()", Map.of("tags", "x, y ,x")},
                // a block of only variable statements gives null
                {"li => { var n = a -> text() }", null},
                // a group inside a group runs inside it
                {"li:[0] -> (a -> (text()))", "Apple"},
                // num('int') turns a single double into an int
                {".price:[1] -> text() -> num() -> num('int')", 4},
                // an element that del matches drops out of the array
                {"#products li => * -> del('&.price') => text()", List.of("Apple", "Pear", "Fig")},
        };
        for (Object[] c : cases) {
            Object result = get((String) c[0]);
            if (result instanceof double[] doubles) result = doubles[0];
            assertEquals(c[1], result, (String) c[0]);
        }
        assertArrayEquals(new int[]{3, 4, 1}, (int[]) get(".price -> num('int')"));
        assertInstanceOf(HtmlElementList.class, get("#products"));
    }

    @Test
    void picksByPositionAndReadsTitle() {
        Html page = Html.parse("<title>Shop</title><i>A</i><i>B</i><i>A</i>");
        assertEquals(List.of("A", "A"), Extract.parse("i => text() :[0, 2]").get(page));
        assertEquals(List.of("A", "B", "A"), Extract.parse("i => text() :[0~2]").get(page));
        assertEquals("Shop", Extract.parse("title -> text()").get(page));
    }

    @Test
    void rejectsBadScripts() {
        assertThrows(NullPointerException.class, () -> Extract.parse(" "));
        RuntimeException negative = assertThrows(RuntimeException.class, () -> Extract.parse("li:[-1]"));
        assertTrue(negative.getMessage().contains("下标不能小于0"));
        assertThrows(RuntimeException.class, () -> Extract.parse("li:[3~1]"));
        assertThrows(RuntimeException.class, () -> Extract.parse("a = b = c"));
        assertThrows(RuntimeException.class, () -> Extract.parse("a -> -> b"));
        assertThrows(RuntimeException.class, () -> Extract.parse("{ a "));
        assertTrue(assertThrows(RuntimeException.class, () -> Extract.parse("li -> text())")).getMessage().contains("缺少'('"));
        assertThrows(RuntimeException.class, () -> get("li -> nofunc()"));
    }
}
