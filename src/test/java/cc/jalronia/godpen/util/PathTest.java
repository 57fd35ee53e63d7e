/*
 * Checks how Path parses text into names plus leading and trailing separator flags, prints it
 * back, joins paths, resolves dot names and reads file postfixes.
 */
package cc.jalronia.godpen.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class PathTest {

    @Test
    void parsesNamesAndSeparators() {
        // Backslashes and slashes both separate names, and the doubled slash yields no empty name.
        Path path = new Path("\\a//b\\c.tar.gz/");
        assertEquals(List.of("a", "b", "c.tar.gz"), path.toList());
        assertTrue(path.isFirstSeparator());
        assertTrue(path.isLastSeparator());
        assertEquals("/a/b/c.tar.gz/", path.stringify());
        // The two false arguments leave out the leading and trailing separators.
        assertEquals("a/b/c.tar.gz", path.stringify(false, false));
        path.setSeparator("\\");
        assertEquals("\\a\\b\\c.tar.gz\\", path.toString());

        Path root = new Path("/");
        assertEquals(0, root.size());
        assertEquals("/", root.stringify());
        assertTrue(new Path("").isEmpty());
    }

    @Test
    void oneCharacterNameIsKept() {
        assertEquals(List.of("a"), new Path("a").toList());
        assertEquals("x/a", new Path("x/a").stringify());
        Path path = new Path("/q");
        assertEquals("/q", path.stringify());
        path.set("b");
        assertEquals("q/b", path.stringify());
    }

    @Test
    void joinsAndWalksToParents() {
        Path path = new Path("/a/b");
        // The .. drops b and the single dot is ignored; the trailing slash carries over to the
        // result.
        path.appendLast(new Path("../c/./d/"));
        assertEquals("/a/c/d/", path.stringify());
        path.appendFirst(new Path("root/x"));
        assertEquals("root/x/a/c/d/", path.stringify());
        assertEquals("d", path.removeLastName());
        assertEquals("root/x/a/c", path.stringify());
        // Each added .. removes the last name, taking root/x/a/c to root/x.
        path.addLastName("..").addLastName("..");
        assertEquals("root/x", path.stringify());

        Path up = new Path();
        // With no names to remove, the .. names are kept; the later p then cancels one of them.
        up.addLastName("..").addLastName("..");
        up.addFirstName("p");
        assertEquals(List.of(".."), up.toList());
        Path copy = path.copy();
        copy.addLastName("y");
        // The copy is independent, so adding y to it leaves the original at two names.
        assertEquals(2, path.size());
    }

    @Test
    void namesAndPostfixes() {
        Path path = new Path("dir/sub/pic.min.png?v=2");
        assertEquals("dir", path.getFirstName());
        assertEquals("sub", path.getName(1));
        // The query after ? is ignored, and only the last dot counts.
        assertEquals(".png", path.getPostfix());
        assertEquals("png", path.getPostfixName());
        assertTrue(path.isPostfix("?v=2"));
        assertEquals("x", new Path("dir/noext").getPostfix("x"));
        // A dot in a directory name does not count as a postfix.
        assertEquals(".png", Path.getPostfix("a.b/c.png?v", null));
        assertEquals("none", Path.getPostfixName("a.b/c", "none"));
        // Only the last postfix is removed.
        assertEquals("a/b.tar", Path.removePostfix("a/b.tar.gz"));
        assertEquals("a.b/c", Path.removePostfix("a.b/c"));
        assertEquals("dir", path.removeFirstName());
        assertEquals(List.of("sub", "pic.min.png?v=2"), path.toList());
    }
}
