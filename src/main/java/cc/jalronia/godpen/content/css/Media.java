package cc.jalronia.godpen.content.css;

/**
 * # 样式媒体
 */
public class Media extends Style {
}
