package cc.jalronia.godpen.content.html.extract;

/**
 * 语句
 */
public class Statement extends NodeArray {
    private String key;
    private boolean isVariable;

    @Override
    Object call(StackVariableStorage variable, Object value) {
        // super.call keeps the node's call type, so SEPARATION is applied before the value is
        // stored.
        value = super.call(variable, value);
        if (key != null && value != null) {
            // Only non-null results are stored, in the innermost frame, so later statements in the
            // same structure can read them by key.
            variable.setVariable(key, value);
        }
        return value;
    }

    /**
     * 定义当前语句为变量
     * 如果当前语句存在KEY，会按变量赋值
     * 如果当前语句不存在KEY，并且 variable 为 true，将忽略当前语句
     * @param variable 是否是变量
     */
    public void setVariable(boolean variable) {
        this.isVariable = variable;
    }

    /**
     * 当前语句是否为变量 ，默认为 false
     * @return 返回当前语句是否为变量
     */
    public boolean isVariable() {
        return isVariable;
    }

    /**
     * 添加赋值的KEY
     * @param key 赋值的KEY
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 获取赋值的KEY
     * @return KEY，不存在时返回 null
     */
    public String getKey() {
        return key;
    }

    /**
     * 判断当前语句是否存在KEY
     * @return true 表示当前语句存在KEY
     */
    public boolean isKey() {
        return this.getKey() != null;
    }

    @Override
    public void stringify(String before, ExtractStringBuilder s) {
        if (key != null) {
            if (isVariable) s.append("var ");
            s.appendText(key).append(" = ");
        }
        // The key prefix is written first, and the chain is printed without parentheses.
        super.stringifyArray(before, s);
    }
}
