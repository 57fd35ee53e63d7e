package cc.jalronia.godpen.analysis.html.extract;

/**
 * 处理语句
 */
public class Statement extends NodeArray {

    /**
     * When set, the result is stored under this key, as a variable if isVariable.
     */
    private String key;
    private boolean isVariable;

    /**
     * 设置为变量语句
     */
    public void setVariable(boolean isVariable) {
        this.isVariable = isVariable;
    }

    /**
     * 获取是否变量语句
     *
     * @return true 是 / false 不是
     */
    public boolean isVariable() {
        return isVariable;
    }

    /**
     * 设置键名
     *
     * @param key 键名
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 获取键名
     *
     * @return 键名
     */
    public String getKey() {
        return key;
    }

    /**
     * 检查是否包含键名
     *
     * @return true 包含 / false 不包含
     */
    public boolean isKey() {
        return getKey() != null;
    }

    /**
     * 转换成字符串
     *
     * @param string 文档构建器
     */
    @Override
    public void stringify(String before, ExtractStringBuilder string) {
        if (key != null) {
            if (isVariable) string.append("var ");
            string.appendText(key).append(" = ");
        }
        // Written without the parentheses that NodeArray.stringify adds.
        super.stringifyArray(before, string);
    }

}
