/*
 * Checks CSS selector matching against a fixed fragment: type, id, class, universal and attribute
 * selectors, combinators, groups, a leading ampersand on an element list, and universal steps
 * before combinators. Results are compared as lists of ids, so document order matters except where
 * the test sorts them.
 */
package cc.jalronia.godpen.content.css;

import cc.jalronia.godpen.content.html.Html;
import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.HtmlElementList;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SelectorTest {

    private final Html html = Html.parse("<div id='Main' class='Big box'><p id='p1' class='a' title='x-y z'>1</p><p id='p2' lang='en-US' href='http://a.cc/x.png'>2</p>"
            + "<span id='s1'><p id='p3'>3</p></span><input id='c' type='checkbox'></div><div id='other'><p id='p4'>4</p></div>");

    private List<String> ids(HtmlElementList list) {
        List<String> ids = new ArrayList<>();
        for (HtmlElement element : list) ids.add(element.getId());
        return ids;
    }

    private List<String> select(String css) {
        return ids(html.select(css));
    }

    @Test
    void selectsBySimpleAndAttributeSelectors() {
        assertEquals(List.of("p1", "p2", "p3", "p4"), select("p"));
        assertEquals(List.of("p1"), select("#p1"));
        assertEquals(List.of("p1"), select(".a"));
        // Ten elements match, more than the eight tags written in the fixture, because the
        // document's own head and body count too.
        assertEquals(10, select("*").size());
        assertEquals(List.of("p2"), select("[lang]"));
        assertEquals(List.of("c"), select("[type=checkbox]"));
        // Operators as used here: *= contains, ~= whole word in a space list, ^= prefix, &=
        // suffix, and |= the value or the value followed by a hyphen, so en matches en-US.
        assertEquals(List.of("p2"), select("[href*=a.cc]"));
        assertEquals(List.of("p1"), select("[title~=z]"));
        assertEquals(List.of("p2"), select("[href^=http]"));
        assertEquals(List.of("p2"), select("[href&=.png]"));
        assertEquals(List.of("p2"), select("[lang|=en]"));
        assertEquals(List.of(), select("[type=radio]"));
        // a word that starts like the condition does not hide the matching word after it
        assertEquals(List.of("w"), ids(Html.parse("<p id=w title='a abc'></p>").select("[title~=abc]")));
    }

    @Test
    void combinesGroupsAndLeadingAmpersand() {
        assertEquals(List.of("p1", "p2", "p3"), select("#Main p"));
        assertEquals(List.of("p1", "p2"), select("#Main > p"));
        // + takes only the element right after p1; ~ takes every later sibling in order.
        assertEquals(List.of("p2"), select("#p1 + p"));
        assertEquals(List.of("p2", "s1", "c"), select("#p1 ~ *"));
        assertEquals(List.of("p1", "p4"), select("#p1, #p4").stream().sorted().toList());
        HtmlElementList ps = html.getElementsByTagName("p");
        // A leading & applies the compound to the listed elements themselves, so only p1 with
        // class a stays.
        assertEquals(List.of("p1"), ids(Selector.parse("&.a").select(ps)));
        assertEquals(List.of("p3"), ids(Selector.parse("span p").select(html)));
        // after a combinator the next space is still a descendant step
        assertEquals(List.of("p3"), select("div>span p"));
        assertEquals("div>span p", Selector.parse("div>span p").stringify());
        // a space after a pseudo-class is still a descendant step
        assertEquals(List.of("p1", "p2", "p3"), select("#Main:hover p"));
        // nested matches are returned once
        Html nested = Html.parse("<div><div><p>a</p></div></div>");
        assertEquals(1, nested.select("div p").size());
        // ids and classes compare ignoring case, as the lookups do
        assertEquals(List.of("Main"), select("div#Main"));
        assertEquals(List.of("Main"), select("div.Big"));
        // Several names must all be present, compared ignoring case.
        assertEquals(List.of("Main"), ids(html.getElementsByClassName("BIG box")));
    }

    @Test
    void wildcardBeforeACombinatorIsAStepOfItsOwn() {
        Html page = Html.parse("<div><section><p id=p1></p></section><p id=p2></p></div><p id=p3></p>");
        // Every p has a parent element, p3 under body, so all three match.
        assertEquals(List.of("p1", "p2", "p3"), ids(page.select("* > p")).stream().sorted().toList());
        // p2 follows section and p3 follows div; p1 has no element before it.
        assertEquals(List.of("p2", "p3"), ids(page.select("* + p")).stream().sorted().toList());
        assertEquals(List.of("p2", "p3"), ids(page.select("*+p")).stream().sorted().toList());
        // The universal step needs an element between div and p, so only p1 inside section
        // qualifies.
        assertEquals(List.of("p1"), ids(page.select("div * p")));
        // *#p1 is read as one compound, the universal joined with the id.
        assertEquals(List.of("p1"), ids(page.select("section *#p1")));
    }
}
