/*
 * Adds a registry of function handler classes by name to one variable scope; the registry is
 * static, so every instance shares it.
 */
package cc.jalronia.godpen.content.html.extract;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 节点内部存储变量
 */
public class InternalStorage extends VariableStorage implements AbstractInternalStorage {
    /**
     * LinkedHashMap keeps registration order; registering an existing name replaces its class.
     */
    private static final HashMap<String, Class<? extends FunctionHandler>> function = new LinkedHashMap<>();

    @Override
    public void setFunction(String name, Class<? extends FunctionHandler> clazz) {
        if (name == null) throw new NullPointerException("添加的函数名不能为空");
        if (clazz == null) throw new NullPointerException("添加的函数对象不能为空");
        function.put(name, clazz);
    }

    @Override
    public Class<? extends FunctionHandler> getFunction(String name) {
        return function.get(name);
    }

    @Override
    public void clearInternalStorage() {
        clearVariableStorage();
        // Empties the shared registry for all instances, not only this instance's variables.
        function.clear();
    }
}
