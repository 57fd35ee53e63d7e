/*
 * Ignores its input and yields what the variable stack holds under the stored name, searching from
 * the innermost scope.
 */
package cc.jalronia.godpen.content.html.extract;

/**
 * 变量执行节点
 * 持有变量名，在运行时通过变量栈获取指定的变量的值。
 * 存在以下任一情况将返回 null:
 * 1.变量栈为 null
 * 2.变量栈中不存在该名称的变量
 */
public class VariableNode extends Node {
    private final String name;

    public VariableNode(String name) {
        this.name = name;
    }

    @Override
    public Object execute(StackVariableStorage variable, Object value) {
        return variable == null ? null : variable.getVariable(name);
    }

    @Override
    public void stringify(String before, ExtractStringBuilder s) {
        s.append(':').append(name);
    }
}
