package cc.jalronia.godpen.analysis.html.extract;

/**
 * 【变量】节点
 */
public class VariableNode extends Node {

    private final String name;

    public VariableNode(String name) {
        this.name = name;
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
    public Object execute(StackVariableStorage variableStorage, Object data) {
        // A missing storage or unknown name gives null, which ends an enclosing NodeArray chain.
        return variableStorage == null ? null : variableStorage.getVariable(name);
    }

    /**
     * 转换成字符串
     *
     * @param string 文档构建器
     */
    @Override
    public void stringify(String before, ExtractStringBuilder string) {
        // The ':' prefix marks a variable reference in the printed syntax.
        string.append(':').append(name);
    }

}
