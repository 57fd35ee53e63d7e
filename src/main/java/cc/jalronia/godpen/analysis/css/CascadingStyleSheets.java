/*
 * Holds no state; only a no-argument constructor is defined.
 */
package cc.jalronia.godpen.analysis.css;

/**
 * 样式表
 */
public class CascadingStyleSheets {

    public CascadingStyleSheets() {
    }
}
