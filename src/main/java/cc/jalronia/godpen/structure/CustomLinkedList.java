/*
 * A doubly linked list that hands its nodes to callers, so they can remove, insert beside, or cut
 * the list at a node without searching. Each Node records its owning list in linked: adding or
 * inserting sets it, every removal path clears it, and checkNode or the insert methods reject a
 * node whose owner is not this list. All mutators keep first, last and size consistent with each
 * other, and getNode uses size both for bounds and to choose which end to walk from. Node's own
 * remove and insert methods only delegate to the owning list.
 */
package cc.jalronia.godpen.structure;

import java.util.Collection;
import java.util.Iterator;

/**
 * 这是一个自定义的双向链表的实现，它的特点是内部类的每个节点都可以被独立操作
 *
 * @param <T> 链表中存储的元素类型
 */
public class CustomLinkedList<T> implements Iterable<CustomLinkedList.Node<T>> {

    /**
     * first and last are null together when the list is empty; each mutator updates them along
     * with size.
     */
    private Node<T> first;
    private Node<T> last;
    private int size = 0;

    /**
     * 返回链表中的第一个节点的值
     *
     * @return 第一个节点的值
     */
    public T getFirst() {
        // Returns null for an empty list, so an empty list and a null head value look the same to
        // the caller.
        return first == null ? null : first.value;
    }

    /**
     * 返回链表中的结尾节点的值
     *
     * @return 结尾节点的值
     */
    public T getLast() {
        return last == null ? null : last.value;
    }

    /**
     * 判断该节点在链表中的位置是否为第一个节点
     *
     * @param node 要判断的节点
     *
     * @return 如果给定的节点是链表中的第一个节点，则返回 true ，否则返回 false
     */
    public boolean isFirst(Node<T> node) {
        // Compares by reference; on an empty list, passing null also returns true because first is
        // null.
        return first == node;
    }

    /**
     * 判断该节点在链表中的位置是否为结尾节点
     *
     * @param node 要判断的节点
     *
     * @return 如果给定的节点是链表中的结尾节点，则返回 true ，否则返回 false
     */
    public boolean isLast(Node<T> node) {
        return last == node;
    }

    /**
     * 返回链表中的第一个节点
     *
     * @return 第一个节点
     */
    public Node<T> getFirstNode() {
        return first;
    }

    /**
     * 返回链表末尾的节点
     *
     * @return 末尾节点
     */
    public Node<T> getLastNode() {
        return last;
    }

    /**
     * 返回指定位置上的节点的值
     *
     * @return 指定位置上的节点的值
     *
     * @throws IndexOutOfBoundsException 下标越界
     */
    public T get(int index) {
        return getNode(index).value;
    }

    /**
     * 返回指定位置上的节点
     *
     * @return 指定位置上的节点
     *
     * @throws IndexOutOfBoundsException 下标越界
     */
    public Node<T> getNode(int index) {
        // Indices run from 0 to size - 1; anything else throws before any node is touched.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("下标越界：size = " + size + ", index = " + index);
        }
        Node<T> node;
        // Walks from whichever end is nearer. With size 5 and index 1, 1 < 2 so it starts at first
        // and steps once; with index 3 it goes to the else branch below.
        if (index < size >> 1) {
            node = this.first;
            while (--index >= 0) {
                node = node.next;
            }
        } else {
            // Turns the index into a distance from the tail: size 5 and index 3 give 1, so one
            // step back from last reaches the fourth node.
            index = size - index - 1;
            node = this.last;
            while (--index >= 0) {
                node = node.prev;
            }
        }
        return node;
    }

    /**
     * 移除头结点，并返回它的值
     *
     * @return 头结点的值
     */
    public T removeFirst() {
        Node<T> node = removeFirstNode();
        return node == null ? null : node.value;
    }

    /**
     * 移除头结点，并返回它
     *
     * @return 头结点
     */
    public Node<T> removeFirstNode() {
        if (first == null) {
            return null;
        } else {
            Node<T> node = this.first;
            // Clearing the owner makes the returned node fail checkNode and report isExist as
            // false.
            node.linked = null;
            if (size == 1) {
                this.last = null;
                this.first = null;
            } else {
                // Both links are cut, so the detached node keeps no reference into the list.
                Node<T> next = this.first.next;
                next.prev = null;
                this.first.next = null;
                this.first = next;
            }
            size--;
            return node;
        }
    }

    /**
     * 移除结尾节点，并返回它的值
     *
     * @return 结尾的值
     */
    public T removeLast() {
        Node<T> node = removeLastNode();
        return node == null ? null : node.value;
    }

    /**
     * 移除结尾节点，并返回它
     *
     * @return 结尾节点
     */
    public Node<T> removeLastNode() {
        if (last == null) {
            return null;
        } else {
            Node<T> node = this.last;
            node.linked = null;
            if (size == 1) {
                this.last = null;
                this.first = null;
            } else {
                Node<T> prev = this.last.prev;
                prev.next = null;
                this.last.prev = null;
                this.last = prev;
            }
            size--;
            return node;
        }
    }

    /**
     * 添加一个节点到链表的首端
     *
     * @param item 节点存储的值
     *
     * @return 添加的节点
     */
    public Node<T> addFirst(T item) {
        Node<T> node = new Node<>(item);
        addFirst(node);
        return node;
    }

    /**
     * 添加一个节点到链表的首端
     *
     * @param node 要添加的节点
     *
     * @throws IllegalArgumentException 节点不能为空
     */
    public void addFirst(Node<T> node) {
        if (node == null) {
            throw new IllegalArgumentException("节点不能为空");
        }
        // Only the link facing the current head is set; a node made by its public constructors
        // starts with null links, which leaves its prev null as the new head needs.
        node.linked = this;
        if (first == null) {
            last = node;
            first = node;
        } else {
            node.next = first;
            first.prev = node;
            first = node;
        }
        size++;
    }

    /**
     * 添加一个节点到末尾
     *
     * @param item 节点的值
     *
     * @return 添加的节点
     */
    public Node<T> addLast(T item) {
        Node<T> node = new Node<>(item);
        addLast(node);
        return node;
    }

    /**
     * 添加一个节点到末尾
     *
     * @param node 要添加的节点
     *
     * @throws IllegalArgumentException 节点不能为空
     */
    public void addLast(Node<T> node) {
        if (node == null) {
            throw new IllegalArgumentException("节点不能为空");
        }
        node.linked = this;
        // On an empty list the node becomes both head and tail.
        if (first == null) {
            last = node;
            first = node;
        } else {
            node.prev = last;
            last.next = node;
            last = node;
        }
        size++;
    }

    /**
     * 移除链表中已存在的所有给定值的节点
     *
     * @param item 要移除的值
     */
    public void remove(T item) {
        Node<T> now = this.first;
        Node<T> next;
        while (now != null) {
            // next is saved before removal because removing a node sets its next to null.
            next = now.next;
            // Values are compared with ==, that is by reference and not equals(), so an equal but
            // distinct object does not match; passing null removes the nodes whose value is null.
            if (now.value == item) {
                remove(now);
            }
            now = next;
        }
    }

    /**
     * 移除链表中指定的节点，要注意的是，该节点必须是链表中存在的节点
     *
     * @param node 要移除的节点
     *
     * @throws IllegalArgumentException 该节点不存在
     */
    public void remove(Node<T> node) {
        // The ownership check runs first, so a node from another list or a detached node throws
        // and this list is left unchanged.
        checkNode(node);
        if (node == first) {
            if (size == 1) {
                this.last = null;
                this.first = null;
            } else {
                first = first.next;
                first.prev = null;
            }
        } else if (node == last) {
            if (size == 1) {
                this.last = null;
                this.first = null;
            } else {
                last = last.prev;
                last.next = null;
            }
        } else {
            if (node.prev != null) {
                node.prev.next = node.next;
            }
            if (node.next != null) {
                node.next.prev = node.prev;
            }
        }
        // Clearing links and owner detaches the node, so a later remove or insertFirst/insertLast
        // on it throws.
        node.next = null;
        node.prev = null;
        node.linked = null;
        size--;
    }

    /**
     * 移除指定下标的节点的值
     *
     * @param index 要移除的节点下标
     *
     * @return 被移除的节点的值
     */
    public T remove(int index) {
        return removeNode(index).value;
    }

    /**
     * 移除指定下标的节点
     *
     * @param index 要移除的节点下标
     *
     * @return 被移除的节点
     */
    public Node<T> removeNode(int index) {
        // getNode throws IndexOutOfBoundsException for a bad index before anything is removed.
        Node<T> node = getNode(index);
        remove(node);
        return node;
    }

    /**
     * 从链表中移除该节点到链表首端的所有节点
     *
     * @param node 给定的节点
     *
     * @return 移除的节点总数
     */
    public int removeToFirst(Node<T> node) {
        checkNode(node);
        // The node's successor becomes the new head; when there is none, the node was the tail and
        // the list becomes empty.
        this.first = node.next;
        if (this.first == null) {
            this.last = null;
        } else {
            this.first.prev = null;
        }
        int count = 0;
        Node<T> prev;
        // Walks backward from the node to the old head, detaching and counting each node. For a,
        // b, c, d cut at c, d becomes the head, count is 3 and size goes from 4 to 1.
        while (node != null) {
            prev = node.prev;
            node.prev = null;
            node.next = null;
            node.linked = null;
            node = prev;
            count++;
        }
        size -= count;
        return count;
    }

    /**
     * 从链表中移除该节点到链表的末尾的所有节点
     *
     * @param node 给定的节点
     *
     * @return 移除的节点总数
     */
    public int removeToLast(Node<T> node) {
        checkNode(node);
        // Mirror of removeToFirst: the node's predecessor becomes the new tail, and the list
        // empties when there is none.
        this.last = node.prev;
        if (this.last == null) {
            this.first = null;
        } else {
            this.last.next = null;
        }
        int count = 0;
        Node<T> next;
        while (node != null) {
            next = node.next;
            node.prev = null;
            node.next = null;
            node.linked = null;
            node = next;
            count++;
        }
        size -= count;
        return count;
    }

    /**
     * 移除指定下标到链表首端的所有节点
     *
     * @param index 指定的下标
     *
     * @return 移除的节点总数
     *
     * @throws IndexOutOfBoundsException 下标越界
     */
    public int removeToFirst(int index) {
        return removeToFirst(getNode(index));
    }

    /**
     * 移除指定下标到链表末尾的所有节点
     *
     * @param index 指定的下标
     *
     * @return 移除的节点总数
     *
     * @throws IndexOutOfBoundsException 下标越界
     */
    public int removeToLast(int index) {
        return removeToLast(getNode(index));
    }

    /**
     * 在给定的节点之前的位置上，添加一个节点
     *
     * @param node 给定的节点
     * @param item 新添加的节点的值
     *
     * @return 新添加的节点
     */
    public Node<T> insertFirst(Node<T> node, T item) {
        // A null node throws NullPointerException here, while checkNode throws
        // IllegalArgumentException for the same case.
        if (node == null) {
            throw new NullPointerException("节点不能为空");
        }
        if (node.linked != this) {
            throw new IllegalArgumentException("该节点属于其他链表：" + node);
        }
        // The private constructor sets the owner, so the new node passes later checks at once.
        Node<T> create = new Node<>(this, item);
        create.next = node;
        // A head node has no predecessor, so the new node becomes first; otherwise it is spliced
        // between node.prev and node.
        if (node == first) {
            node.prev = create;
            first = create;
        } else {
            create.prev = node.prev;
            create.prev.next = create;
            node.prev = create;
        }
        size++;
        return create;
    }

    /**
     * 在给定的节点之后的位置上，添加一个节点
     *
     * @param node 给定的节点
     * @param item 新添加的节点的值
     *
     * @return 返回被添加的节点
     */
    public Node<T> insertLast(Node<T> node, T item) {
        if (node == null) {
            throw new NullPointerException("节点不能为空");
        }
        if (node.linked != this) {
            throw new IllegalArgumentException("该节点属于其他链表：" + node);
        }
        Node<T> create = new Node<>(this, item);
        create.prev = node;
        // A tail node has no successor, so the new node becomes last; otherwise it is spliced
        // between node and node.next.
        if (node == last) {
            node.next = create;
            last = create;
        } else {
            create.next = node.next;
            create.next.prev = create;
            node.next = create;
        }
        size++;
        return create;
    }

    /**
     * 返回当前链表反转后的副本，当前链表不会被修改
     *
     * @return 反转后的链表
     */
    public CustomLinkedList<T> reverse() {
        // Copies each value into a fresh node owned by the new list and puts it in front, so
        // walking this list head to tail builds the copy tail to head.
        CustomLinkedList<T> list = new CustomLinkedList<>();
        Node<T> now = first;
        Node<T> node;
        while (now != null) {
            node = new Node<>(list, now.value);
            if (list.first == null) {
                list.last = node;
                list.first = node;
            } else {
                node.next = list.first;
                list.first.prev = node;
                list.first = node;
            }
            now = now.next;
        }
        // Nodes were linked directly, not through addFirst, so size has to be set here.
        list.size = size;
        return list;
    }

    /**
     * 将给定的集合中的所有元素添加到当前链表的结尾
     *
     * @param collection 给定的集合
     */
    public void addAll(Collection<T> collection) {
        if (collection == null) {
            throw new NullPointerException("集合不能为空");
        }
        // Each element goes through addLast(T), which makes a new node, so nodes are never shared
        // between lists.
        for (T item : collection) {
            addLast(item);
        }
    }

    /**
     * 将另一个链表复制到当前链表的结尾
     *
     * @param customLinkedList 要被复制的链表
     */
    public void addAll(CustomLinkedList<T> customLinkedList) {
        if (customLinkedList == null) {
            throw new NullPointerException("链表不能为空");
        }
        Node<T> node = customLinkedList.first, end = customLinkedList.last;
        // prev tracks the current tail of this list while copies of the source values are appended
        // after it.
        Node<T> now, prev = last;
        while (node != null) {
            now = new Node<>(this, node.value);
            if (prev == null) {
                prev = now;
                this.last = now;
                first = now;
            } else {
                now.prev = prev;
                prev.next = now;
                prev = now;
                this.last = now;
            }
            size++;
            // The walk stops at the source's tail as it was at the start, so adding a list to
            // itself copies each value once.
            node = node == end ? null : node.next;
        }
    }

    /**
     * 返回链表中存在的节点个数
     *
     * @return 链表中存在的节点个数
     */
    public int size() {
        return size;
    }

    /**
     * 判断是否是空链表
     *
     * @return 如果链表里不存在任何一个节点，则返回 true ，否则返回 false
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * 检查节点，如果节点的状态不合法则抛出异常
     *
     * @param node 给定的节点
     */
    private void checkNode(Node<T> node) {
        if (node == null) {
            throw new IllegalArgumentException("节点不能为空");
        }
        // The owner check is what lets first, last and size stay correct: a node linked into
        // another list would corrupt both lists.
        if (node.linked != this) {
            throw new IllegalArgumentException("该节点属于其他链表：" + node);
        }
    }

    /**
     * 迭代该链表
     *
     * @return 可迭代的迭代器对象
     */
    @Override
    public Iterator<Node<T>> iterator() {
        return new Iterator<Node<T>>() {
            // The iterator yields nodes rather than values, starting at the head.
            Node<T> node = first;

            @Override
            public boolean hasNext() {
                return node != null;
            }

            @Override
            public Node<T> next() {
                // The cursor moves on before the node is returned, so the caller may remove the
                // returned node (which nulls its next) and iteration still goes on.
                Node<T> temp = node;
                node = node.next;
                return temp;
            }
        };
    }

    /**
     * 清空当前链表
     */
    public void clear() {
        Node<T> temp;
        Node<T> node = first;
        // Each node is detached as it is passed, so Node references held by callers report isExist
        // as false afterwards.
        while (node != null) {
            temp = node;
            node = node.next;
            temp.next = null;
            temp.prev = null;
            temp.linked = null;
        }
        this.last = null;
        this.first = null;
        this.size = 0;
    }

    /**
     * 这是定义在该链表中的节点类，用户创建独立于该链表之外的节点，可以再通过方法添加到该链表中
     *
     * @param <T> 该节点所存储的值的类型
     */
    public static class Node<T> {

        /**
         * Owning list, or null once the node has been removed or was never added; isExist,
         * checkLinked and the list's checks all rely on it.
         */
        private CustomLinkedList<T> linked;
        private Node<T> prev;
        private Node<T> next;
        private T value;

        /**
         * 创建一个默认的空节点
         */
        public Node() {

        }

        /**
         * 创建一个指定存储值的节点
         *
         * @param item 节点值
         */
        public Node(T item) {
            this.value = item;
        }

        /**
         * 创建一个指定关联链表和存储值的节点
         *
         * @param linked 该节点所关联的链表
         * @param item   该节点所存储的值
         */
        private Node(CustomLinkedList<T> linked, T item) {
            // Used by insertFirst, insertLast, reverse and the list copy in addAll to make nodes
            // that already belong to a list.
            this.linked = linked;
            this.value = item;
        }

        /**
         * 从链表从移除该节点起到链表头结点的所有节点，如果使用该方法，那么尽量不要使用
         * {@link CustomLinkedList} 的相关方法进行移除节点，因为涉及到节点的前后中间操作，很容易出错
         *
         * @return 移除的节点总数
         */
        public int removeToFirst() {
            // Throws NullPointerException for a detached node before delegating, since linked
            // would be null.
            checkLinked();
            return linked.removeToFirst(this);
        }

        /**
         * 从链表从移除该节点起到链表尾节点的所有节点，如果使用该方法，那么尽量不要使用
         * {@link CustomLinkedList} 的相关方法进行移除节点，因为涉及到节点的前后中间操作，很容易出错
         *
         * @return 移除的节点总数
         */
        public int removeToLast() {
            checkLinked();
            return linked.removeToLast(this);
        }

        /**
         * 判断该节点是否存在于链表中
         *
         * @return 如果该节点存在于链表中，则返回 true ，否则返回 false
         */
        public boolean isExist() {
            // True from the moment a list adds the node until any removal or clear detaches it.
            return linked != null;
        }

        /**
         * 返回上一节点，该节点存在的前提是该节点没有被移除，且未被移除的该节点不是头节点
         *
         * @return 该节点的上一节点
         */
        public Node<T> prev() {
            return this.prev;
        }

        /**
         * 返回下一节点，该节点存在的前提是该节点没有被移除，且未被移除的该节点不是尾节点
         *
         * @return 该节点的下一节点
         */
        public Node<T> next() {
            return this.next;
        }

        /**
         * 返回该节点存储的值，该节点存在的前提是该节点没有被移除
         *
         * @return 该节点存储的值
         */
        public T value() {
            return this.value;
        }

        /**
         * 移除该节点
         */
        public void remove() {
            checkLinked();
            linked.remove(this);
        }

        /**
         * 给定一个值，将它插入到该节点之前的位置
         *
         * @param value 要插入的值
         *
         * @return 插入的节点
         */
        public Node<T> insertFirst(T value) {
            // Delegates to the owning list, which checks that the node still belongs to it.
            return linked.insertFirst(this, value);
        }

        /**
         * 给定一个值，将它插入到该节点之后的位置
         *
         * @param value 要插入的值
         *
         * @return 插入的节点
         */
        public Node<T> insertLast(T value) {
            return linked.insertLast(this, value);
        }

        /**
         * Lets toString print a neighbour's value when that neighbour is null.
         */
        private T value(Node<T> node) {
            return node == null ? null : node.value;
        }

        private void checkLinked() {
            if (linked == null) {
                throw new NullPointerException("该节点没有被添加到任何链表中");
            }
        }

        @Override
        public String toString() {
            // Only the neighbours' values are printed, not the neighbour nodes, so printing one
            // node does not walk the whole chain.
            return "Node{" +
                    "prev=" + this.value(this.prev) +
                    ", value=" + this.value +
                    ", next=" + this.value(this.next) +
                    '}';
        }
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append('[');
        Node<T> now = first;
        while (now != null) {
            // A separator goes in front of each element after the first, giving output such as [a,
            // b, c].
            if (string.length() > 1) {
                string.append(", ");
            }
            string.append(now.value);
            now = now.next;
        }
        string.append(']');
        return string.toString();
    }
}
