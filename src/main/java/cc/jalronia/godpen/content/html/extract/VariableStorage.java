/*
 * One flat scope mapping names to values in insertion order.
 */
package cc.jalronia.godpen.content.html.extract;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 变量存储空间
 */
public class VariableStorage implements AbstractVariableStorage {
    private final HashMap<String, Object> variable = new LinkedHashMap<>();

    @Override
    public void setVariable(String name, Object value) {
        // Null names and values are rejected, so a null from getVariable always means the name is
        // absent, letting the stack move on to outer scopes.
        if (name == null) throw new NullPointerException("添加的变量名不能为空");
        if (value == null) throw new NullPointerException("添加的变量值不能为空");
        variable.put(name, value);
    }

    @Override
    public Object getVariable(String name) {
        return variable.get(name);
    }

    @Override
    public void clearVariableStorage() {
        variable.clear();
    }

    @Override
    public String toString() {
        return variable.toString();
    }
}
