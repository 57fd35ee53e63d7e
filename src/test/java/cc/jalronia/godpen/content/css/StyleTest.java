/*
 * Checks style-sheet, declaration-block, selector and class-name parsing with their compact and
 * formatted output. It also checks which malformed rules are dropped and that @media and
 * @keyframes blocks keep their place among ordinary rules.
 */
package cc.jalronia.godpen.content.css;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class StyleTest {

    @Test
    void parsesAndWritesStyleSheet() {
        // The comment goes and property values are lowercased. Both the rule without a selector
        // and the empty rule d{} are dropped, leaving two rules.
        Style style = Style.parse("/* c */ a, b>c { color : Red ; margin:0 1px } {x:y} d{} e{top:0}");
        assertEquals(2, style.size());
        assertEquals("a,b>c{color:red;margin:0 1px;}e{top:0;}", style.stringify());
        // Formatted output puts each grouped selector on its own line and indents declarations
        // four spaces.
        assertEquals("a,\nb>c {\n    color: red;\n    margin: 0 1px;\n}\ne {\n    top: 0;\n}", style.stringifyFormat());
        assertEquals(style.stringify(), Style.parse(style.stringifyFormat()).stringify());
        // a pseudo-class right before '{' leaves the '{' to the rule, so the next rule is kept
        assertEquals("a{color:blue;}b{color:red;}", Style.parse("a:hover{color:blue}b{color:red}").stringify());
        // a rule whose selector gives no node is dropped alone
        assertEquals("b{color:red;}", Style.parse(":root{color:blue}b{color:red}").stringify());
    }

    @Test
    void parsesPropertySelectorAndClassName() {
        Property property = Property.parse("color:red; display:none");
        // Property names are looked up ignoring case.
        assertEquals("none", property.get("DISPLAY"));
        assertEquals("{color:red;display:none;}", property.stringify());
        assertEquals("{\n    color: red;\n    display: none;\n}", property.stringifyFormat());
        assertEquals("color:red;", Property.parse("{color:red}").stringifyParenthesisFree());
        // An empty block parses to null rather than an empty Property.
        assertNull(Property.parse(" {} "));
        // a declaration with an empty value or name does not swallow the next one
        assertEquals("{top:0;left:1px;}", Property.parse("color:;top:0; :x; left:1px").stringify());
        // Extra spaces collapse, and the trailing declaration block is not part of the selector.
        assertEquals("ul li,.note>a[type=text]", Selector.parse("ul  li , .note>a[type=text] {x:y}").stringify());
        // Surrounding space and the repeated a are dropped, leaving two names.
        ClassName className = new ClassName(" a  b a ");
        assertEquals(2, className.size());
        assertEquals("a b", className.stringify());
        // Containment compares names ignoring case and needs every name of the argument.
        assertTrue(className.contains(new ClassName("B")));
        assertFalse(className.contains(new ClassName("a c")));
        // setting the names again replaces them, with or without a listener
        className.setClassNameString("c a");
        // Names are written sorted, so c a comes out as a c.
        assertEquals("a c", className.stringify());
    }

    @Test
    void keepsMediaAndKeyframesInOrder() {
        Style style = Style.parse("a{top:0} @media screen and (max-width:600px) { .x{display:none} b c{margin:0} }"
                + " @keyframes spin { from{opacity:0} 50%{opacity:.5} } d{top:1px} @media print {}");
        // There are four top-level entries: a, the non-empty @media, @keyframes and d. The empty
        // @media print is dropped.
        assertEquals(4, style.size());
        String compact = "a{top:0;}@media screen and (max-width:600px){.x{display:none;}b c{margin:0;}}"
                + "@keyframes spin{from{opacity:0;}50%{opacity:.5;}}d{top:1px;}";
        assertEquals(compact, style.stringify());
        assertEquals("a {\n    top: 0;\n}\n@media screen and (max-width:600px) {\n    .x {\n        display: none;\n    }\n"
                + "    b c {\n        margin: 0;\n    }\n}\n@keyframes spin {\n    from {\n        opacity: 0;\n    }\n"
                + "    50% {\n        opacity: .5;\n    }\n}\nd {\n    top: 1px;\n}", style.stringifyFormat());
        assertEquals(compact, Style.parse(compact).stringify());
        assertEquals(compact, Style.parse(style.stringifyFormat()).stringify());
    }
}
