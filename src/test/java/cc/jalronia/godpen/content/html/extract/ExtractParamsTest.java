package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.html.Html;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ExtractParamsTest {

    private final Html html = Html.parse("<div id='x'><p>a</p><p>b , c</p><p>d</p></div>");

    @Test
    void quotedAndBareParamsReachTheFunctions() {
        // the quoted "," is a value, the bare 1 an index, the quoted "-" a separator
        assertArrayEquals(new String[]{"b", "c"}, (String[]) Extract.parse("#x p:[1] -> text() -> split(',') -> trim()").get(html));
        assertEquals("a-b , c-d", Extract.parse("#x p => text() -> join(\"-\")").get(html));
    }

    @Test
    void mapPairsKeysWithItems() {
        assertEquals(Map.of("first", "a", "second", "b , c"), Extract.parse("#x p => text() -> map(first, 'second')").get(html));
        assertEquals(Map.of("k", "b"), Extract.parse("#x p:[1] -> text() -> split(',') -> trim() -> map(k)").get(html));
    }

    @Test
    void paramsStringifyRoundTripsAndUnclosedParamsFail() {
        Extract extract = Extract.parse("#x p -> join(', ')");
        assertEquals(extract.stringify(), Extract.parse(extract.stringify()).stringify());
        assertThrows(RuntimeException.class, () -> Extract.parse("#x p -> join('a'"));
        assertThrows(RuntimeException.class, () -> Extract.parse("#x p:[1"));
    }
}
