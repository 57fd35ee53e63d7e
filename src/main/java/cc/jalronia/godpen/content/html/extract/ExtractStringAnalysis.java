package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.text.StringAnalysis;

/**
 * 提取脚本字符串分析
 */
public class ExtractStringAnalysis extends StringAnalysis {

    /**
     * Wraps the script characters for the shared StringAnalysis reader.
     */
    public ExtractStringAnalysis(char[] chars) {
        super(chars);
    }
}
