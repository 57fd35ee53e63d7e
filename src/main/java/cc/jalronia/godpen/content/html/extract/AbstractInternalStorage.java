package cc.jalronia.godpen.content.html.extract;

/**
 * 抽象内部存储接口
 */
public interface AbstractInternalStorage {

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
     * 设置函数
     *
     * @param name          名字
     * @param functionClass 函数的类
     */
    public void setFunction(String name, Class<? extends FunctionHandler> functionClass);

    /**
     * 获取函数类
     *
     * @param name 函数名
     * @return 函数类
     */
    public Class<? extends FunctionHandler> getFunction(String name);

    /**
     * 清空缓存
     */
    public void clearInternalStorage();
}
