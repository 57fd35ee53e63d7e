package cc.jalronia.godpen.content.css;

/**
 * # 样式动画
 */
public class Keyframes {
}
