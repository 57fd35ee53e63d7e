package cc.jalronia.godpen.content.json;

/**
 * 类型转换接口
 */
public interface TypeTranslate extends cc.jalronia.godpen.reflect.TypeTranslate {

    /**
     * 转换值结果
     *
     * @param value 原始值结果
     * @param object 标准类型结果
     * @return 返回转换后的值
     */
    @SuppressWarnings("all")
    Object parse(Object value, Object object);

}
