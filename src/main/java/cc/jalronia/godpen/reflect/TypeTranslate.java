package cc.jalronia.godpen.reflect;

/**
 * 类型翻译器
 */
public interface TypeTranslate {
    /**
     * 值翻译处理
     *
     * @param value 原对象的值
     * @param ext   上下文
     * @return 新值
     */
    Object parse(Object value, Object ext);
}
