/*
 * Writes an @media block whose body is the inherited Style output, placed after the query text.
 */
package cc.jalronia.godpen.content.css;

/**
 * # 样式媒体
 */
public class Media extends Style {

    /**
     * 媒体查询文本，例如{@code screen and (max-width:600px)}
     */
    private final String query;

    public Media(String query) {
        this.query = query;
    }

    /**
     * 写出{@code @media 查询{规则}}，格式化时块内的规则多缩进一层
     */
    @Override
    public void stringify(StringBuilder string, String retract, boolean format) {
        if(string == null) return;
        if(format && retract != null) string.append(retract);
        string.append("@media ").append(query).append(format ? " {\n" : "{");
        // When formatting, the body gets retract plus four spaces, a null retract counting as
        // empty, so the nested rules sit one level deeper.
        super.stringify(string, format ? (retract == null ? "" : retract) + "    " : retract, format);
        if(format) {
            string.append('\n');
            if(retract != null) string.append(retract);
        }
        string.append('}');
    }
}
