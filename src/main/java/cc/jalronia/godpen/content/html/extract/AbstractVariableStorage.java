package cc.jalronia.godpen.content.html.extract;

/**
 * Name-to-value variable store that can be emptied through clearVariableStorage.
 */
public interface AbstractVariableStorage {

    /**
     * 设置变量
     *
     * @param name  名字
     * @param value 值
     */
    public void setVariable(String name, Object value);

    /**
     * 获取变量
     *
     * @param name 名字
     * @return 变量值
     */
    public Object getVariable(String name);

    /**
     * 清理栈缓存
     */
    public void clearVariableStorage();
}
