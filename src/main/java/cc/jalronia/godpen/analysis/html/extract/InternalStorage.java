/*
 * Adds a registry of named function handler classes to a plain variable store.
 */
package cc.jalronia.godpen.analysis.html.extract;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 内部变量存储器
 */
public class InternalStorage extends VariableStorage implements AbstractInternalStorage {

    /**
     * Static, so every instance reads and writes one shared registry. A LinkedHashMap keeps
     * insertion order, and a repeated name replaces the earlier class.
     */
    private static final HashMap<String, Class<? extends FunctionHandler>> function = new LinkedHashMap<>();

    /**
     * 添加自定义函数
     *
     * @param name  函数名
     * @param clazz 函数处理类
     */
    @Override
    public void setFunction(String name, Class<? extends FunctionHandler> clazz) {
        if (name == null) throw new NullPointerException("添加的函数名不能为空");
        else if (clazz == null) throw new NullPointerException("添加的函数对象不能为空");

        function.put(name, clazz);
    }

    /**
     * 获取函数
     *
     * @param name 函数名
     * @return 返回函数处理对象 / null
     */
    @Override
    public Class<? extends FunctionHandler> getFunction(String name) {
        return function.get(name);
    }

    @Override
    public void clearInternalStorage() {
        clearVariableStorage();
        // Clears this instance's own variables and also the shared function registry, which
        // affects all instances.
        function.clear();
    }

}
