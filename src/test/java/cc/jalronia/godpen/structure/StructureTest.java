/*
 * Exercises the package's collection types through their public calls and checks element order,
 * sizes and boundary behaviour after each step. Each test builds a fresh structure, changes it in
 * a fixed sequence and compares the contents against a literal list, so any change in insertion,
 * removal or iteration order shows up as a mismatch. The linked-list tests also cover nodes moved
 * between lists and calls made on nodes that no longer belong to any list.
 */
package cc.jalronia.godpen.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StructureTest {

    @Test
    void pooledListsKeepWriteAndAppendOrder() {
        // A starting size of 4 is smaller than the 12 bytes written below, so the list must grow
        // while keeping the order.
        ByteList bytes = new ByteList(4);
        bytes.write(1);
        bytes.write(2);
        bytes.append(new byte[]{3, 4});
        bytes.write(5);
        // The expected result takes only 7 to 11, the elements from index 1 to the end of this
        // six-element array, so the 9, past its length, adds nothing more.
        bytes.write(new byte[]{6, 7, 8, 9, 10, 11}, 1, 9);
        // The expected result skips the first element here, leaving 12 and 13.
        bytes.append(new byte[]{9, 12, 13}, 1);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13}, bytes.toByteArray());
        assertEquals(12, bytes.size());

        IntList ints = new IntList(3);
        ints.write(1);
        ints.write(2);
        ints.append(new int[]{3, 4});
        ints.write(new int[]{5, 6, 7, 8});
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8}, ints.toLongArray());

        LongList longs = new LongList(3);
        longs.write(1);
        longs.write(2);
        longs.append(new long[]{3, 4});
        longs.write(5);
        assertArrayEquals(new long[]{1, 2, 3, 4, 5}, longs.toLongArray());
        // After reset the next write must start an empty list, not continue after 5.
        longs.reset();
        longs.write(new long[]{6, 7, 8});
        assertArrayEquals(new long[]{6, 7, 8}, longs.toLongArray());
    }

    @Test
    void blockArrayListSpansBlocks() {
        BlockArrayList<String> list = new BlockArrayList<>(String.class, 2);
        // With 2 as the second constructor argument, five adds cross more than one block.
        for (int i = 0; i < 5; i++) list.add("v" + i);
        assertEquals(5, list.size());
        assertEquals("v0", list.get(0));
        assertEquals("v4", list.get(4));
        // One past the last element must throw rather than return null.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> list.get(5));
    }

    private static List<String> values(CustomLinkedList<String> list) {
        List<String> out = new ArrayList<>();
        // Collects values through the node iterator, so it also checks forward traversal order.
        for (CustomLinkedList.Node<String> node : list) out.add(node.value());
        return out;
    }

    @Test
    void customLinkedListAddRemoveIterateAndCut() {
        CustomLinkedList<String> list = new CustomLinkedList<>();
        list.addLast("b");
        list.addFirst("a");
        CustomLinkedList.Node<String> c = list.addLast("c");
        // insertLast returns the new node e placed after c, and insertFirst on that node puts d
        // just before e.
        c.insertLast("e").insertFirst("d");
        list.addLast("f");
        assertEquals(List.of("a", "b", "c", "d", "e", "f"), values(list));
        assertEquals("e", list.get(4));
        // Removing the current node inside the loop must not break the iteration.
        for (CustomLinkedList.Node<String> node : list) if (node.value().equals("b")) node.remove();
        assertEquals(List.of("a", "c", "d", "e", "f"), values(list));
        assertEquals(List.of("f", "e", "d", "c", "a"), values(list.reverse()));

        // Removes c and every node before it, here a and c, and returns that count.
        assertEquals(2, c.removeToFirst());
        assertEquals(List.of("d", "e", "f"), values(list));
        // Drops from index 1 to the end of [d, e, f], here e and f.
        assertEquals(2, list.removeToLast(1));
        assertEquals(List.of("d"), values(list));
        assertEquals(1, list.size());
        assertThrows(IllegalArgumentException.class, () -> new CustomLinkedList<String>().remove(list.getFirstNode()));
        assertEquals("d", list.removeLast());
        // On an empty list removeFirst returns null rather than throwing.
        assertNull(list.removeFirst());
        assertTrue(list.isEmpty());
        list.addLast("x");
        list.addLast("y");
        // Appending a list to itself must stop after the two original nodes; the timeout catches a
        // loop that keeps following newly added ones.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> list.addAll(list));
        assertEquals(List.of("x", "y", "x", "y"), values(list));
        assertEquals(4, list.size());
    }

    @Test
    void customLinkedListRemovedNodesLoseLinks() {
        CustomLinkedList<String> list = new CustomLinkedList<>(), other = new CustomLinkedList<>();
        CustomLinkedList.Node<String> x = list.addLast("x");
        list.addLast("y");
        CustomLinkedList.Node<String> z = list.addLast("z");
        list.remove(x);
        list.remove(z);
        // Nodes taken out of list are added to other, which works only if removal cleared their
        // old links.
        other.addLast(x);
        other.addFirst(z);
        assertEquals(List.of("z", "x"), values(other));
        assertNull(z.prev());

        CustomLinkedList.Node<String> a = list.addFirst("a"), c = list.addLast("c");
        // From [a, y, c], removing up to a takes one node; index 0 to the end then takes y and c.
        assertEquals(1, list.removeToFirst(a));
        assertEquals(2, list.removeToLast(0));
        for (CustomLinkedList.Node<String> node : List.of(a, c)) {
            assertFalse(node.isExist());
            assertThrows(IllegalArgumentException.class, () -> list.remove(node));
        }
    }

    @Test
    void layerListIteratesLayersBothWaysSkippingEmptyOnes() {
        LayerList<String> list = new LayerList<>();
        // The first layer stays empty, each next call yields the following layer, and the last
        // next leaves an empty trailing layer that iteration must skip.
        LayerList.Layer<String> empty = list.getFirst();
        LayerList.Layer<String> second = empty.next();
        second.add("b");
        second.addFirst("a");
        LayerList.Layer<String> third = second.next();
        third.add("c");
        third.next();
        List<String> forward = new ArrayList<>();
        for (String s : list) forward.add(s);
        List<String> reverse = new ArrayList<>();
        for (String s : list.reverse()) reverse.add(s);
        assertEquals(List.of("a", "b", "c"), forward);
        assertEquals(List.of("c", "b", "a"), reverse);
        assertTrue(list.remove("b"));
        assertEquals(2, list.size());
        assertFalse(new LayerList<String>().iterator().hasNext());
    }

    @Test
    void prefixTreeWalksWordsByCharacter() {
        PrefixTree tree = new PrefixTree();
        tree.add("to");
        tree.add("tea");
        PrefixTree t = tree.get('t');
        // Inner nodes that end no added word have a null name.
        assertNull(t.getName());
        assertEquals("to", t.get('o').getName());
        assertEquals("tea", t.get('e').get('a').getName());
        assertNull(t.get('x'));
    }

    @Test
    void taskListPushesShiftsPopsAndRemoves() {
        TaskList<String> list = new TaskList<>(List.of("b", "c"));
        list.unshift("a");
        // push returns the new size: a, b and c plus d and e make 5.
        assertEquals(5, list.push("d", "e"));
        assertEquals("[a, b, c, d, e]", list.toString());
        assertEquals("a", list.shift());
        assertEquals("e", list.pop());
        String c = list.get(1);
        // Removes by value: after shift and pop the list is [b, c, d], so get(1) is c.
        list.remove(c);
        assertEquals("[b, d]", list.toString());
        // A node removed during iteration is gone before f is pushed, leaving d then f.
        for (TaskList.Node<String> node : list) if (node.value.equals("b")) node.remove();
        list.push("f");
        List<String> values = new ArrayList<>();
        for (String s : list.values()) values.add(s);
        assertEquals(List.of("d", "f"), values);
        assertEquals("[f, d]", list.reverse().toString());
        // An index past the end gives null.
        assertNull(list.get(5));
        assertThrows(IllegalArgumentException.class, () -> new TaskList<String>().remove(list.iterator().next()));
    }
}
