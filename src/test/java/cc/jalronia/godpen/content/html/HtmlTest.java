/*
 * Exercises the HTML document model: parsing from strings and files, the id, class, name and tag
 * indexes kept in step with tree edits, navigation, compact and formatted serialisation, inner
 * text rules, entity tables and raw-text elements. PAGE holds a doctype, a head with a refresh
 * meta, and a body whose own attributes the parser must carry over.
 */
package cc.jalronia.godpen.content.html;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HtmlTest {

    private static final String PAGE = "<!DOCTYPE HTML><html lang='zh'><head><meta http-equiv='Refresh' content='5'><title>T</title></head>"
            + "<body id='Top' class='page' style='color:red'><div id='main'><p name='n'>a &lt; b&#x26;c</p><br><p class='x'>d</p></div></body></html>";

    @Test
    void parsesDocumentFromStringAndFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("a.html");
        Files.writeString(file, PAGE);
        Html html = Html.parse(file.toFile());
        // The doctype name comes back lowercased.
        assertEquals("html", html.getDoctype());
        assertEquals("zh", html.getLang());
        // A meta http-equiv element surfaces as an HTTP header, read here with a lowercase name.
        assertEquals("5", html.getHttpHeader().getHeader("refresh"));
        assertEquals(2, html.getHead().getChildElements().size());
        // Both the named &lt; and the hex &#x26; references are decoded.
        assertEquals("a < b&c", html.getElementsByName("n").get(0).getInnerText());
        // id, class and style of <body> are merged into the document's body, not only plain attributes
        HtmlElement body = html.getBody();
        assertEquals("Top", body.getId());
        // Id lookup ignores case, so top finds Top.
        assertSame(body, html.getElementById("top"));
        assertEquals("page", body.getClassName().toString());
        assertEquals("red", body.getStyle().get("color"));
        // A second body tag after the document does not override the first body's id.
        assertEquals("Top", Html.parse(PAGE + "<body id='other'>").getBody().getId());
        // null, missing and empty input all give an empty document with head and body
        for (Html empty : new Html[]{Html.parse((String) null), Html.parse((File) null), Html.parse(dir.resolve("none").toFile())}) {
            assertNull(empty.getDoctype());
            assertEquals("<head></head><body></body>", empty.getInnerHTML());
        }
    }

    @Test
    void editsTreeAndKeepsIndexesCurrent() {
        Html html = new Html();
        HtmlElement div = Html.createElement("div");
        HtmlElement span = Html.createElement("span");
        div.appendChild(span);
        html.appendChild(div);
        // The attributes are set after the span is in the document, so each setter must update the
        // document's indexes.
        span.setId("s1");
        span.setClassName("a b");
        span.setAttribute("Name", "nm");
        span.setAttribute("data-x", "1");
        span.setStyle("display:none");
        assertSame(span, html.getElementById("s1"));
        assertSame(span, html.getElementsByClassName("b a").get(0));
        // The attribute written as Name feeds the name index and is serialised in lowercase.
        assertSame(span, html.getElementsByName("nm").get(0));
        // Attributes keep the order they were set in, and the style gets a trailing semicolon.
        assertEquals("<span id=\"s1\" class=\"a b\" name=\"nm\" data-x=\"1\" style=\"display:none;\"></span>", span.stringify());
        span.setId("s2");
        span.setClassName("c");
        // Changing id or class removes the old keys from the indexes.
        assertNull(html.getElementById("s1"));
        assertSame(span, html.getElementById("s2"));
        assertTrue(html.getElementsByClassName("a").isEmpty());
        assertEquals(1, html.getElementsByClassName("c").size());
        // Removing detaches the element and drops it from the id and tag indexes.
        div.removeChild(span);
        assertNull(span.getParent());
        assertNull(html.getElementById("s2"));
        assertTrue(html.getElementsByTagName("span").isEmpty());
        // Tag names may not start with a digit, and a void element such as br rejects children.
        assertThrows(IllegalArgumentException.class, () -> Html.createElement("1div"));
        assertThrows(IllegalArgumentException.class, () -> Html.createElement("br").appendChild(Html.createElement("i")));
        // a quote element added in code goes to head and reaches the http header
        HtmlElement meta = Html.createElement("meta");
        meta.setAttribute("http-equiv", "Refresh");
        meta.setAttribute("content", "9");
        html.appendChild(meta);
        assertSame(html.getHead(), meta.getParent());
        assertEquals("9", html.getHttpHeader().getHeader("refresh"));
    }

    @Test
    void queriesAndNavigates() {
        Html html = Html.parse(PAGE);
        // MAIN finds the div with id main, again ignoring case.
        HtmlElement main = html.getElementById("MAIN");
        HtmlElementList children = main.getChildElements();
        // The children are p, br and p; br counts as an element.
        assertEquals(3, children.size());
        assertEquals(2, main.getElementsByTagName("p").size());
        assertEquals("d", html.getElementsByClassName("x").get(0).getInnerText());
        // getNext and getPrev move between sibling elements, and the first element has no previous
        // one.
        assertSame(children.get(1), children.get(0).getNext());
        assertSame(children.get(1), children.get(2).getPrev());
        assertNull(children.get(0).getPrev());
        assertSame(html.getBody(), main.getParent());
        assertSame(html, main.getDocument());
        // There are three descendants, the same three children, because none of them holds further
        // elements.
        assertEquals(3, main.getAllChildElement().size());
    }

    @Test
    void serialises() {
        Html html = Html.parse("<div id='d'><p>a</p><p title='q&quot;'>b<br></p></div>");
        HtmlElement div = html.getElementById("d");
        // An escaped quote in an attribute stays escaped when written back.
        assertEquals("<div id=\"d\"><p>a</p><p title=\"q&quot;\">b<br></p></div>", div.stringify());
        assertEquals("<p>a</p><p title=\"q&quot;\">b<br></p>", div.getInnerHTML());
        assertEquals("<div id=\"d\">\n    <p>a</p>\n    <p title=\"q&quot;\">b<br></p>\n</div>", div.stringifyFormat());
        // A list writes each element followed by a newline.
        assertEquals("<p>a</p>\n<p title=\"q&quot;\">b<br></p>\n", div.getElementsByTagName("p").stringify());
        // The document writes a lowercase doctype and wraps its content in html, head and body.
        assertEquals("<!DOCTYPE html><html><head></head><body>" + div.stringify() + "</body></html>", html.stringify());
        // a style without a final ';' is kept and written back
        assertEquals("<b style=\"display:none;\"></b>", Html.parse("<b style=\"display:none\"></b>").getBody().getInnerHTML());
    }

    @Test
    void readsInnerTextSkippingHiddenElements() {
        Html html = Html.parse("<div id='d'>a<span style='display:none'>hidden</span><span>b<b>c</b></span><p>e</p></div>");
        HtmlElement div = html.getElementById("d");
        // The hidden span is skipped, and the block p starts a new line.
        assertEquals("abc\ne", div.getInnerText());
        // The argument limits depth: 0 keeps only the div's own text, while 1 adds text of direct
        // children such as b and e, but not c inside the nested b.
        assertEquals("a", div.getInnerText(0));
        assertEquals("ab\ne", div.getInnerText(1));
    }

    @Test
    void mapsEntityNames() {
        assertEquals('&', HtmlStringAnalysis.character("amp"));
        assertEquals('\u00a9', HtmlStringAnalysis.character("copy"));
        // Unknown names give null, and such an entity stays literal in parsed text.
        assertNull(HtmlStringAnalysis.character("nope"));
        assertEquals("lt", HtmlStringAnalysis.characterName('<'));
        assertNull(HtmlStringAnalysis.characterName('a'));
        assertEquals("x &nope; < y", Html.parse("x &nope; &lt; y").getBody().getInnerText());
    }

    @Test
    void keepsRawTextOfTitleAndScript() {
        String code = "if (a < b && b > c) x();";
        // Title and script content is raw text, so &, < and && survive two parse-and-write round
        // trips unchanged.
        Html html = Html.parse("<title>A & B</title><script>" + code + "</script><p>x</p>");
        Html again = Html.parse(Html.parse(html.stringify()).stringify());
        assertEquals(code, again.getElementsByTagName("script").get(0).getInnerText());
        assertEquals("A & B", again.getElementsByTagName("title").get(0).getInnerText());
        assertEquals("x", again.getBody().getInnerText());
    }

    @Test
    void endsRawTextAtUpperCaseCloser() {
        // The raw text ends only at its own closing tag, matched ignoring case, so </SPAN> inside
        // stays content.
        Html html = Html.parse("<script>x('</SPAN>');</SCRIPT><p>after</p>");
        assertEquals("x('</SPAN>');", html.getElementsByTagName("script").get(0).getInnerText());
        assertEquals("after", html.getBody().getInnerText());
    }

    @Test
    void childIdLookupFollowsAddAndRemove() {
        HtmlElement div = Html.createElement("div");
        HtmlElement a = Html.createElement("a");
        HtmlElement b = Html.createElement("b");
        a.setId("a");
        b.setId("b");
        // The child list's id lookup must forget elements removed one at a time, removed as a
        // collection, or cleared.
        div.appendChild(a);
        div.appendChild(b);
        div.removeChild(a);
        div.removeChild(List.of(b));
        assertNull(div.getChildElements().get("a"));
        assertNull(div.getChildElements().get("b"));
        HtmlElementChildList list = new HtmlElementChildList();
        list.addAll(List.of(a));
        assertSame(a, list.get("a"));
        list.clear();
        assertNull(list.get("a"));
    }
}
