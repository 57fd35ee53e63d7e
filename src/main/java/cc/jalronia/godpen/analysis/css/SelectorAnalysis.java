/*
 * Turns selector text, read from the caller's StringAnalysis cursor, into a SelectorGroup.
 * Characters are scanned one at a time: ordinary characters mark where a pending name starts, and
 * delimiters flush that name into the current SelectorSingle as a tag, id or class node.
 * Whitespace only records a pending descendant step, which is inserted as CHILD_SELECTOR ahead of
 * the next node unless an explicit combinator came first. Each ',' and the end character close the
 * current chain. before, type, isChild and isNext carry this state between the helper methods.
 */
package cc.jalronia.godpen.analysis.css;

import cc.jalronia.godpen.analysis.StringAnalysis;
import cc.jalronia.godpen.analysis.css.selector.AttributeSelector;
import cc.jalronia.godpen.analysis.css.selector.BrotherSelector;
import cc.jalronia.godpen.analysis.css.selector.BrothersSelector;
import cc.jalronia.godpen.analysis.css.selector.ChildrenSelector;
import cc.jalronia.godpen.analysis.css.selector.ClassSelector;
import cc.jalronia.godpen.analysis.css.selector.IdSelector;
import cc.jalronia.godpen.analysis.css.selector.SelectorNode;
import cc.jalronia.godpen.analysis.css.selector.TagSelector;

/**
 * 处理解析选择器
 */
class SelectorAnalysis {

    /**
     * 要分析的字符串
     */
    private final StringAnalysis analysis;

    /**
     * 返回的选择器集合
     */
    private final SelectorGroup selectorGroup;

    /**
     * 当前选择器集合
     */
    private SelectorSingle selectorSingle;

    /**
     * 要添加的css选择器类型
     */
    private Type type = Type.TAG;

    /**
     * 是否是子集选择器
     */
    private boolean isChild;

    /**
     * 是否缓存了下个选择器标识符
     */
    private boolean isNext;

    /**
     * 记录当前名称的起始位置
     */
    private int before = -1;


    /**
     * Shares the caller's cursor, so afterwards the cursor sits on the consumed end character or
     * at the end of input.
     */
    public SelectorAnalysis(StringAnalysis analysis) {
        this.analysis = analysis;
        this.selectorGroup = new SelectorGroup();
        this.selectorSingle = new SelectorSingle();
    }

    /**
     * 分析选择器
     *
     * @param end Selector结束字符
     * @return 选择器列表
     */
    public SelectorGroup analysis(char end) {
        // 将字符串按照字符分割例如 #a .b xx &=xxxx> xxx
        while (this.analysis.hashNext()) {
            char c = this.analysis.next();
            // The end character ends the scan; any pending name is flushed afterwards by
            // appendSelector.
            if (c == end) {
                break;
            }
            switch (c) {
                // Whitespace flushes the pending name and only records a descendant step. The
                // CHILD_SELECTOR node is added later, before the next node, so trailing blanks add
                // nothing.
                case ' ' -> {
                    this.appendSelectorNode();
                    isChild = true;
                }
                // '#' and '.' flush the pending name with its old type and set the type for the
                // next name. Example: "p.a#b" yields tag p, class a and id b in one chain, with no
                // descendant step between them.
                case '#' -> this.setType(Type.ID);
                case '.' -> this.setType(Type.CLASS);
                // Explicit combinators flush the pending name and are appended as nodes of their
                // own. Example: "ul>li a" gives tag ul, ChildrenSelector, tag li, CHILD_SELECTOR
                // and tag a.
                case '>' -> this.appendSymbolSelector(new ChildrenSelector());
                case '+' -> this.appendSymbolSelector(new BrotherSelector());
                case '~' -> this.appendSymbolSelector(new BrothersSelector());
                // ',' closes the current chain and starts another one in the same group.
                case ',' -> this.appendSelector();
                case '[' -> {
                    this.appendSelectorNode();
                    this.analysisAttributeSelector(end);
                }
                case ':' -> {
                    this.appendSelectorNode();
                    this.analysisClassSelector(end);
                }
                case '&' -> {
                    // 仅处理开头位置的&
                    if (before == -1 &&
                            this.selectorSingle.isEmpty() &&
                            !this.selectorSingle.isNextTo()) {
                        // The break leaves only the switch, so reading continues with the next
                        // character. An '&' in any other position is skipped without effect.
                        this.selectorSingle.setNextTo(true);
                        break;
                    }
                }
                default -> {
                    if (c <= ' ') {
                        this.appendSelectorNode();
                        isChild = true;
                        continue;
                    }
                    // Any other character belongs to a name. before records where the name's first
                    // character sits, and the name runs until a delimiter calls
                    // appendSelectorNode.
                    if (this.before == -1) {
                        this.before = this.analysis.getIndex();
                    }
                }
            }
        }
        // 添加剩余的选择器
        this.appendSelector();
        // Gives null rather than an empty group when nothing was parsed, for example for blank
        // input.
        return this.selectorGroup.isEmpty() ? null : this.selectorGroup;
    }

    /**
     * 设置css选择器类型
     *
     * @param type 选择器类型
     */
    private void setType(Type type) {
        // Flushing before switching keeps the finished name's own type.
        this.appendSelectorNode();
        this.type = type;
    }

    /**
     * 添加符号条件选择器
     *
     * @param selector 选择器
     */
    private void appendSymbolSelector(SelectorNode selector) {
        this.appendSelectorNode();
        this.appendSelectorNode(selector);
        // 防止空格重复添加
        isNext = true;
        // The name after a combinator is read as a tag unless '#' or '.' follows.
        this.type = Type.TAG;
    }

    /**
     * 分析属性选择器
     *
     * @param end 结束字符
     */
    private void analysisAttributeSelector(char end) {
        // before points just after '[', where the attribute name begins.
        int before = this.analysis.getNextIndex();
        // 记录判断的属性名
        String name = null;
        // 选择器类型
        Examine examine = null;
        while (this.analysis.hashNext()) {
            char c = this.analysis.next();
            if (c == end || c == ']') {
                break;
            }
            // 拆分属性的名称
            if (c == '=') {
                // Only the first '=' splits the name from the condition; later ones stay in the
                // condition text.
                if (name != null) {
                    continue;
                }
                // An '=' right after '[' gives an empty name and leaves examine null.
                if (this.analysis.getIndex() <= before) {
                    name = "";
                    before = this.analysis.getNextIndex();
                    continue;
                }
                // The character before '=' selects the matcher and is cut from the name; if it is
                // not an operator, it stays in the name and EQUALS is used. Example:
                // "[href^=http]" gives name "href", START and condition "http".
                examine = Examine.createExamine(this.analysis.charAt(this.analysis.getIndex() - 1));
                name = this.analysis.substring(before, this.analysis.getIndex() - (examine == null ? 0 : 1));
                if (examine == null) {
                    examine = Examine.EQUALS;
                }
                before = this.analysis.getNextIndex();
            }
        }
        String condition;
        // The condition runs from after '=' up to the ']' or end character. Without '=', the whole
        // text becomes the name: "[disabled]" gives name "disabled" with a null condition and a
        // null examine. Text is taken verbatim, so quotes and spaces are kept.
        if (this.analysis.getIndex() > before) {
            condition = this.analysis.substring(before);
            if (name == null) {
                name = condition;
                condition = null;
            }
        } else {
            condition = null;
        }
        // 生成属性选择器
        this.appendSelectorNode(new AttributeSelector(name, condition, examine));
    }

    /**
     * 分析伪类，不支持伪元素
     *
     * @param end 结束字符
     */
    private void analysisClassSelector(char end) {
        // The pseudo-class name starts after ':' and ends at the end character, '(' or a blank.
        int before = this.analysis.getNextIndex();
        // 参数值
        String params = null;
        char c = ' ';
        while (this.analysis.hashNext()) {
            c = this.analysis.next();
            if (c == end || c == '(' || c <= ' ') {
                break;
            }
        }
        String className = this.analysis.substring(before);
        // 结束字符和空白留给外层读取
        if (c == end || c <= ' ') {
            this.analysis.skipNext();
        }
        // 判断是否存在参数
        if (c == '(') {
            // For a parenthesised argument, reading continues to the first ')' and consumes it.
            // Example: ":nth-child(2n)" reads the name "nth-child" and the argument "2n".
            before = this.analysis.getNextIndex();
            this.analysis.nextIndexOf(')');
            params = this.analysis.substring(before);
        }
    }

    /**
     * 添加选择器
     */
    private void appendSelector() {
        // The pending name is flushed first so that it lands in the chain being closed. Empty
        // chains, such as the middle one in "a,,b", are not added.
        this.appendSelectorNode();
        if (this.selectorSingle.isEmpty()) {
            return;
        }
        this.selectorGroup.add(this.selectorSingle);
        this.selectorSingle = new SelectorSingle();
    }

    /**
     * 添加选择器的节点
     */
    private void appendSelectorNode() {
        if (this.before == -1) {
            return;
        }
        // No characters lie between before and the cursor, so nothing is emitted.
        if (this.before >= this.analysis.getIndex()) {
            this.before = -1;
            return;
        }
        // The name runs from before up to the cursor, exclusive, which is the delimiter's position
        // or length() at the end of input. Surrounding blanks are trimmed.
        String name = this.analysis.substring(this.before).trim();
        if (name.length() == 0) {
            this.before = -1;
            return;
        }
        // A name of exactly * becomes the shared wildcard node, whatever the pending type.
        if (!name.equals("*")) {
            SelectorNode node = switch (this.type) {
                case ID -> new IdSelector(name);
                case CLASS -> new ClassSelector(name);
                default -> new TagSelector(name);
            };
            this.appendSelectorNode(node);
        } else {
            this.appendSelectorNode(Selector.WILDCARD_SELECTOR);
        }
        // type is reset only when a name was consumed, so the early returns above keep a pending
        // '#' or '.' type.
        this.before = -1;
        this.type = Type.TAG;
    }

    /**
     * 添加节点选择器
     *
     * @param node 选择器节点
     */
    private void appendSelectorNode(SelectorNode node) {
        // A pending descendant step becomes CHILD_SELECTOR unless an explicit combinator set
        // isNext, so "ul> li" gets no extra step. Both flags are cleared once a node is added.
        if (isChild) {
            if (!isNext) {
                this.selectorSingle.append(SelectorSingle.CHILD_SELECTOR);
            }
            isChild = false;
        }
        isNext = false;
        this.selectorSingle.append(node);
    }

    /**
     * CSS3选择器类型
     */
    private enum Type {

        /**
         * 标签
         */
        TAG,

        /**
         * ID
         */
        ID,

        /**
         * 类
         */
        CLASS
    }
}
