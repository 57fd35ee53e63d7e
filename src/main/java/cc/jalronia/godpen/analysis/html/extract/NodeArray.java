/*
 * Chains nodes into a pipeline: execute feeds each node's call output into the next node and stops
 * at the first null. stringifyArray writes the chain with separators chosen from the following
 * node, and stringify wraps it in parentheses.
 */
package cc.jalronia.godpen.analysis.html.extract;

import java.util.LinkedList;

/**
 * 节点数组
 */
public class NodeArray extends Node {

    private final LinkedList<Node> nodeList = new LinkedList<>();

    /**
     * 添加处理对象
     *
     * @param node 处理对象
     */
    public void add(Node node) {
        if (node == null) throw new NullPointerException("添加的处理节点不能为空");
        else if (node == this) throw new IllegalArgumentException("不能添加自身");

        nodeList.add(node);
    }

    /**
     * 执行处理
     * 调用前，确保数据格式正确
     *
     * @param variableStorage 变量存储器
     * @param data            数据
     * @return 返回处理编译后的数据
     */
    @Override
    Object execute(StackVariableStorage variableStorage, Object data) {
        // An empty chain yields null rather than passing the data through unchanged.
        if (nodeList.size() == 0) return null;

        // A null from any node ends the chain and becomes the result, so later nodes never run on
        // null; e.g. if the first of three nodes finds nothing, the other two are skipped.
        for (Node node : nodeList) if ((data = node.call(variableStorage, data)) == null) break;

        return data;
    }

    /**
     * 获取数组长度
     *
     * @return 返回数值
     */
    public int size() {
        return nodeList.size();
    }

    /**
     * 检查是否为空数组
     *
     * @return true 是 / false 不是
     */
    public boolean isEmpty() {
        return nodeList.isEmpty();
    }

    void stringifyArray(String before, ExtractStringBuilder string) {
        boolean interval = false;
        for (Node node : nodeList) {
            if (interval) {
                // The separator before a node depends on that node: ':' for pseudo-class nodes
                // such as indexes, otherwise " -> " for whole-data calls and " => " for
                // per-element calls.
                if (node instanceof PseudoClasses) string.append(':');
                else string.append(node.getCallType() == CallType.TOGETHER ? " -> " : " => ");
            } else interval = true;

            node.stringify(before, string);
        }
    }

    /**
     * 转换成字符串
     *
     * @param string 文档构建器
     */
    @Override
    public void stringify(String before, ExtractStringBuilder string) {
        string.append('(');
        stringifyArray(before, string);
        string.append(')');
    }

}
