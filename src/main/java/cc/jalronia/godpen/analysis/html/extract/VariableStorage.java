/*
 * Stores the variables of one scope in a map; StackVariableStorage stacks instances of this class.
 */
package cc.jalronia.godpen.analysis.html.extract;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 变量存储器
 */
public class VariableStorage implements AbstractVariableStorage {

    /**
     * Insertion-ordered; a repeated key overwrites the earlier value.
     */
    private final HashMap<String, Object> variable = new LinkedHashMap<>();

    /**
     * 添加自定义变量
     *
     * @param key   变量名
     * @param value 变量值
     */
    @Override
    public void setVariable(String key, Object value) {
        // Null keys and values are refused, so a null from getVariable always means the name is
        // absent.
        if (key == null) throw new NullPointerException("添加的变量名不能为空");
        else if (value == null) throw new NullPointerException("添加的变量值不能为空");

        variable.put(key, value);
    }

    /**
     * 获取变量
     *
     * @param key 变量名
     * @return 返回变量值 / null
     */
    @Override
    public Object getVariable(String key) {
        return variable.get(key);
    }

    /**
     * 清空全部数据
     */
    @Override
    public void clearVariableStorage() {
        variable.clear();
    }

}
