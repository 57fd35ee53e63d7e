package cc.jalronia.godpen.content.css;

/**
 * # CSS
 */
public class CSS {
}
