package cc.jalronia.godpen.content.text;

/**
 * 参数值
 *
 * @param value    参数文本
 * @param isString 参数是否以引号书写
 */
public record ParamsValue(String value, boolean isString) {
}
