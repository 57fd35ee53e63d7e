package cc.jalronia.godpen.analysis.css;

/**
 * 动画帧
 */
public class Keyframes {
}
