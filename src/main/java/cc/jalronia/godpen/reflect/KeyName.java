package cc.jalronia.godpen.reflect;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在转换对象的时候使用的 KEY 的名称，可以使用多个名字
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface KeyName {
    /**
     * 映射的默认原始键的名称
     */
    String value() default "";

    /**
     * 指定获取映射的名称
     * 默认与值属性一致
     */
    String get() default "";

    /**
     * 指定设置映射的名称
     * 默认与值属性一致
     */
    String[] set() default {};
}
