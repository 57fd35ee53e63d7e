package cc.jalronia.godpen.analysis.html.extract;

/**
 * 伪类
 */
public abstract class PseudoClasses extends Node {
}
