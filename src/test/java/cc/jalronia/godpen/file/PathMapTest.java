/*
 * Tests PathMap, a tree keyed by the names of a Path, in which adding a path also makes every
 * prefix of it present. add reports whether anything new was stored, and get walks down the names
 * to return a subtree node that answers relative paths. addIfParent refuses a path below one that
 * was stored itself. The checks also pin that a lookup leaves the caller's Path unchanged and that
 * the empty path is never contained.
 */
package cc.jalronia.godpen.file;

import static org.junit.jupiter.api.Assertions.*;

import cc.jalronia.godpen.util.Path;
import org.junit.jupiter.api.Test;

class PathMapTest {

    private static Path p(String s) {
        return new Path(s);
    }

    @Test
    void addContainsGetAndAddIfParent() {
        PathMap map = new PathMap();
        assertTrue(map.add(p("a/b/c")));
        assertFalse(map.add(p("a/b/c")));
        // A prefix of a stored path is already present, so adding it stores nothing and returns
        // false.
        assertFalse(map.add(p("a/b")));
        assertTrue(map.contains(p("a/b")));
        assertFalse(map.contains(p("a/x")));
        assertFalse(map.contains(new Path()));
        // A node returned by get answers paths relative to itself, so a followed by b/c reaches
        // the same node as a/b/c.
        assertSame(map.get(p("a")).get(p("b/c")), map.get(p("a/b/c")));
        assertNull(map.get(p("b")));
        // contains must not consume names from its argument: size is still 2 after the lookup.
        Path kept = p("a/b");
        map.contains(kept);
        assertEquals(2, kept.size());

        PathMap roots = new PathMap();
        // After x is stored, x/y is refused and not added, while z/w is accepted because z exists
        // only as the prefix of z/y.
        assertTrue(roots.addIfParent(p("x")));
        assertFalse(roots.addIfParent(p("x/y")));
        assertFalse(roots.addIfParent(p("x")));
        assertTrue(roots.addIfParent(p("z/y")));
        assertTrue(roots.addIfParent(p("z/w")));
        assertFalse(roots.contains(p("x/y")));
    }

    @Test
    void addAndGetReturnsTheNodeOfThePath() {
        PathMap map = new PathMap();
        PathMap node = map.addAndGet(p("aa/bb/cc"));
        assertSame(map.get(p("aa/bb/cc")), node);
        assertSame(node, map.addAndGet(p("aa/bb/cc")));
        PathMap dd = map.addAndGet(p("aa/bb/dd"));
        assertSame(map.get(p("aa/bb/dd")), dd);
        // addAndGet returns the node at the end of the path, the same node again on a repeat call,
        // and the map itself for an empty path.
        assertSame(map, map.addAndGet(new Path()));
    }

    @Test
    void getParentReturnsTheNearestNodeAboveThePath() {
        PathMap map = new PathMap();
        map.add(p("a/b"));
        // getParent returns the node one name above the given path and null for a single-name
        // path, where containsParent is also false.
        assertSame(map.get(p("a/b")), map.getParent(p("a/b/c")));
        assertSame(map.get(p("a")), map.getParent(p("a/b")));
        assertNull(map.getParent(p("a")));
        assertFalse(map.containsParent(p("a")));
    }
}
