/*
 * Runs a chain of nodes in order, passing each node's output, taken through call so its call type
 * applies, into the next and returning the last output. Empty collections, strings and arrays are
 * turned into null between steps, so later nodes and callers see one form of empty result.
 */
package cc.jalronia.godpen.content.html.extract;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.LinkedList;

/**
 * 节点链表处理
 */
public class NodeArray extends Node {
    private final LinkedList<Node> nodeList = new LinkedList<>();

    /**
     * 添加处理节点到列表中
     */
    public void add(Node node) {
        if (node == null) throw new NullPointerException("添加的处理节点不能为空");
        if (node == this) throw new IllegalArgumentException("不能添加自身");
        nodeList.add(node);
    }

    @Override
    Object execute(StackVariableStorage variable, Object value) {
        if (nodeList.size() == 0) return null;
        for (Node node : nodeList) {
            value = node.call(variable, value);
            // A null output does not stop the chain; the next node receives null, which call hands
            // straight to execute.
            if (value == null) continue;

            if (value instanceof Collection<?> collection) {
                if (collection.isEmpty()) value = null;
            } else if (value instanceof String string) {
                if (string.length() == 0) value = null;
            } else if (value.getClass().isArray()) {
                try {
                    if (Array.getLength(value) == 0) value = null;
                } catch (IllegalArgumentException ignore) {
                }
            }
        }
        return value;
    }

    /**
     * 返回处理器的节点个数
     * @return 节点个数
     */
    public int size() {
        return nodeList.size();
    }

    public boolean isEmpty() {
        return nodeList.isEmpty();
    }

    /**
     * 数组格式化字符串
     * @param before 前置空格
     * @param s StringBuilder
     */
    void stringifyArray(String before, ExtractStringBuilder s) {
        boolean interval = false;
        for (Node node : nodeList) {
            if (interval) {
                // Index nodes are joined to the previous node with ':'; other nodes use " -> " for
                // TOGETHER and " => " for SEPARATION.
                if (node instanceof IndexNode) s.append(':');
                else s.append(node.getCallType() == Node.CallType.TOGETHER ? " -> " : " => ");
            } else interval = true;
            node.stringify(before, s);
        }
    }

    @Override
    public void stringify(String before, ExtractStringBuilder s) {
        s.append('(');
        stringifyArray(before, s);
        s.append(')');
    }
}
