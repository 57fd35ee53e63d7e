/*
 * Defines the tests an attribute selector applies to an attribute value, each constant pairing a
 * test on (value, condition) with the operator text it is written with. createExamine maps the
 * character written before '=' to one of these constants and gives null for any other character,
 * which the attribute parsing then treats as plain equality.
 */
package cc.jalronia.godpen.content.css;

/**
 * # CSS属性选择器验证方式
 */
public interface Examine {

    /**
     * 等同于（{@code 属性值 = 期望值}）
     */
    Examine EQUALS = new Examine() {
        @Override
        public boolean examine(String value, String condition) {
            // Case-sensitive comparison; value must not be null, since equals is called on it.
            return value.equals(condition);
        }

        @Override
        public String getCharacter() {
            return "=";
        }
    };

    /**
     * 验证包含期望字符串（{@code 属性值*=期望值}）
     */
    Examine LIKE = new Examine() {
        @Override
        public boolean examine(String value, String condition) {
            return value.contains(condition);
        }

        @Override
        public String getCharacter() {
            return "*=";
        }
    };

    /**
     * 获取完整的期望字符串（{@code 属性值~=期望值}）
     */
    Examine WORD = new Examine() {
        @Override
        public boolean examine(String value, String condition) {
            // Walks the value word by word, where any character up to ' ' separates words, and
            // returns true once a whole word equals condition. For value "ab cd" and condition
            // "cd", 'a' mismatches, "ab" and the space are skipped, then "cd" matches up to the
            // end of the value.
            int index = 0;
            // Stops when fewer characters remain than condition has, since no word there can
            // match.
            while (value.length() - index >= condition.length()) {
                int i = 0;
                while (true) {
                    if (i >= condition.length()) {
                        // A full match counts only if the word also ends here, so "ab" does not
                        // match inside "abc".
                        if (index >= value.length() || value.charAt(index) <= ' ') {
                            return true;
                        }
                        break;
                    }
                    char c = value.charAt(index++);
                    if (c <= ' ' || c != condition.charAt(i)) {
                        // The mismatched character is left for the skip below, so a separator is
                        // not taken together with the next word.
                        index--;
                        break;
                    }
                    i++;
                }
                // Skips the rest of the current word, then the separators after it, so the next
                // attempt starts at the beginning of a word.
                while (index < value.length() && value.charAt(index++) > ' ') {
                }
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

    /**
     * 属性值以期望值开始（{@code 属性值^=期望值}）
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

    /**
     * 属性值结尾字符串是期望值 （{@code 属性值&=期望值}）
     */
    Examine END = new Examine() {
        @Override
        public boolean examine(String value, String condition) {
            return value.endsWith(condition);
        }

        @Override
        public String getCharacter() {
            return "&=";
        }
    };

    /**
     * 属性值以期望值加{@code -}开头（{@code 属性值|=期望值}）
     */
    Examine START_WORD = new Examine() {
        @Override
        public boolean examine(String value, String condition) {
            // The length test runs before charAt, so a value no longer than condition is never
            // indexed past its end; "en-US" with condition "en" passes because index 2 holds '-'.
            return value.length() > condition.length() && value.charAt(condition.length()) == '-' && value.startsWith(condition);
        }

        @Override
        public String getCharacter() {
            return "|=";
        }
    };


    /**
     * 根据字符创建对应的验证方式
     * @param c 字符
     * @return 如果验证字符为{@code =}返回{@link Examine#EQUALS}，
     *         如果验证字符为{@code *}返回{@link Examine#LIKE}，
     *         如果验证字符为{@code ~}返回{@link Examine#WORD}，
     *         如果验证字符为{@code ^}返回{@link Examine#START}，
     *         如果验证字符为{@code &}返回{@link Examine#END}，
     *         如果验证字符为{@code |}返回{@link Examine#START_WORD}，
     *         反之返回null
     */
    static Examine createExamine(char c) {
        Examine examine = null;
        switch (c) {
            case '=':
                examine = Examine.EQUALS;
                break;
            case '*':
                examine = Examine.LIKE;
                break;
            case '~':
                examine = Examine.WORD;
                break;
            case '^':
                examine = Examine.START;
                break;
            case '&':
                examine = Examine.END;
                break;
            case '|':
                examine = Examine.START_WORD;
                break;
        }
        return examine;
    }

    /**
     * 验证属性值是否满足验证方式
     * @param value     要验证的字符串
     * @param condition 期望的值
     * @return 如果属性值验证通过，返回true，反之返回false
     */
    boolean examine(String value, String condition);

    /**
     * 获取验证字符
     * @return 验证字符
     */
    String getCharacter();
}
