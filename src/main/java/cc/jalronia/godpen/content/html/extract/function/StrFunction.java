/*
 * Converts any value to text: null gives the string "null", Stringify objects use their own
 * stringify(), and everything else goes through String.valueOf.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.extract.FunctionHandler;
import cc.jalronia.godpen.content.text.Stringify;

/**
 * 函数: 转String，如果对象实现了Stringify，会使用其stringify()转化字符串
 *
 */
public class StrFunction extends FunctionHandler {

    @Override
    protected Object handler(Object object) {
        if (object == null)
            return "null";
        if (object instanceof Stringify) {
            return ((Stringify)object).stringify();
        }
        return String.valueOf(object);
    }

}
