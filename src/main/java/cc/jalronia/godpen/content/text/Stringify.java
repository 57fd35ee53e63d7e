package cc.jalronia.godpen.content.text;

/**
 * 可转为字符串的对象
 */
public interface Stringify {

    /**
     * 转为字符串
     *
     * @return 字符串
     */
    String stringify();
}
