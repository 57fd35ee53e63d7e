/*
 * Builds, for one class, a name-keyed model of how its properties are written and read, then uses
 * that model to set, convert-and-fill, read and enumerate values and to construct instances.
 * build() first scans public instance methods and then public non-final instance fields. Setters
 * go into capableSet, getters into both capableGet and existGet, and /slash-wrapped/ aliases into
 * regexSet. Setter lookups try the exact name, then the camel-cased form, then the regex queue.
 * Constructors are cached lazily and matched loosely by argument class, with numeric conversion
 * supplied by per-argument translators.
 */
package cc.jalronia.godpen.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

/**
 * 对象属性反射
 * <p>
 * 一个对象的多个属性访问方式统一提高访问效率
 *
 * @param <T> 目标类型
 */
public final class ObjectReflect<T> {

    /**
     * Maps each primitive type to its wrapper class, so a boxed argument's runtime class can be
     * compared with a primitive parameter; any non-primitive key yields null.
     */
    private static final HashMap<Type, Class<?>> baseTypeTranslate = new HashMap<>();
    /**
     * Lists numeric classes, with true marking floating-point kinds. A class missing here, such as
     * Byte, is unknown to the loose constructor matcher: it is rejected as a target but accepted
     * as an argument.
     */
    private static final HashMap<Class<?>, Boolean> numberTypeTranslate = new HashMap<>();

    static {
        baseTypeTranslate.put(byte.class, Byte.class);
        baseTypeTranslate.put(boolean.class, Boolean.class);
        baseTypeTranslate.put(char.class, Character.class);
        baseTypeTranslate.put(short.class, Short.class);
        baseTypeTranslate.put(int.class, Integer.class);
        baseTypeTranslate.put(long.class, Long.class);
        baseTypeTranslate.put(float.class, Float.class);
        baseTypeTranslate.put(double.class, Double.class);
        numberTypeTranslate.put(Short.class, false);
        numberTypeTranslate.put(Integer.class, false);
        numberTypeTranslate.put(Long.class, false);
        numberTypeTranslate.put(BigInteger.class, false);
        numberTypeTranslate.put(Float.class, true);
        numberTypeTranslate.put(Double.class, true);
        numberTypeTranslate.put(BigDecimal.class, true);
    }

    /**
     * 目标类型
     */
    private final Class<T> type;

    /**
     * 目标构造函数
     */
    private ReflectConstructor[] reflectConstructors;

    /**
     * 可设置属性 按注册顺序
     */
    private final LinkedHashMap<String, ValueSet> capableSet;

    /**
     * 可获取属性 按注册顺序
     */
    private final LinkedHashMap<String, ValueGet> capableGet;

    /**
     * 用于遍历的属性获取集
     */
    private final LinkedHashMap<String, ValueGet> existGet;

    /**
     * 正则匹配队列
     */
    private final LinkedList<RegexValueSet> regexSet;

    /**
     * 实例化
     *
     * @param type  类型
     * @param build 立即构建
     */
    ObjectReflect(Class<T> type, boolean build) {
        // All registries start empty and stay empty until build() runs, which lets
        // ObjectReflectBuild cache this instance before filling it. capableGet holds the lookup
        // names, while existGet holds the names reported during iteration.
        this.capableSet = new LinkedHashMap<>();
        this.capableGet = new LinkedHashMap<>();
        this.existGet = new LinkedHashMap<>();
        this.regexSet = new LinkedList<>();
        this.type = type;
        // 立即构建
        if (build) {
            build();
        }
    }

    /**
     * 构建
     */
    void build() {
        // 参数校验
        if (type == null) throw new NullPointerException("type\u4e0d\u80fd\u4e3a\u7a7a");
        // 是否为记录类
        final boolean isRecord = type.getSuperclass() == Record.class;
        // 读取方法集
        for (Method method : type.getMethods()) {
            // 忽略本地方法
            if (Modifier.isNative(method.getModifiers())) continue;
            // 忽略静态方法
            if (Modifier.isStatic(method.getModifiers())) continue;
            // 忽略标记
            if (method.isAnnotationPresent(Ignore.class)) continue;
            // 属性名映射注解
            final KeyName keyName = method.getAnnotation(KeyName.class);
            // 无此注解
            if (keyName == null) {
                // 标准方法校验
                buildCommonMethod(method, isRecord);
            } else {
                // 注解方法校验
                buildKeyNameMethod(
                        method,
                        keyName.get().length() == 0 ? keyName.value() : keyName.get(),
                        keyName.set()
                );
            }
        }
        // 读取字段集
        for (Field field : type.getFields()) {
            // 忽略静态字段
            if (Modifier.isStatic(field.getModifiers())) continue;
            // 无法访问
            if (Modifier.isPrivate(field.getModifiers())) continue;
            // 忽略final
            if (Modifier.isFinal(field.getModifiers())) continue;
            // 忽略标记
            if (field.isAnnotationPresent(Ignore.class)) continue;
            // 属性名映射注解
            KeyName keyName = field.getAnnotation(KeyName.class);
            // 无此注解
            if (keyName == null) {
                // 标准字段
                buildCommonField(field, null, null);
            } else {
                // 注解字段
                buildCommonField(
                        field,
                        keyName.get().length() == 0 ? keyName.value() : keyName.get(),
                        keyName.set()
                );
            }
            // 处理 使用values 字段值填充映射属性
            bind(field.getAnnotation(KeyBind.class), field);
        }
    }

    /**
     * Turns each name listed in a field's KeyBind into a setter routed through that field. For a
     * Map field, every name gets a MapSet holding the translator for the map's second type
     * argument. For any other field type, the field class's own model is built and only names it
     * can set are bound. put overwrites any setter already registered under the same name.
     */
    private void bind(KeyBind keyBind, Field field) {
        // Fields without KeyBind add nothing; build calls this for every eligible field.
        if (keyBind == null) return;
        // 其他类型读取类型
        final ClassType classType = ClassType.create(field.getGenericType());
        // 类型解析错误
        if (classType == null) return;

        final Class<?> rowType = classType.rowType();
        if (Map.class.isAssignableFrom(rowType)) {
            // map类型
            // 翻译映射 只提取第二个选项
            TypeTranslate translate = Translate.createTranslate(classType.getGenericType(1));
            // Without a translator for the map's value type, none of the listed names are bound.
            if (translate == null) return;
            // 添加映射
            for (String name : keyBind.value()) {
                final MapSet mapSet = new MapSet(name, translate);
                capableSet.put(
                        name,
                        new KeyBindSet(field, mapSet)
                );
            }
        } else {
            // 对象类型
            final ObjectReflect<?> reflect = ObjectReflectBuild.create(rowType);
            // 添加映射
            for (String name : keyBind.value()) {
                // The lookup can match the nested type by exact name, camel-cased name or regex
                // alias; names with no match are skipped silently. When the nested class is still
                // being built higher up the call chain, the cached, partly built model is
                // returned, so only setters registered so far can be found.
                final ValueSet valueSet = reflect.getCapableSet(name);
                if (valueSet != null) {
                    capableSet.put(
                            name,
                            new KeyBindSet(field, valueSet)
                    );
                }
            }
        }
    }

    /**
     * 注册值集
     *
     * @param names 别名
     * @param set   上下文
     */
    private void appendValueSet(String[] names, ValueSet set) {
        // Null or empty alias arrays register nothing.
        if (names == null || names.length == 0) return;
        // 注册单个set方法
        for (String s : names) {
            // 忽略空名
            if (s == null) continue;
            // 忽略空格名
            if ((s = s.trim()).length() == 0) continue;
            // 正则表达式
            if (s.length() > 2
                    && s.charAt(0) == '/' && s.charAt(s.length() - 1) == '/') {
                // An alias such as "/item_\d+/" is stored as the regex item_\d+; a bare "//" has
                // length 2 and is therefore stored as a plain name.
                regexSet.add(new RegexValueSet(s.substring(1, s.length() - 1), set));
            } else {
                // Plain aliases use put, so they replace any setter already registered under that
                // name.
                capableSet.put(s, set);
            }
        }
    }

    /**
     * 标准方法
     *
     * @param method   方法
     * @param isRecord 是否是记录值
     */
    private void buildCommonMethod(Method method, boolean isRecord) {
        // 参数个数 应低于2
        final int parameterCount = method.getParameterCount();
        // Methods with two or more parameters are treated as neither setters nor getters.
        if (parameterCount >= 2) return;
        // 方法名
        String name = method.getName();
        // 方法前缀 开头连续的小写字母
        int before = 0;
        // Counts the leading run of lowercase ASCII letters: setUserName gives the prefix set,
        // isOk gives is, and URL gives an empty prefix.
        for (; before < name.length(); before++) {
            // 获取值
            char c = name.charAt(before);
            // 大写及不是字母
            if (c < 'a' || c > 'z') break;
        }
        // 方法前缀
        final String prefix = name.substring(0, before);
        // 注册set
        if (prefix.equals("set")) {
            // 参数数量必须是1个
            if (parameterCount != 1) return;
            // A method that cannot be made accessible is skipped instead of failing the whole
            // build.
            try {
                // 开启直接访问
                method.setAccessible(true);
            } catch (Exception e) {
                return;
            }
            // 方法名 截除set 首字母小写
            name = translateName(name.substring("set".length()));
            // 根据参数类型自动创建解析器
            final TypeTranslate valueTranslate = Translate.createTranslate(method.getGenericParameterTypes()[0]);
            // 注册set
            this.capableSet.put(name, new MethodSet(method, valueTranslate));
        } else {
            // 有参数或无返回值不是get方法
            if (parameterCount != 0) return;
            // Void methods are dropped. Ordinary classes then keep only get-prefixed methods, so
            // isActive() is registered only when the type is a record. Record accessors other than
            // toString and hashCode keep their whole name.
            if (method.getReturnType() == void.class) return;
            // 无参数有返回值
            try {
                // 开启直接访问
                method.setAccessible(true);
            } catch (Exception e) {
                return;
            }
            // 前缀存在get
            if (prefix.equals("get")) {
                // 方法名 截除get
                name = name.substring("get".length());
            }
            // 记录值的访问方法(排除toString和哈希码)
            else {
                // 不是记录值
                if (!isRecord) return;
                // 忽略toString
                if (name.equals("toString")) return;
                // 忽略哈希码
                if (name.equals("hashCode")) return;
            }
            // 首字母小写
            name = translateName(name);
            // 注册get
            MethodGet methodGet = new MethodGet(method);
            // Example: getUser_name is cut to User_name and translated to userName, then stored
            // under that name in both getter maps, replacing any earlier getter of that name.
            this.capableGet.put(name, methodGet);
            this.existGet.put(name, methodGet);
        }
    }

    /**
     * 注解方法
     *
     * @param method  方法
     * @param keyName 新名字
     * @param set     设置别名
     */
    private void buildKeyNameMethod(Method method, String keyName, String[] set) {
        // A null or blank annotated name disables registration for this method.
        if (keyName == null) return;
        // 忽略空格名
        if ((keyName = keyName.trim()).length() == 0) return;
        // 参数个数 应低于2
        final int parameterCount = method.getParameterCount();
        if (parameterCount >= 2) return;
        // 方法名称
        final String name = method.getName();
        // 有参数
        if (parameterCount != 0) {
            // 非set方法异常
            if (name.startsWith("get")) return;
            // 开启直接访问
            method.setAccessible(true);
            // 翻译器
            final TypeTranslate typeTranslate = Translate.createTranslate(method.getGenericParameterTypes()[0]);
            // 注册set方法
            final MethodSet methodSet = new MethodSet(method, typeTranslate);
            // A one-parameter method becomes a setter under the annotated name unless its own name
            // starts with get; the set aliases then point at the same MethodSet.
            this.capableSet.put(keyName, methodSet);
            // 注册集别名
            appendValueSet(set, methodSet);
        } else {
            // 注册get方法
            if (method.getReturnType() == void.class) return;
            // 非get方法异常
            if (name.startsWith("set")) return;
            // 开启直接访问
            method.setAccessible(true);
            MethodGet methodGet = new MethodGet(method);
            // A non-void, no-argument method becomes a getter under the annotated name unless its
            // own name starts with set; set aliases are not applied to getters.
            this.capableGet.put(keyName, methodGet);
            this.existGet.put(keyName, methodGet);
        }
    }

    /**
     * Registers a public field. Without an annotated name, the field name is camel-cased for
     * lookups. putIfAbsent means a method-based entry of the same name, registered earlier in
     * build, takes priority over the field; aliases still go through appendValueSet.
     */
    private void buildCommonField(Field field, String name, String[] set) {
        // 原名称
        final String before;
        // 无名称构建名称
        if (name == null || (name = name.trim()).length() == 0) {
            // 使用字段名
            name = field.getName();
            before = name;
            // 首字母改为小写
            name = translateName(name);
        } else {
            // 自定义名称
            before = name;
        }
        // 忽略访问权限
        field.setAccessible(true);
        // 注册set方式
        // 忽略标记
        if (!field.isAnnotationPresent(IgnoreSet.class)) {
            // 字段类型翻译器
            final TypeTranslate typeTranslate = Translate.createTranslate(field.getGenericType());
            final FieldSet fieldSet = new FieldSet(field, typeTranslate);
            // 不存在时注册
            this.capableSet.putIfAbsent(name, fieldSet);
            // 注册集别名
            appendValueSet(set, fieldSet);
        }
        // 注册get方式
        // 忽略标记
        if (!field.isAnnotationPresent(IgnoreGet.class)) {
            final FieldGet fieldGet = new FieldGet(field);
            this.capableGet.putIfAbsent(name, fieldGet);
            // existGet keys on the untranslated name, so a field user_name and a getter registered
            // as userName both appear during iteration. get("user_name") still resolves through
            // the camel-cased retry.
            this.existGet.putIfAbsent(before, fieldGet);
        }
    }

    /**
     * 获取对象类型
     *
     * @return 原对象类型
     */
    public Class<T> getType() {
        return this.type;
    }

    /**
     * 名称转换<br>
     * 规则:<br>
     * 首字母大写转小写<br>
     * 写改the_value<br>
     * 为theValue
     *
     * @param name 名称
     * @return 新名称
     */
    private static String translateName(String name) {
        // 新名称
        final StringBuilder translate = new StringBuilder();
        // 下一个字母是否转大写
        boolean isUppercase = false;
        // 逐字循环
        for (int i = 0; i < name.length(); i++) {
            // 取得字符
            char c = name.charAt(i);
            //1.下划线转大写
            if (c == '_') {
                // Underscores and hyphens are dropped and only mark the next letter for
                // upper-casing, so the_value and the-value both become theValue.
                isUppercase = true;
            }
            //2.横线转大写
            else if (c == '-') {
                isUppercase = true;
            }
            //3.其他字符
            else {
                //1).首字符转小写
                if (i == 0 && c >= 'A' && c <= 'Z') {
                    // Only the first character is lowered, by the ASCII offset of 32: UserName
                    // gives userName, but URLPath gives uRLPath.
                    translate.append((char) (c + 32));
                }
                //2).转大写
                else if (isUppercase && c >= 'a' && c <= 'z') {
                    // A marked character that is not a lowercase letter is copied as is, and any
                    // non-separator clears the mark, so a_1b gives a1b.
                    translate.append((char) (c - 32));
                }
                //3).原样抄录
                else {
                    translate.append(c);
                }
                isUppercase = false;
            }
        }
        // 获取新名称
        return translate.toString();
    }

    /**
     * 获取构造函数<br>
     * 按参数类型宽松匹配<br>
     * 数值类型可自动转换
     *
     * @param types 参数类型
     * @return 构造函数
     * @throws NoSuchMethodException 找不到构造函数
     */
    @SuppressWarnings("unchecked")
    private LooseConstructor<T> getDeclaredConstructor(Class<?>... types)
            throws NoSuchMethodException {
        // Returns the first constructor, in the order getDeclaredConstructors gave, whose boxed
        // parameter types accept every argument class. A numeric mismatch passes only when the
        // target is a listed numeric class and no floating argument goes to an integer target;
        // that position then gets a translator. For example, Long into Double passes with a Double
        // translator, Integer into Short passes, and Double into Long is rejected.
        look:
        for (ReflectConstructor constructor : getReflectConstructors()) {
            // 参数类型
            Class<?>[] parameterTypes = constructor.getTypes();
            // 参数数量不同跳过
            if (parameterTypes.length != types.length) continue;
            // 解析器
            TypeTranslate[] translates = new TypeTranslate[parameterTypes.length];
            //逐个比较
            for (int i = 0; i < types.length; i++) {
                // 基类
                Class<?> parent = parameterTypes[i];
                // 设定类
                Class<?> child = types[i];
                // 类型相同
                if (parent == child) continue;
                // 值类型基础翻译
                if (baseTypeTranslate.get(parent) == child) continue;
                // 向下兼容
                if (parent.isAssignableFrom(child)) continue;
                // 数值类型之间的转换
                if (Number.class.isAssignableFrom(parent)
                        && Number.class.isAssignableFrom(child)) {
                    // A null from either lookup means the class is unlisted, and only an unlisted
                    // target rejects the candidate.
                    Boolean parentFloating = numberTypeTranslate.get(parent);
                    Boolean childFloating = numberTypeTranslate.get(child);
                    // 未知的目标数值类型
                    if (parentFloating == null) continue look;
                    // 目标是整数时不接受浮点数
                    if (!parentFloating && Boolean.TRUE.equals(childFloating)) continue look;
                    // 添加兼容
                    translates[i] = Translate.createTranslate(parent);
                } else {
                    // 其他不满足类型跳过
                    continue look;
                }
            }
            // 返回构造函数
            return new LooseConstructor<>((Constructor<T>) constructor.getConstructor(), translates);
        }
        // 找不到
        throw new NoSuchMethodException("\u627e\u4e0d\u5230\u7b26\u5408\u7684\u6784\u9020\u51fd\u6570");
    }

    /**
     * Pairs a matched constructor with per-position translators; a null entry means that argument
     * is passed unchanged.
     */
    private record LooseConstructor<T>(Constructor<T> constructor, TypeTranslate[] translates) {

        /**
         * Rejects a count mismatch and any null argument, then converts each position that has a
         * translator by calling parse with a null context. A null result from parse is treated
         * like a null argument. Conversions are written back into the values array itself, so an
         * array passed by the caller holds the converted values afterwards.
         */
        public T newInstance(Object... values)
                throws InvocationTargetException, InstantiationException, IllegalAccessException {

            // 数量不一致
            if (values.length != translates.length) {
                throw new IllegalArgumentException("\u53c2\u6570\u6570\u91cf\u4e0d\u4e00\u81f4");
            }

            // 类型检查
            for (int i = 0; i < translates.length; i++) {
                final Object value = values[i];
                if (value == null) throw new NullPointerException("\u503c\u4e0d\u80fd\u4e3a\u7a7a");
                if (translates[i] != null) {
                    // 目标类型转换
                    values[i] = translates[i].parse(values[i], null);
                    // 数据转换失败
                    if (values[i] == null) throw new NullPointerException("\u503c\u4e0d\u80fd\u4e3a\u7a7a");
                }
            }

            // 创建实例
            return constructor.newInstance(values);
        }
    }

    /**
     * 正则匹配队列
     *
     * @param regex    正则表达式
     * @param valueSet 值集
     */
    private record RegexValueSet(String regex, ValueSet valueSet) {
    }

    /**
     * 获取构造函数
     */
    private ReflectConstructor[] getReflectConstructors() {
        // 存在构造
        if (this.reflectConstructors != null) return this.reflectConstructors;
        // 所有构造函数
        Constructor<?>[] constructors = this.type.getDeclaredConstructors();
        // Built once on first use and reused by every later loose match; it covers constructors of
        // every access level that getDeclaredConstructors returns.
        this.reflectConstructors = new ReflectConstructor[constructors.length];
        // 加入到缓存
        for (int i = 0; i < constructors.length; i++) {
            this.reflectConstructors[i] = new ReflectConstructor(constructors[i]);
        }
        // 返回数据
        return this.reflectConstructors;
    }

    /**
     * 获取对象
     *
     * @return 对象
     * @throws NoSuchMethodException 构造函数错误
     */
    public T newInstance()
            throws NoSuchMethodException, InvocationTargetException,
            InstantiationException, IllegalAccessException {
        // Calls the declared no-argument constructor, and throws NoSuchMethodException when the
        // class has none.
        return type.getDeclaredConstructor().newInstance();
    }

    /**
     * 通过数组类型数据创建对象
     *
     * @param values 参数
     * @return 对象
     * @throws NoSuchMethodException     未发现可用的构造函数
     * @throws InvocationTargetException 对象实例是在构造函数内抛出的异常
     * @throws InstantiationException    类似对象实例化错误
     * @throws IllegalAccessException    声明错误 无法实例化
     */
    public T newInstanceByArray(Object... values)
            throws InvocationTargetException, InstantiationException,
            IllegalAccessException, NoSuchMethodException {

        // 处理无参
        if (values == null || values.length == 0) {
            // Null or empty arguments fall back to the no-argument constructor.
            return newInstance();
        }

        // 有参
        final Class<?>[] typeArray = new Class[values.length];

        int index = 0;

        for (Object value : values) {
            // 参数不能有空值
            if (value == null) {
                throw new NullPointerException("\u53c2\u6570\u4e2d\u4e0d\u80fd\u6709\u7a7a\u503c");
            }
            // Runtime classes are never primitive, so matching depends on ReflectConstructor
            // boxing the parameter types; a subclass argument can still match a supertype
            // parameter.
            typeArray[index++] = value.getClass();
        }

        // 根据参数类型获取构造函数
        return getDeclaredConstructor(typeArray).newInstance(values);
    }

    /**
     * 参数是否一致
     *
     * @param parent 基类
     * @param child  子类
     * @return 一致
     */
    @SuppressWarnings("all")
    private boolean typeEquals(Type parent, Class<?> child) {
        // 类型相同
        if (parent == child) return true;
        // 值类型基础翻译
        if (baseTypeTranslate.get(parent) == child) return true;
        // 向下兼容
        return ((Class) parent).isAssignableFrom(child);
    }

    /**
     * 通过列表数据创建对象
     *
     * @param list 参数列表
     * @return 对象
     * @throws NoSuchMethodException     未发现可用的构造函数
     * @throws InvocationTargetException 对象实例是在构造函数内抛出的异常
     * @throws InstantiationException    类似对象实例化错误
     * @throws IllegalAccessException    声明错误 无法实例化
     */
    public T newInstanceByList(Collection<Object> list)
            throws InvocationTargetException, InstantiationException,
            IllegalAccessException, NoSuchMethodException {
        // Copies the collection into an array, so conversions made during construction are written
        // to that array and not to the list.
        return newInstanceByArray(list.toArray(new Object[0]));
    }

    /**
     * 填充实例
     *
     * @param map 数据
     * @param obj 实例
     */
    public void fillInstance(Map<?, ?> map, T obj) {
        if (map == null) throw new NullPointerException("map\u5bf9\u8c61\u4e0d\u80fd\u4e3a\u7a7a");
        if (obj == null) throw new NullPointerException("\u76ee\u6807\u5bf9\u8c61\u4e0d\u80fd\u4e3a\u7a7a");
        // 赋值属性
        map.forEach((name, value) -> {
            // Every entry goes through fill, so values may be converted. Null keys are skipped,
            // other keys are matched by their toString, and names with no setter are ignored.
            if (name == null) return;
            this.fill(obj, name.toString(), value);
        });
    }

    /**
     * 获取能力集
     *
     * @param name 成员名称
     * @return 能力
     */
    public ValueSet getCapableSet(String name) {
        // 直接获取
        ValueSet valueSet = capableSet.get(name);
        // 小驼峰命名格式
        if (valueSet == null) {
            // A second lookup with the camel-cased name lets the_value or The-Value reach a setter
            // registered as theValue.
            valueSet = capableSet.get(translateName(name));
        }
        // 查找正则表达式匹配
        if (valueSet == null) {
            // Regex aliases are tried only after both name lookups miss, in registration order.
            // Each pattern must match the whole original name, not the camel-cased one, and the
            // first match wins.
            for (RegexValueSet regexValueSet : regexSet) {
                if (Pattern.matches(regexValueSet.regex, name)) {
                    return regexValueSet.valueSet;
                }
            }
        }
        // 返回数据
        return valueSet;
    }

    /**
     * 获取能力集
     *
     * @param name 成员名称
     * @return 能力
     */
    public ValueGet getCapableGet(String name) {
        // 直接获取
        ValueGet valueGet = capableGet.get(name);
        // 小驼峰命名格式
        if (valueGet == null) {
            // Getters have no regex stage, so a miss after the camel-cased retry returns null.
            valueGet = capableGet.get(translateName(name));
        }
        // 返回数据
        return valueGet;
    }

    /**
     * 设置值
     *
     * @param obj   原始对象
     * @param name  成员名称
     * @param value 对应值
     * @return 始终为false
     */
    public boolean set(Object obj, String name, Object value) {
        // Returns false both when no setter exists and after a setter runs, because the setter's
        // own result is not passed on.
        final ValueSet set = getCapableSet(name);
        if (set == null) return false;
        try {
            // Reflection failures are rethrown wrapped in RuntimeException, so this method
            // declares no checked exceptions.
            set.set(obj, value);
            return false;
        } catch (IllegalAccessException | InvocationTargetException e) {
            // 调用方法失败
            throw new RuntimeException(e);
        }
    }

    /**
     * 设置值<br>
     * 自动转换参数
     *
     * @param obj   原始对象
     * @param name  成员名称
     * @param value 对应值
     * @return 始终为false
     */
    public boolean fill(Object obj, String name, Object value) {
        // Uses the same lookup and return rule as set, but calls ValueSet.fill, whose contract
        // allows the value to be converted before it is stored.
        final ValueSet set = getCapableSet(name);
        if (set == null) return false;
        try {
            set.fill(obj, value);
            return false;
        } catch (IllegalAccessException | InvocationTargetException e) {
            // 调用方法失败
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取值
     *
     * @param obj  原对象
     * @param name 名称
     * @return 值
     */
    public Object get(Object obj, String name) {
        // An unknown name and any exception thrown while reading both yield null, so a null result
        // does not prove that the property holds null.
        final ValueGet get = getCapableGet(name);
        if (get == null) return null;
        try {
            return get.get(obj);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 遍历属性值
     *
     * @param obj    对象
     * @param action 要为每个条目执行的操作
     */
    public void forEach(Object obj, BiConsumer<? super String, Object> action) {
        // 遍历属性 忽略读取失败的属性
        this.existGet.forEach((key, value) -> {
            try {
                // Walks existGet in registration order, method getters before field getters; an
                // entry whose read throws is skipped without calling action.
                action.accept(key, value.get(obj));
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * 获取哈希对象
     *
     * @param obj 对象
     * @return 哈希对象
     */
    public HashMap<String, Object> getHashMap(Object obj) {
        final HashMap<String, Object> map = new HashMap<>();
        // The resulting HashMap drops forEach's order, and properties whose read failed are absent
        // rather than mapped to null.
        this.forEach(obj, map::put);
        return map;
    }

    /**
     * 构造函数缓存
     */
    private static class ReflectConstructor {

        /**
         * 构造函数
         */
        private final Constructor<?> constructor;

        /**
         * 参数类型
         */
        private Class<?>[] types;

        public ReflectConstructor(Constructor<?> constructor) {
            this.constructor = constructor;
        }

        public Constructor<?> getConstructor() {
            return constructor;
        }

        /**
         * Computes the boxed parameter types once and caches them: a constructor (int, String)
         * reports (Integer, String), which is what getDeclaredConstructor compares with argument
         * classes.
         */
        public Class<?>[] getTypes() {
            // 不为空直接返回
            if (types != null) return types;
            // 获取参数类型
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            types = new Class[parameterTypes.length];
            // 基础类型转为包装类型
            for (int i = 0; i < types.length; i++) {
                Class<?> cls = baseTypeTranslate.get(parameterTypes[i]);
                types[i] = cls == null ? parameterTypes[i] : cls;
            }
            // 返回参数
            return types;
        }
    }
}
