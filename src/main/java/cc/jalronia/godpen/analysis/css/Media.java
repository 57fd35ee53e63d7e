package cc.jalronia.godpen.analysis.css;

/**
 * 媒体查询类
 */
public class Media extends Style {
}
