/*
 * Appends plain text while holding back whitespace. A run of blanks is remembered as one pending
 * separator in space, and that separator is written only when the next visible character arrives.
 * As a result, leading and trailing whitespace never reach the output, and toString needs no
 * trimming.
 */
package cc.jalronia.godpen.analysis;

/**
 * 文本构造器
 * <p>
 * 专门用于添加文本，若是在末尾以添加空格或换行
 * 直至追加文本才会将空格或换行追加到末尾<br>
 * 连续的空格和换行会自动合并（空格不会高过换行）<br>
 * 若是空内容不会触发空格和换行的追加<br>
 * 结尾是获取构造结果{@link TextBuilder#toString()}最后无需处理空格和换行的撤销
 *
 * <code style='color:red'>注意，本类仅用于处理明文</code>
 */
public class TextBuilder {

    /**
     * 要构造的文本
     */
    private final StringBuilder string;

    /**
     * 空格类型
     */
    private Space space;

    public TextBuilder() {
        this.string = new StringBuilder();
    }

    /**
     * 将文本加入当前内容
     *
     * @param string 预备加入的文本
     */
    public void append(String string) {
        for (char c : string.toCharArray()) {
            this.append(c);
        }
    }

    /**
     * 将字符加入当前内容
     *
     * @param c 加入的字符
     */
    public void append(char c) {
        // Any Character.isWhitespace character other than '\n', such as '\t' or '\r', counts as a
        // space.
        if (Character.isWhitespace(c)) {
            // 检查首字符是否为空白
            if (this.string.length() == 0) {
                return;
            }
            // 检查字符是空格还是换行设置不同的枚举
            if (c == '\n') {
                this.space = Space.ENTER;
            } else if (this.space == null) {
                this.space = Space.SPACE;
            }
            return;
        }
        if (this.space != null) {
            this.string.append(this.space == Space.ENTER ? '\n' : ' ');
            // 置为空
            this.space = null;
        }
        // 追加内容
        this.string.append(c);
    }

    @Override
    public String toString() {
        return this.string.toString();
    }

    /**
     * 换行空格类型
     */
    private enum Space {
        SPACE,
        ENTER
    }
}
