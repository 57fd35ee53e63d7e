/*
 * Reads the script characters, with nextParams parsing comma-separated arguments up to a closing
 * character.
 */
package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.analysis.StringAnalysis;
import cc.jalronia.godpen.content.text.Params;

/**
 * 提取脚本字符串分析
 */
public class ExtractStringAnalysis extends StringAnalysis {

    public ExtractStringAnalysis(char[] chars) {
        super(chars);
    }

    /**
     * 读取参数列表，调用前已读取'('或'['，读取至end（包含）为止，参数之间以','分隔
     *
     * @param end 结束字符
     * @return 参数列表
     */
    public Params nextParams(char end) {
        // Quoted arguments are added with a true flag and unquoted ones with false, after
        // stripping surrounding whitespace. For example, "a, 'b')" gives a as unquoted and b as
        // quoted. An immediate end character gives an empty list.
        Params params = new Params();
        Character c = nextNotNull(null);
        if (c != null && c == end) return params;
        while (c != null) {
            if (c == '\'' || c == '"') {
                params.add(nextString(c), true);
                c = nextNotNull(null);
            } else {
                int start = index;
                while (c != ',' && c != end) {
                    if (!hashNext()) {
                        c = null;
                        break;
                    }
                    c = next();
                }
                if (c == null) break;
                params.add(substring(start, index).strip(), false);
            }
            if (c == null) break;
            if (c == end) return params;
            // After a quoted argument, anything other than ',' or the end character is a syntax
            // error.
            if (c != ',') exception("参数语法错误");
            c = nextNotNull(null);
        }
        // Reached only when input runs out before the end character.
        exception("缺少结束符 " + end);
        return params;
    }
}
