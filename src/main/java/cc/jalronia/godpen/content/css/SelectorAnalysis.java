/*
 * Parses one selector list character by character into a SelectorGroup of SelectorSingle chains.
 * Name characters are not copied as they are read: before marks where the pending name starts, and
 * each delimiter first flushes it into an id, class or tag node according to type. Whitespace sets
 * isChild so that the next node is preceded by a descendant marker, a combinator sets isNext to
 * suppress that marker, and ',' closes the current chain. All this state lives in fields, so an
 * instance serves a single analysis call.
 */
package cc.jalronia.godpen.content.css;

import cc.jalronia.godpen.content.css.selector.AttributeSelector;
import cc.jalronia.godpen.content.css.selector.BrotherSelector;
import cc.jalronia.godpen.content.css.selector.BrothersSelector;
import cc.jalronia.godpen.content.css.selector.ChildrenSelector;
import cc.jalronia.godpen.content.css.selector.ClassSelector;
import cc.jalronia.godpen.content.css.selector.IdSelector;
import cc.jalronia.godpen.content.css.selector.SelectorNode;
import cc.jalronia.godpen.content.css.selector.TagSelector;
import cc.jalronia.godpen.analysis.StringAnalysis;

/**
 * # 类选择器分析
 */
class SelectorAnalysis {

    /**
     * 分析目标
     */
    private final StringAnalysis analysis;

    /**
     * 当前选择器
     */
    private SelectorSingle selectorSingle;
    /**
     * 选择器组
     */
    private final SelectorGroup selectorGroup;

    /**
     * 类型
     */
    private Type type = Type.TAG;
    /**
     * 类型
     */
    private enum Type {
        TAG,
        ID,
        CLASS
    }

    /**
     * 下一个字符串是子类型标签
     */
    private boolean isChild;

    /**
     * 当前选择器操作下一个字符串
     */
    private boolean isNext;

    /**
     * 下一个字符串开始位置
     */
    private int before = -1;

    /**
     * 创建一个类选择器分析器
     * @param analysis 分析目标
     */
    public SelectorAnalysis(StringAnalysis analysis) {
        this.analysis = analysis;
        this.selectorGroup = new SelectorGroup();
        this.selectorSingle = new SelectorSingle();
    }

    /**
     * 分析类选择器
     * @param end 样式结束字符
     * @return 选择器
     */
    public SelectorGroup analysis(char end) {
        // Reading stops at end, which is consumed, or at the end of the text; anything still
        // pending is then flushed by appendSelector.
        while (this.analysis.hashNext()) {
            char c = this.analysis.next();
            if (c == end) {
                break;
            }
            switch (c) {
                // '.' and '#' flush the pending name before switching type, so div.note yields a
                // tag node div followed by a class node note.
                case '.':
                    // 选择类对象
                    this.setType(Type.CLASS);
                    break;
                case '#':
                    // 选择ID对象
                    this.setType(Type.ID);
                    break;
                case ':':
                    // 选择类属性
                    this.appendSelectorNode();
                    this.analysisClassSelector(end);
                    break;
                case '[':
                    // 选择属性
                    this.appendSelectorNode();
                    this.analysisAttributeSelector(end);
                    break;
                case '&':
                    // '&' counts only at the very start of a chain, with no pending name and no
                    // nodes; anywhere else it is ignored.
                    if (this.before == -1 && this.selectorSingle.isEmpty() && !this.selectorSingle.isNextTo()) {
                        // 当前面为空那么当前选择器将与上一个选择器关联成同一个节点，即上一个标签生效时当前标签也生效
                        this.selectorSingle.setNextTo(true);
                    }
                    break;
                case ',':
                    // 创建一个新的单元选择器
                    this.appendSelector();
                    break;
                case '>':
                    // 选择子结点
                    this.appendSymbolSelector(new ChildrenSelector());
                    break;
                case '~':
                    // 选择兄弟节点
                    this.appendSymbolSelector(new BrothersSelector());
                    break;
                case '+':
                    // 选择相邻兄弟节点
                    this.appendSymbolSelector(new BrotherSelector());
                    break;
                default:
                    // Any character up to ' ' ends the pending name; several in a row only set
                    // isChild again.
                    if (c <= ' ') {
                        this.appendSelectorNode();
                        this.isChild = true;
                    } else if (this.before == -1) {
                        // 记录名称的开始位置
                        this.before = this.analysis.getIndex();
                    }
            }
        }
        this.appendSelector();
        // isEmpty looks at the last chain, and empty chains are never added, so null means no
        // selector was found.
        return this.selectorGroup.isEmpty() ? null : this.selectorGroup;
    }

    /**
     * 设置当前选择器操作类型
     * @param type 当前选择器操作类型
     */
    private void setType(SelectorAnalysis.Type type) {
        // Flushing first keeps the old type for the pending name; the new type then applies to the
        // name that follows.
        this.appendSelectorNode();
        this.type = type;
    }

    /**
     * 添加选择符
     * @param node 选择符
     */
    private void appendSymbolSelector(SelectorNode node) {
        this.appendSelectorNode();
        // The combinator goes through the marker logic, so whitespace seen before it still adds a
        // descendant marker ahead of it; isNext then stops whitespace after it from adding
        // another.
        this.appendSelectorNode(node);
        // 不添加默认子选择结点
        this.isNext = true;
        this.type = Type.TAG;
    }

    /**
     * 分析属性选择器
     * @param end 样式结束字符
     */
    private void analysisAttributeSelector(final char end) {
        int before = this.analysis.getNextIndex();
        char c;
        // 选择器名称
        String name = null;
        // 验证方式
        Examine examine = null;
        while (this.analysis.hashNext()) {
            c = this.analysis.next();
            if (c == end || c == ']') {
                break;
            }
            // Only the first '=' splits the text; any later '=' stays inside the condition.
            if (c == '=' && name == null) {
                // 存在值验证
                if (this.analysis.getIndex() <= before) {
                    // 无属性名称
                    name = "";
                    before = this.analysis.getNextIndex();
                    continue;
                }
                // 前面的字符串将作为属性名称
                examine = Examine.createExamine(this.analysis.charAt(this.analysis.getIndex() - 1));
                name = this.analysis.substring(before, this.analysis.getIndex() - (examine == null ? 0 : 1));
                if (examine == null) {
                    examine = Examine.EQUALS;
                }
                before = this.analysis.getNextIndex();
            }
        }
        String condition = null;
        // Text after the split is the condition. When no '=' was seen, the same text becomes the
        // name, and condition and examine stay null, as for [lang].
        if (this.analysis.getIndex() > before) {
            condition = this.analysis.substring(before);
            if (name == null) {
                name = condition;
                condition = null;
            }
        }
        this.appendSelectorNode(new AttributeSelector(name, condition, examine));
    }

    /**
     * 分析标签属性
     * @param end 样式结束字符
     */
    private void analysisClassSelector(char end) {
        // Reads a pseudo-class name after ':' up to '(', whitespace or end, then any argument text
        // up to ')'.
        int before = this.analysis.getNextIndex();
        char c = ' ';
        String params = null;
        while (this.analysis.hashNext()) {
            c = this.analysis.next();
            if (c == end || c == '(' || c <= ' ') {
                break;
            }
        }
        String name = this.analysis.substring(before);
        if (c == end || c <= ' ') {
            // 结束字符和空白留给外层读取
            this.analysis.skipNext();
        }
        if (c == '(') {
            before = this.analysis.getNextIndex();
            this.analysis.nextIndexOf(')');
            params = this.analysis.substring(before);
        }
    }

    /**
     * 追加选择器
     */
    private void appendSelector() {
        this.appendSelectorNode();
        // A chain with no nodes, as produced by ",,", is dropped instead of being added to the
        // group.
        if (this.selectorSingle.isEmpty()) {
            return;
        }
        this.selectorGroup.add(this.selectorSingle);
        this.selectorSingle = new SelectorSingle();
    }

    /**
     * 添加选择器
     */
    private void appendSelectorNode() {
        if (this.before == -1) {
            return;
        }
        if (this.before >= this.analysis.getIndex()) {
            this.before = -1;
            return;
        }
        String name = this.analysis.substring(this.before).trim();
        if (name.length() == 0) {
            this.before = -1;
            return;
        }
        // '*' maps to the shared WILDCARD_SELECTOR instance, which SelectorSingle compares by
        // identity to merge wildcards.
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
        this.before = -1;
        // type returns to TAG after every name, so a class or id prefix covers only the name right
        // after it.
        this.type = Type.TAG;
    }

    /**
     * 添加选择器
     * @param node 选择器节点
     */
    private void appendSelectorNode(SelectorNode node) {
        if (this.isChild) {
            // 添加子标签选择器
            if (!this.isNext) {
                this.selectorSingle.append(SelectorSingle.CHILD_SELECTOR);
            }
            this.isChild = false;
        }
        this.isNext = false;
        this.selectorSingle.append(node);
    }
}
