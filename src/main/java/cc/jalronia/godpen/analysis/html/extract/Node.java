/*
 * Base for the extraction syntax tree. Each node turns input data into output through execute,
 * while call decides whether execute sees the data whole or one element at a time. In separate
 * mode, call walks any Iterable or Java array, runs execute on each element and flattens the
 * results into one ArrayResult. stringify writes the node back as script text, with before
 * carrying the current indentation; toString starts it with no indentation.
 */
package cc.jalronia.godpen.analysis.html.extract;

import java.lang.reflect.Array;

/**
 * 语法抽像节点
 */
public abstract class Node {

    /**
     * 调用方式
     */
    public enum CallType {

        TOGETHER, // 整体调用
        SEPARATION // 分开调用

    }

    /**
     * Defaults to whole-data execution; only the separate mode changes how call treats
     * collections.
     */
    private CallType callType = CallType.TOGETHER;

    /**
     * 设置调用方式
     *
     * @param type 调用方式
     */
    public void setCallType(CallType type) {
        if (type == null) throw new IllegalArgumentException("调用方式不能为空");
        else callType = type;
    }

    /**
     * 获取调用方式
     *
     * @return CallType
     */
    public CallType getCallType() {
        return callType;
    }

    /**
     * 调用子对象
     *
     * @param variableStorage 变量存储器
     * @param data            处理数据
     * @return 返回处理数据
     */
    Object call(StackVariableStorage variableStorage, Object data) {
        // Null input short-circuits the whole node, so execute never receives null through call.
        if (data == null) return null;
        if (callType == CallType.TOGETHER) return execute(variableStorage, data);

        if (data instanceof Iterable<?> collection) {
            ArrayResult result = new ArrayResult();
            for (Object value : collection) appendResult(result, variableStorage, value);

            // When nothing is collected the result is null, matching the null-for-empty rule used
            // across the nodes.
            return result.size() == 0 ? null : result;
        } else if (data.getClass().isArray()) {
            int len = Array.getLength(data);
            ArrayResult result = new ArrayResult();
            for (int i = 0; i < len; i++)
                appendResult(result, variableStorage, Array.get(data, i));

            return result.size() == 0 ? null : result;
        }

        // Separate mode on a value that is neither Iterable nor an array falls back to a single
        // execute call.
        return execute(variableStorage, data);
    }

    /**
     * 添加结果
     *
     * @param result          结果集合
     * @param variableStorage 变量存储器
     * @param data            处理数据
     */
    private void appendResult(ArrayResult result, StackVariableStorage variableStorage, Object data) {
        if (data == null) return;

        if ((data = execute(variableStorage, data)) == null) return;

        // Iterable results are flattened: element results [1, 2] and 3 produce [1, 2, 3]. Null
        // elements and null results are skipped.
        if (data instanceof Iterable<?> array) array.forEach(result::add);
        else result.add(data);
    }

    /**
     * 执行处理
     * 调用前，确保数据格式正确
     *
     * @param variableStorage 变量存储器
     * @param data            数据
     * @return 返回处理编译后的数据
     */
    abstract Object execute(StackVariableStorage variableStorage, Object data);

    /**
     * 转换成字符串
     *
     * @param string 文档构建器
     */
    public abstract void stringify(String before, ExtractStringBuilder string);

    /**
     * 格式化转字符串
     *
     * @return 返回字符串
     */
    @Override
    public String toString() {
        ExtractStringBuilder string = new ExtractStringBuilder();
        stringify("", string);

        return string.toString();
    }

}
