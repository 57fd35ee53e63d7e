package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.html.HtmlElementList;
import cc.jalronia.godpen.content.text.Stringify;

import java.lang.reflect.Array;

/**
 * 数据元素节点
 */
public abstract class Node implements Stringify {
    /**
     * 参数调用方式
     */
    public enum CallType {
        /**
         * 参数将一次执行节点函数
         */
        TOGETHER,

        /**
         * 如果参数是列表将遍历执行节点函数
         */
        SEPARATION,
    }

    private CallType callType = CallType.TOGETHER;

    /**
     * 设置当前节点参数调用方式,默认为 TOGETHER
     * @param type 调用方式
     */
    public void setCallType(CallType type) {
        if (type == null) throw new IllegalArgumentException("调用方式不能为空");
        callType = type;
    }

    /**
     * 获取当前节点参数调用方式
     */
    public CallType getCallType() {
        return callType;
    }

    /**
     * call 与 execute 的区别是 call 将在内部对输入参数进行处理.
     * @param variable 内部变量保存器
     * @param value 输入参数，通常是上一个节点的输出结果
     * @return 如果返回为 <b>null</b> 说明输出结果无效
     */
    Object call(StackVariableStorage variable, Object value) {
        // TOGETHER, or a null input, goes straight to execute, so the node sees the whole value
        // once.
        if (callType == CallType.TOGETHER || value == null) return execute(variable, value);

        // SEPARATION runs execute once per element of an Iterable or array and gathers the
        // outputs. Any other value is still executed once as it is.
        if (value instanceof Iterable<?> iterable) {
            ArrayResult result = new ArrayResult();

            for (Object item : iterable) {
                appendResult(result, variable, item);
            }

            // When no element produced output the result is null, not an empty list.
            return result.size() == 0 ? null : result;
        } else if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            ArrayResult result = new ArrayResult();

            for (int i=0; i<length; i++) {
                appendResult(result, variable, Array.get(value, i));
            }

            return result.size() == 0 ? null : result;
        } else return execute(variable, value);
    }

    /**
     * 执行处理
     * 当前节点返回为 null 时将不在列表中追加元素
     * 当前节点返回为 HtmlElementList 时将追加 HtmlElementList 中的元素到队列中
     * 当前节点返回结果既非 null 也非 HtmlElementList 时将追加结果到队列
     * @param result 结果队列
     * @param variable 实例的变量保存器
     * @param value 对应数组的元素
     */
    private void appendResult(ArrayResult result, StackVariableStorage variable, Object value) {
        // Null elements are skipped without calling execute. A returned HtmlElementList is
        // flattened into the result rather than nested.
        if (value == null || (value = execute(variable, value)) == null) return;

        if (value instanceof HtmlElementList list) list.forEach(result::add);
        else result.add(value);
    }

    /**
     * 将变量栈与数据交给当前节点处理
     * @param variable 内部变量保存器
     * @param value 当前数据源的内容
     * @return 如果返回为 <b>null</b> 说明输出结果无效
     */
    abstract Object execute(StackVariableStorage variable, Object value);

    /**
     * 转换为字符串
     * @param before 前置空格
     * @param s StringBuilder
     */
    public abstract void stringify(String before, ExtractStringBuilder s);

    /**
     * 将当前对象转换为可解析的语句字符串
     * @return 字符串
     */
    @Override
    public String stringify() {
        ExtractStringBuilder s = new ExtractStringBuilder();
        stringify("", s);
        return s.toString();
    }

    @Override
    public String toString() {
        return stringify();
    }
}
