/*
 * Collects named animation frames in insertion order and writes them as one @keyframes block, each
 * frame being a selector followed by its Property block.
 */
package cc.jalronia.godpen.content.css;

import cc.jalronia.godpen.content.text.Stringify;

import java.util.LinkedList;

/**
 * # 样式动画
 */
public class Keyframes implements Stringify {

    /**
     * 一帧：帧选择器（如{@code from}、{@code 50%}）与属性
     */
    private record Frame(String selector, Property property) {
    }

    /**
     * 动画名称
     */
    private final String name;

    /**
     * 按添加顺序保存的帧
     */
    private final LinkedList<Frame> frames = new LinkedList<>();

    public Keyframes(String name) {
        this.name = name;
    }

    /**
     * 添加一帧
     * @param selector 帧选择器
     * @param property 属性
     */
    public void add(String selector, Property property) {
        // Null selectors or properties are dropped silently, so they never reach stringify.
        if(selector == null || property == null) return;
        frames.add(new Frame(selector, property));
    }

    /**
     * 写出{@code @keyframes 名称{帧选择器{属性}...}}
     * @param string 储存的StringBuilder
     * @param retract 收缩的字符串
     * @param format 是否启用换行和空格
     */
    public void stringify(StringBuilder string, String retract, boolean format) {
        if(string == null) return;
        if(format && retract != null) string.append(retract);
        string.append("@keyframes ").append(name).append(format ? " {\n" : "{");
        // With formatting, frames sit four spaces deeper than retract, a null retract counting as
        // empty. Without formatting, retract passes through unchanged, since Property only uses it
        // when formatting.
        String inner = format ? (retract == null ? "" : retract) + "    " : retract;
        boolean interval = false;
        for(Frame frame : frames) {
            // Frames are separated by a newline only when formatting; unformatted output looks
            // like @keyframes spin{from{color:red;}to{color:blue;}}.
            if(format && interval) string.append('\n');
            interval = true;
            if(format) string.append(inner).append(frame.selector()).append(' ');
            else string.append(frame.selector());
            // parenthesisFree is false, so each frame keeps its own braces.
            frame.property().stringify(string, inner, format, false);
        }
        if(format) {
            string.append('\n');
            if(retract != null) string.append(retract);
        }
        string.append('}');
    }

    @Override
    public String stringify() {
        StringBuilder string = new StringBuilder();
        stringify(string, null, false);
        return string.toString();
    }

    @Override
    public String toString() {
        return stringify();
    }
}
