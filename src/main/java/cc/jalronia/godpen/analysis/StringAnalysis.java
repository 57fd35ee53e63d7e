/*
 * Character cursor over a char array, used by the JSON reader and by SelectorAnalysis. index is
 * the position of the last character handed out, and plus is the pending step that the next read
 * applies (0, 1, or -1 after prev). next() commits plus and then sets it to 1, so the first call
 * returns chars[0]. At the end of input, hashNext() folds plus into index so that index equals
 * length(). The search, name, string and substring helpers all work from index, and
 * substring(start) relies on that end state to cover the tail.
 */
package cc.jalronia.godpen.analysis;

import cc.jalronia.godpen.analysis.json.Json;
import cc.jalronia.godpen.util.N;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 字符串分析
 */
public class StringAnalysis {

    /**
     * 要分析的字符串
     */
    protected final char[] chars;

    /**
     * 当前字符的位置
     */
    protected int index;

    /**
     * 不用每次都修改index，用plus存临时数字
     */
    private int plus;

    /**
     * 初始化
     *
     * @param chars 要分析的字符串字符数组
     */
    public StringAnalysis(char[] chars) {
        // The array is used as given. index and plus both start at 0, so the first next() returns
        // chars[0].
        this.chars = chars;
    }

    /**
     * 查看是否有下个字符
     */
    public boolean hashNext() {
        // Checks index + plus. Past the end, the pending step is committed so index lands on
        // length(), which nextIndexOf(char) then returns and substring(start) uses as its end.
        if (this.getNextIndex() < this.chars.length) {
            return true;
        }
        this.index += this.plus;
        this.plus = 0;
        return false;
    }

    /**
     * 返回上个字符
     */
    public void prev() {
        if (this.index > 0) {
            // A following next() applies -1 and returns the character before the current one. At
            // index 0 the pending step is left unchanged.
            this.plus = -1;
        }
    }

    /**
     * 跳过下个字符
     */
    public void skipNext() {
        // With no pending step, the next next() returns the current character again;
        // Property.parse and analysisClassSelector use this to hand a character back.
        this.plus = 0;
    }

    /**
     * 获取下个字符
     */
    public char next() {
        // Applies the pending step before reading, then schedules a step of 1 for the following
        // call. Reading past the end throws ArrayIndexOutOfBoundsException, so callers check
        // hashNext() first.
        char c = this.chars[this.index += this.plus];
        this.plus = 1;
        return c;
    }

    /**
     * 获取下个字符并跳过
     *
     * @param c 判断依据的字符
     * @return 是否成功判断
     */
    public boolean next(char c) {
        // Consumes the next character only when it equals c. Otherwise the cursor stays put,
        // except that hashNext may commit the pending step at the end of input.
        if (!this.hashNext()) {
            return false;
        }
        if (this.getNext() != c) {
            return false;
        }
        this.next();
        return true;
    }

    /**
     * 获取下个字符
     */
    public char getNext() {
        // Peeks without moving; the caller must already have confirmed hashNext().
        return this.chars[this.index + this.plus];
    }

    /**
     * 查看下个是否为指定的字符
     *
     * @param c 要判断的字符
     * @return 是否相同
     */
    public boolean isNext(char c) {
        if (!this.hashNext()) {
            return false;
        }
        return this.getNext() == c;
    }

    /**
     * 获取当前字符
     */
    public char at() {
        return this.chars[this.index];
    }

    /**
     * 获取下个字符的索引
     */
    public int getNextIndex() {
        return this.index + this.plus;
    }

    /**
     * 获取当前的字符索引
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * 设置需要判断的字符索引
     */
    public void setIndex(int index) {
        // Clearing plus makes the next next() read exactly this position.
        this.index = index;
        this.plus = 0;
    }

    /**
     * 给当前的字符索引添加
     */
    public void indexAdd(int add) {
        this.index += add;
        this.plus = 0;
    }

    /**
     * 获取当前字符
     */
    public char charAt() {
        return this.charAt(this.index);
    }

    /**
     * 获取指定位置的字符
     */
    public char charAt(int index) {
        return this.chars[index];
    }

    /**
     * 从当前位置向后查询指定的字符（包括当前字符）
     *
     * @param c 要查询的字符
     * @return 查找到的位置，没找到返回-1
     */
    public int indexOf(char c) {
        // The search includes chars[index], whether or not that character was already read.
        for (int i = Math.max(0, this.index); i < this.chars.length; i++) {
            if (this.chars[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 在当前索引前查询指定的字符（包括当前字符）
     *
     * @param c 要查询的字符
     * @return 查找到的位置，没找到返回-1
     */
    public int lastIndexOf(char c) {
        for (int i = Math.min(this.chars.length - 1, this.index); i >= 0; i--) {
            if (this.chars[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取指定字符下一个位置
     *
     * @param c 请求的字符
     * @return 查询到的索引，未找到返回<code>this.length()</code>
     */
    public int nextIndexOf(char c) {
        // Stops with index on the found character, already consumed. If the character is not
        // found, hashNext leaves index at length().
        while (this.hashNext() && this.next() != c) {
        }
        return this.index;
    }

    /**
     * 从当前位置向后搜索，搜索到与参数匹配的字符串首字符位置
     *
     * @param string 要搜索的值
     * @return 指定值首字符位置，没找到返回-1
     */
    public int indexOf(char[] string) {
        // Naive scan. An empty string matches at index when index < length and gives -1 otherwise.
        // Example: in "a<!--b" from index 0, "<!--" is found at 1.
        int len = this.chars.length;
        search:
        for (int i = this.index; i < len; i++) {
            for (int s = 0; s < string.length; s++) {
                // 每次向前查询字符是否相等，超出末尾视为不相等
                if (i + s >= len || this.chars[i + s] != string[s]) {
                    continue search;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * 从当前位置先向后移动一位，再搜索字符串
     * 找到后索引移动到匹配值之后，
     * 没找到时把索引定义到末尾<code>this.length()</code>
     *
     * @param string 要搜索的值
     * @return 指定值首字符位置，没找到返回<code>this.length()</code>
     */
    public int nextIndexOf(char[] string) {
        // 先过这个再来查询
        this.next();
        // Because next() committed the pending step, the search starts at the character it just
        // returned, which may itself begin the match.
        this.index = this.indexOf(string);
        if (this.index == -1) {
            this.index = this.length();
            return this.index;
        }
        // On a match, index moves just past the match and plus is 0, so the next next() reads the
        // first character after it. For example, "-->" found at 5 returns 5 and leaves index at 8.
        int start = this.index;
        this.index += string.length;
        this.plus = 0;
        return start;
    }

    /**
     * 判断当前位置向后开始与指定值是否相等
     *
     * @param chars 要判断的值
     * @return true表示相等，false不相等
     */
    public boolean startsWith(char[] chars) {
        // Compares from chars[index] inclusive; the length check keeps i + index inside the array.
        if (chars.length > (this.chars.length - this.index)) {
            return false;
        }
        // 循环每个字符判断是否相同
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != this.chars[i + this.index]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取一个非空白的字符
     */
    public Character nextNotNull(Character defaultCharacter) {
        // Space and every code at or below it count as blank. The non-blank character found is
        // returned from chars[index] and stays consumed.
        while (this.hashNext()) {
            if (this.next() > ' ') {
                return this.charAt();
            }
        }
        return defaultCharacter;
    }

    /**
     * 获取一个空白的字符
     */
    public Character nextNull() {
        while (this.hashNext()) {
            if (this.next() <= ' ') {
                return this.charAt();
            }
        }
        return null;
    }

    /**
     * 获取一个符合名称的字符
     */
    public String nextName() {
        // The name starts at index, so a character already read there is included.
        int before = this.index;
        while (this.hashNext()) {
            char c = this.next();
            // Stops on ASCII control characters, space and punctuation, including '-' and '_'.
            // Digits, ASCII letters and every character above 0x7F continue the name.
            if (c <= 0x2f || (c >= 0x3a && c <= 0x40) || (c >= 0x5b && c <= 0x60) || (c >= 0x7b && c <= 0x7f)) {
                break;
            }
        }
        // The stopping character sits at index: it is excluded from the result but already
        // consumed. At the end of input the name runs to the end. Example: from index 0 in
        // "abc:d", the result is "abc" and the next next() returns 'd'.
        return this.substring(before);
    }

    /**
     * 获取字符串
     */
    public String nextString(char end) {
        StringBuilder string = new StringBuilder();
        // When the cursor sits on an already-read opening delimiter, this moves onto the first
        // character after it.
        this.next();
        if (this.hashNext()) {
            // The index that N.parseEscape returns becomes the cursor position. plus is cleared so
            // the next next() reads that index, and the builder passed in is what this method
            // returns.
            this.index = N.parseEscape(string, chars, this.index, end);
            this.plus = 0;
        }
        return string.toString();
    }

    /**
     * 获取json数组
     */
    public ArrayList<Object> nextArray(char end) {
        // Json reads from this same cursor, so after it returns the position has advanced past the
        // array.
        return Json.analysisArray(this, end);
    }

    /**
     * 获取json键值
     */
    public HashMap<String, Object> nextMap(char end) {
        return Json.analysisMap(this, end);
    }

    /**
     * 截取字符串
     *
     * @param start 开始位置
     * @param end   结束位置
     */
    public String substring(int start, int end) {
        char[] chars = this.substringArray(start, end);
        // An empty or reversed range yields an empty string rather than an exception.
        return chars == null ? "" : new String(chars);
    }

    /**
     * 从开始位置截取到当前索引
     *
     * @param start 开始位置
     */
    public String substring(int start) {
        // index can equal length() once the input is exhausted, so the end is capped to stay
        // inside the array.
        return this.substring(start, Math.min(this.index, this.chars.length));
    }

    /**
     * 截取字符串
     *
     * @param start 开始位置
     * @param end   结束位置
     */
    public char[] substringArray(int start, int end) {
        // Returns null, not an empty array, when end <= start.
        if (end <= start) {
            return null;
        }
        char[] chars = new char[end - start];
        System.arraycopy(this.chars, start, chars, 0, chars.length);
        return chars;
    }

    /**
     * 获取当前所在行
     */
    public String getNowLine() {
        // Takes the stripped text between the newlines around index; with no following newline,
        // the text runs to the last character. Example: "ab\ncd" at index 3 gives left 2 and right
        // 4, so the result is "cd".
        int left = this.lastIndexOf('\n');
        int right = this.indexOf('\n');
        if (right == -1) {
            right = this.chars.length - 1;
        }
        return new String(this.chars, left + 1, right - left).strip();
    }

    /**
     * 获取长度
     */
    public int length() {
        return this.chars.length;
    }

    /**
     * 抛出异常
     *
     * @param message 异常内容
     */
    public void exception(String message) {
        // Always throws, so code after a call is never reached.
        throw new AnalysisException(message + " " + this.getNowLine());
    }

    /**
     * 获取当前分析的字符串
     */
    @Override
    public String toString() {
        return new String(this.chars);
    }
}
