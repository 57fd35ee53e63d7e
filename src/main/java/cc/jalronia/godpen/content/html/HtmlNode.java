package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.content.text.Stringify;

/**
 * HTML 段落节点
 */
public interface HtmlNode extends Stringify {}
