/*
 * Defines how an attribute selector compares an element's attribute value with the condition text.
 * Six shared matchers each report their operator through getCharacter. createExamine maps the
 * character just before '=' to one of these matchers, which SelectorAnalysis uses when splitting
 * attribute selectors.
 */
package cc.jalronia.godpen.analysis.css;

/**
 * 属性值判断方式
 * <p>
 * 该类并非完全按照css标准解析，有些判断并不能得到预期的结果，
 * 所以，不要<b>完全</b>信任本类
 */
public interface Examine {

    ////////////////////// [att=val] ////////////////////////////
    /**
     * 完全匹配
     * <p>
     * 属性值与指定的值完全相同
     */
    Examine EQUALS = new Examine() {
        @Override
        public boolean examine(String value, String condition) {
            // Case-sensitive comparison of the whole value.
            return value.equals(condition);
        }

        @Override
        public String getCharacter() {
            return "=";
        }
    };
    ////////////////////// [att*=val] ////////////////////////////
    /**
     * 模糊匹配
     * <p>
     * 属性值中包含指定的值，
     * <code>att*=bbb</code>
     * 将匹配属性值中包含<code>bbb</code>的dom
     */
    Examine LIKE = new Examine() {
        @Override
        public boolean examine(String value, String condition) {
            // Substring test anywhere in the value; an empty condition matches every value.
            return value.contains(condition);
        }

        @Override
        public String getCharacter() {
            return "*=";
        }
    };
    ////////////////////// [att~=val] ////////////////////////////
    /**
     * 空白分隔匹配
     * <p>
     * 属性值按空白分隔后的某一段与指定的值相同
     */
    Examine WORD = new Examine() {
        @Override
        public boolean examine(String value, String condition) {
            // 遍历判断
            for (int index = 0; value.length() - index >= condition.length(); ) {
                // index walks value word by word, and the loop stops once fewer characters remain
                // than the condition needs. Example: "ab abc" with "abc" fails on the first word
                // at the space, skips to index 3, and then matches to the end.
                int i = 0;
                // 逐字符比较当前单词
                for (; i < condition.length(); i++) {
                    // 检查当前字符
                    char c = value.charAt(index++);
                    // 检查字符相同
                    if (c <= ' ' || c != condition.charAt(i)) {
                        // 不匹配的字符留给下面跳过，避免空白后的单词被跳过
                        index--;
                        break;
                    }
                }
                // 全部匹配且单词在此结束
                if (i == condition.length() && (index >= value.length() || value.charAt(index) <= ' ')) {
                    // A full match must also end at the end of value or before a blank, so "abcd"
                    // does not match "abc".
                    return true;
                }
                // 当前字符判断结束，跳过当前单词，到下个单词
                while (index < value.length() && value.charAt(index++) > ' ') {
                }
                // Skips the blank run so that index starts the next word; leading blanks of value
                // are skipped the same way on the first pass.
                while (index < value.length() && value.charAt(index) <= ' ') {
                    index++;
                }
            }
            return false;
        }

        @Override
        public String getCharacter() {
            return "~=";
        }
    };
    ////////////////////// [att^=val] ////////////////////////////
    /**
     * 开始匹配
     * <p>
     * 属性值中与指定的值在开始部分相同
     */
    Examine START = new Examine() {
        @Override
        public boolean examine(String value, String condition) {
            return value.startsWith(condition);
        }

        @Override
        public String getCharacter() {
            return "^=";
        }
    };
    ////////////////////// [att&=val] ////////////////////////////
    /**
     * 结束匹配
     * <p>
     * 属性值中与指定的值在结束部分相同
     */
    Examine END = new Examine() {
        @Override
        public boolean examine(String value, String condition) {
            return value.endsWith(condition);
        }

        @Override
        public String getCharacter() {
            // The marker for suffix matching is '&', the same character createExamine maps to END.
            return "&=";
        }
    };
    ////////////////////// [att|=val] ////////////////////////////
    /**
     * 连字符开始匹配
     * <p>
     * 属性值中与指定的值在开始部分相同，且紧跟一个<code>-</code>
     */
    Examine START_WORD = new Examine() {
        @Override
        public boolean examine(String value, String condition) {
            // The length test runs first so that charAt stays in range. The value must continue
            // with '-' right after the prefix, so "en-US" matches "en" but "en" alone does not.
            return value.length() > condition.length() && value.charAt(condition.length()) == '-'
                    && value.startsWith(condition);
        }

        @Override
        public String getCharacter() {
            return "|=";
        }
    };

    /**
     * 通过字符获取检测方式
     *
     * @param c 对应的字符
     * @return 返回获得的判断器，若是未找到则返回空
     */
    static Examine createExamine(char c) {
        // The argument is the character just before '='. Any other character gives null, and
        // SelectorAnalysis then uses EQUALS and leaves that character in the attribute name.
        return switch (c) {
            case '=' -> EQUALS;
            case '*' -> LIKE;
            case '&' -> END;
            case '^' -> START;
            case '~' -> WORD;
            case '|' -> START_WORD;
            default -> null;
        };
    }

    /**
     * 检测value是否通过了检测
     *
     * @param value     要检测的值
     * @param condition 提供的条件
     */
    boolean examine(String value, String condition);

    /**
     * 获取触发当前检测的字符
     *
     * @return 返回当前触发检测的字符，例如<code>=</code>
     */
    String getCharacter();
}
