/*
 * Builds, once per class, a reflective map from JSON key names to setters and getters, then uses
 * it to fill, read and construct objects. create() holds a global lock, returns a cached instance
 * or builds one by scanning public methods first and public fields second, so method entries win
 * over same-named field entries. Keys are normalized by translateName, and the KeyName and KeyBind
 * annotations add explicit names, regex aliases and setters that write into nested fields. Lookups
 * try the raw name, then the normalized name, then (setters only) the regex aliases. Construction
 * picks a declared constructor whose parameters loosely match the runtime classes of the
 * arguments.
 */
package cc.jalronia.godpen.content.json;

import cc.jalronia.godpen.reflect.FieldGet;
import cc.jalronia.godpen.reflect.FieldSet;
import cc.jalronia.godpen.reflect.Ignore;
import cc.jalronia.godpen.reflect.IgnoreGet;
import cc.jalronia.godpen.reflect.IgnoreSet;
import cc.jalronia.godpen.reflect.KeyBind;
import cc.jalronia.godpen.reflect.KeyBindSet;
import cc.jalronia.godpen.reflect.KeyName;
import cc.jalronia.godpen.reflect.MapSet;
import cc.jalronia.godpen.reflect.MethodGet;
import cc.jalronia.godpen.reflect.MethodSet;
import cc.jalronia.godpen.reflect.ValueGet;
import cc.jalronia.godpen.reflect.ValueSet;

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
 * 此类提供了一个json解析类的反解析类，用于对新对象与解析对象进行填充，构造，与解析工作
 */
public final class JsonReflect<T> {

    /**
     * 构建缓存
     */
    private final static HashMap<Class<?>, JsonReflect<?>> buildCache = new HashMap<>();

    /**
     * 基础标量类型转包装类型列表
     */
    private final static HashMap<Type, Class<?>> baseTypeTranslate = new HashMap<>();

    /**
     * 数值类型分类<br>
     * <ul>
     *     <li>false 整数</li>
     *     <li>true 浮点数</li>
     * </ul>
     */
    private final static HashMap<Class<?>, Boolean> numberTypeTranslate = new HashMap<>();

    static {
        // Runtime argument classes are always wrapper classes, so primitive parameter types are
        // mapped to their wrappers before they are compared.
        baseTypeTranslate.put(byte.class, Byte.class);
        baseTypeTranslate.put(boolean.class, Boolean.class);
        baseTypeTranslate.put(char.class, Character.class);
        baseTypeTranslate.put(short.class, Short.class);
        baseTypeTranslate.put(int.class, Integer.class);
        baseTypeTranslate.put(long.class, Long.class);
        baseTypeTranslate.put(float.class, Float.class);
        baseTypeTranslate.put(double.class, Double.class);

        // Byte and Character have no entry, so a Byte parameter never accepts a different Number
        // class in loose constructor matching.
        numberTypeTranslate.put(Short.class, false);
        numberTypeTranslate.put(Integer.class, false);
        numberTypeTranslate.put(Long.class, false);
        numberTypeTranslate.put(BigInteger.class, false);
        numberTypeTranslate.put(Float.class, true);
        numberTypeTranslate.put(Double.class, true);
        numberTypeTranslate.put(BigDecimal.class, true);
    }

    /**
     * 初始化目标元素
     *
     * @param type 指定目标类型
     * @param <T>  自动推导类型
     * @return 返回一个此类的对象
     */
    public static <T> JsonReflect<T> create(Class<T> type) {
        if (type == null) {
            throw new NullPointerException("type不能为空");
        }
        // Lookup and build both run under the shared lock; the lock is reentrant, so a nested
        // create() from bind() on the same thread does not block.
        synchronized (ReflectLock.lock) {
            JsonReflect<?> jsonReflect = buildCache.get(type);
            if (jsonReflect != null) {
                try {
                    // Any exception here is swallowed, and the code falls through to a fresh build
                    // that overwrites the cache entry.
                    return Translate.genericTranslate(jsonReflect);
                } catch (Exception ignored) {
                }
            }
            // The instance is cached before build(), so a recursive create for the same type
            // reached through bind() gets this instance instead of recursing without end. A failed
            // build removes it so a later call builds again.
            JsonReflect<T> reflect = new JsonReflect<>(type);
            buildCache.put(type, reflect);
            try {
                reflect.build();
            } catch (Throwable e) {
                buildCache.remove(type);
                throw e;
            }
            return reflect;
        }
    }

    private final Class<T> type;

    /**
     * 构造函数映射
     */
    private ReflectConstructor[] reflectConstructors;

    /**
     * Instances are made only by create(), so each one is registered in the cache.
     */
    private JsonReflect(Class<T> type) {
        this.type = type;
    }

    /**
     * 可能性的赋值映射
     */
    private final LinkedHashMap<String, ValueSet> capableSet = new LinkedHashMap<>();

    /**
     * 可能性的取值映射<br>
     * 包含带get方法的字段的映射
     */
    private final LinkedHashMap<String, ValueGet> capableGet = new LinkedHashMap<>();

    /**
     * 确定的实体字段映射<br>
     * 包含了public与getMethod字段的映射
     */
    private final LinkedHashMap<String, ValueGet> existGet = new LinkedHashMap<>();

    /**
     * 正则表达式名称映射
     */
    private final LinkedList<RegexValueSet> regexSet = new LinkedList<>();

    /**
     * 开始构建反建对象
     */
    private void build() {
        if (type == null) {
            throw new NullPointerException("type不能为空");
        }
        // Records are detected by their direct superclass, so that accessor methods without a get
        // prefix also become getters.
        boolean isRecord = type.getSuperclass() == Record.class;
        // getMethods() includes inherited public methods; native and static ones are skipped.
        for (Method method : type.getMethods()) {
            if (Modifier.isNative(method.getModifiers()) || Modifier.isStatic(method.getModifiers())) continue;
            if (method.isAnnotationPresent(Ignore.class)) continue;
            KeyName jsonName = method.getAnnotation(KeyName.class);
            if (jsonName == null) {
                buildCommonMethod(method, isRecord);
            } else {
                // A non-empty get() overrides value() as the key name.
                buildKeyNameMethod(method, jsonName.get().length() == 0 ? jsonName.value() : jsonName.get(), jsonName.set());
            }
        }
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) ||
                    Modifier.isPrivate(field.getModifiers()) ||
                    field.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            // Final fields get only a getter, because buildCommonField registers no setter for
            // them.
            boolean isFinal = Modifier.isFinal(field.getModifiers());
            KeyName jsonName = field.getAnnotation(KeyName.class);
            if (jsonName == null) {
                buildCommonField(field, isFinal, null, null);
            } else {
                buildCommonField(field, isFinal, jsonName.get().length() == 0 ? jsonName.value() : jsonName.get(), jsonName.set());
            }
            // Runs after the field's own entries, so KeyBind names use put and replace any entry
            // of the same name.
            bind(field.getAnnotation(KeyBind.class), field);
        }
    }

    /**
     * For a KeyBind field, each listed name becomes a setter that writes into the value held by
     * that field. For a Map field, values are converted to the map's value type. For any other
     * type, the setter is reused from that type's own JsonReflect. Names that type cannot set are
     * skipped.
     */
    private void bind(KeyBind jsonNameBind, Field field) {
        if (jsonNameBind == null) {
            return;
        }
        ClassType classType = ClassType.create(field.getGenericType());
        if (classType == null) {
            return;
        }
        Class<?> rawType = classType.rowType();
        if (Map.class.isAssignableFrom(rawType)) {
            // Index 1 is the value type of a Map<K, V>.
            TypeTranslate translate = Translate.createTranslate(classType.getGenericType(1));
            if (translate == null) return;
            for (String name : jsonNameBind.value()) {
                MapSet mapSet = new MapSet(name, translate);
                capableSet.put(name, new KeyBindSet(field, mapSet));
            }
        } else {
            // Recursive create(); a type already in the cache, including the one being built, is
            // returned without building it again.
            JsonReflect<?> reflect = create(rawType);
            for (String name : jsonNameBind.value()) {
                ValueSet valueSet = reflect.getCapableSet(name);
                if (valueSet != null) {
                    capableSet.put(name, new KeyBindSet(field, valueSet));
                }
            }
        }
    }

    /**
     * Registers extra setter names. A trimmed name longer than two characters that starts and ends
     * with '/' becomes a regex with the slashes stripped, so "/item_\d+/" matches "item_7". "//"
     * stays a literal key. Null and blank names are skipped.
     */
    private void appendValueSet(String[] names, ValueSet set) {
        if (names == null || names.length == 0) return;
        for (String s : names) {
            if (s == null) continue;
            s = s.trim();
            if (s.length() == 0) continue;
            if (s.length() <= 2 || s.charAt(0) != '/' || s.charAt(s.length() - 1) != '/') {
                capableSet.put(s, set);
            } else {
                regexSet.add(new RegexValueSet(
                        s.substring(1, s.length() - 1), set
                ));
            }
        }
    }

    /**
     * Derives a key from a public method name. The prefix is the leading run of lowercase ASCII
     * letters. One-parameter methods count only with prefix exactly "set": "setUserName" gives key
     * "userName". Zero-parameter non-void methods count with prefix "get", or in records under
     * their own name, except toString and hashCode. So "isActive()" is not a getter outside
     * records.
     */
    private void buildCommonMethod(Method method, boolean isRecord) {
        int parameterCount = method.getParameterCount();
        if (parameterCount >= 2) return;
        String name = method.getName();
        int prefixEnd;
        // "getURL" stops at 'U', giving prefix "get" and rest "URL". translateName turns that into
        // key "uRL".
        for (prefixEnd = 0; prefixEnd < name.length(); prefixEnd++) {
            char c = name.charAt(prefixEnd);
            if (c < 'a' || c > 'z') break;
        }
        String prefix = name.substring(0, prefixEnd);
        if (prefix.equals("set")) {
            if (parameterCount != 1) return;
            // A method that refuses accessibility is dropped silently instead of failing the
            // build.
            try {
                method.setAccessible(true);
            } catch (Exception ignored) {
                return;
            }
            name = translateName(name.substring("set".length()));
            @SuppressWarnings("all")
            TypeTranslate valueTranslate = Translate.createTranslate(method.getGenericParameterTypes()[0]);
            capableSet.put(name, new MethodSet(method, valueTranslate));
        } else if (parameterCount == 0 && method.getReturnType() != void.class) {
            try {
                method.setAccessible(true);
            } catch (Exception ignored) {
                return;
            }
            if (prefix.equals("get")) {
                name = name.substring("get".length());
            } else {//非get前缀的方法仅在record中处理
                if (!isRecord) return;
                if (name.equals("toString")) return;
                if (name.equals("hashCode")) return;
            }
            name = translateName(name);
            MethodGet methodGet = new MethodGet(method);
            // Getters go both into the lookup map and into existGet, which forEach() iterates.
            capableGet.put(name, methodGet);
            existGet.put(name, methodGet);
        }
    }

    /**
     * Registers a method under an explicit KeyName, used as given after trimming, with no case or
     * underscore conversion. A one-parameter method becomes a setter unless its name starts with
     * "get". A zero-parameter non-void method becomes a getter unless its name starts with "set".
     * Extra set aliases apply only to setters.
     */
    private void buildKeyNameMethod(Method method, String keyName, String[] set) {
        if (keyName == null) return;
        keyName = keyName.trim();
        if (keyName.length() == 0) return;
        int parameterCount = method.getParameterCount();
        if (parameterCount >= 2) return;
        String rawName = method.getName();
        if (parameterCount != 0) {
            if (rawName.startsWith("get")) return;
            // Unlike buildCommonMethod, a failure here propagates out of build(), and create()
            // then drops the cache entry and rethrows.
            method.setAccessible(true);
            @SuppressWarnings("all")
            TypeTranslate typeTranslate = Translate.createTranslate(method.getGenericParameterTypes()[0]);
            MethodSet methodSet = new MethodSet(method, typeTranslate);
            capableSet.put(keyName, methodSet);
            appendValueSet(set, methodSet);
        } else if (method.getReturnType() != void.class) {
            if (rawName.startsWith("set")) return;
            method.setAccessible(true);
            MethodGet methodGet = new MethodGet(method);
            capableGet.put(keyName, methodGet);
            existGet.put(keyName, methodGet);
        }
    }

    @SuppressWarnings("all")
    private void buildCommonField(Field field, boolean isFinal, String name, String[] set) {
        String rawName;
        if (name == null || (name = name.trim()).length() == 0) {
            rawName = field.getName();
            name = translateName(rawName);
        } else {
            rawName = name;
        }
        field.setAccessible(true);
        // A field gets no setter if it is final or annotated IgnoreSet.
        if (!isFinal && !field.isAnnotationPresent(IgnoreSet.class)) {
            TypeTranslate typeTranslate = Translate.createTranslate(field.getGenericType());
            FieldSet fieldSet = new FieldSet(field, typeTranslate);
            capableSet.putIfAbsent(name, fieldSet);
            // Aliases use put, so an alias replaces any entry already registered under that name.
            appendValueSet(set, fieldSet);
        }
        if (!field.isAnnotationPresent(IgnoreGet.class)) {
            FieldGet fieldGet = new FieldGet(field);
            capableGet.putIfAbsent(name, fieldGet);
            existGet.putIfAbsent(rawName, fieldGet);
        }
    }

    /**
     * 返回指定的类型值
     *
     * @return 返回类型值
     */
    public Class<T> getType() {
        return type;
    }

    /**
     * 转换处理变量名<br>
     * 转换逻辑：<br>
     * <ul>
     *     <li>处理首字母大写</li>
     *     <li>处理下划线命名变为驼峰命名</li>
     *     <li>处理横线命名变为驼峰命名</li>
     * </ul>
     *
     * @param name 源变量名
     * @return 返回转换后的名称
     */
    private static String translateName(String name) {
        // Drops '_' and '-' and raises the next lowercase ASCII letter: "user_name" becomes
        // "userName", "Max-Value" becomes "maxValue", and "_x" becomes "X". Repeated separators
        // act as one. Non-ASCII characters pass through unchanged.
        StringBuilder translate = new StringBuilder();
        boolean isUppercase = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '_') {
                isUppercase = true;
            } else if (c == '-') {
                isUppercase = true;
            } else {
                // Adding or subtracting 32 switches the case of an ASCII letter. Only the first
                // character is lowered.
                if (i == 0 && c >= 'A' && c <= 'Z') {
                    translate.append((char) (c + 32));
                } else if (isUppercase && c >= 'a' && c <= 'z') {
                    translate.append((char) (c - 32));
                } else {
                    translate.append(c);
                }
                isUppercase = false;
            }
        }
        return translate.toString();
    }

    /**
     * 获取构造函数
     *
     * @param parameterTypes 构造函数的类型排列<br>
     *                       包括：<br>
     *                       <ul>
     *                           <li>按类型顺序匹配</li>
     *                           <li>没有严格匹配则向上寻找父类型</li>
     *                           <li>如果没有匹配任何参数返回异常</li>
     *                       </ul>
     * @return 返回构造函数，没有抛异常
     */
    @SuppressWarnings("all")
    private LooseConstructor<T> getLooseConstructor(Class<?>... parameterTypes) throws NoSuchMethodException {
        // Returns the first declared constructor with the same parameter count whose every
        // position accepts the argument class. A position accepts an identical class, an
        // assignable class, or another Number when the parameter type has a numeric entry. A float
        // or decimal argument is never accepted for an integer parameter. Example: parameter Long
        // with an Integer argument is accepted, with a translator to Long; parameter Integer with
        // a Double argument is rejected.
        next:
        for (ReflectConstructor constructor : getReflectConstructors()) {
            if (constructor == null) continue;
            Class<?>[] types = constructor.getTypes();
            if (types == null || types.length != parameterTypes.length) continue;
            TypeTranslate[] translates = new TypeTranslate[types.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                Class<?> parent = types[i];
                Class<?> child = parameterTypes[i];
                if (parent == null || child == null || parent == child) continue;
                if (baseTypeTranslate.get(parent) == child) continue;
                if (parent.isAssignableFrom(child)) continue;
                if (!Number.class.isAssignableFrom(parent) || !Number.class.isAssignableFrom(child)) {
                    // A non-numeric mismatch rules out this constructor and moves on to the next
                    // one.
                    continue next;
                }
                //Number类型的组合
                Boolean parentType = numberTypeTranslate.get(parent);
                Boolean childType = numberTypeTranslate.get(child);
                if (parentType == null /*缺少类型*/|| (!parentType && childType)/*浮点转整形或精度截断*/) {
                    continue next;
                }
                translates[i] = Translate.createTranslate(parent);
            }
            // Positions that need no conversion keep a null translator, and those arguments are
            // passed unchanged.
            return new LooseConstructor<>(Translate.genericTranslate(constructor.getConstructor()), translates);
        }
        throw new NoSuchMethodException("找不到符合的构造函数");
    }

    /**
     * @return 获取构造函数映射
     */
    private ReflectConstructor[] getReflectConstructors() {
        // Built lazily from all declared constructors, non-public ones included, and cached on
        // this instance.
        if (reflectConstructors != null) {
            return reflectConstructors;
        }
        Constructor<?>[] constructors = type.getDeclaredConstructors();
        reflectConstructors = new ReflectConstructor[constructors.length];
        for (int i = 0; i < reflectConstructors.length; i++) {
            reflectConstructors[i] = new ReflectConstructor(constructors[i]);
        }
        return reflectConstructors;
    }

    /**
     * 获取指定参数的构造函数
     *
     * @param classes 指定参数类型
     * @return 返回构造函数
     */
    public Constructor<T> getDeclaredConstructors(Class<?>... classes) {
        // Matches exactly against boxed parameter types, so an int parameter is found with
        // Integer.class, not int.class. Returns null when nothing matches.
        if (classes == null) {
            return null;
        }
        for (ReflectConstructor reflectConstructor : getReflectConstructors()) {
            Class<?>[] types = reflectConstructor.getTypes();
            if (types == null || types.length != classes.length) continue;
            boolean matched = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] != classes[i]) {
                    matched = false;
                    break;
                }
            }
            if (matched) {
                return Translate.genericTranslate(reflectConstructor.constructor);
            }
        }
        return null;
    }

    /**
     * 通过一个空白构造函数，构建一个新的实例对象
     *
     * @return 返回构建后的对象
     */
    public T newInstance() throws NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        return type.getDeclaredConstructor().newInstance();
    }

    /**
     * 通过数组参数构建实体对象
     *
     * @param values 参数数据
     * @return 返回构建后的对象
     */
    public T newInstanceByArray(Object... values) throws InvocationTargetException, InstantiationException, IllegalAccessException, NoSuchMethodException {
        // Null or empty arguments fall back to the no-argument constructor.
        if (values == null || values.length == 0) {
            return newInstance();
        }
        Class<?>[] typeArray = new Class[values.length];
        int index = 0;
        for (Object value : values) {
            // Null is rejected because each argument's class is needed for constructor matching.
            if (value == null) {
                throw new NullPointerException("参数中不能有空值");
            }
            typeArray[index++] = value.getClass();
        }
        return getLooseConstructor(typeArray).newInstance(values);
    }

    /**
     * 判断是否类型兼容
     */
    private boolean typeEquals(Type parent, Class<?> child) {
        // The first two checks can return before the cast, but otherwise parent must be a Class.
        if (parent == child) return true;
        if (baseTypeTranslate.get(parent) == child) return true;
        return ((Class<?>) parent).isAssignableFrom(child);
    }

    /**
     * 通过集合参数构建实体对象
     *
     * @param parameters 参数数据
     * @return 返回构建后的对象
     */
    public T newInstanceByList(Collection<Object> parameters) throws InvocationTargetException, InstantiationException, IllegalAccessException, NoSuchMethodException {
        // An empty collection reaches the no-argument constructor through newInstanceByArray.
        return newInstanceByArray(parameters.toArray(new Object[0]));
    }

    /**
     * 将map值映射到实体对象
     *
     * @param map    数据源
     * @param object 目标对象
     */
    public void fillInstance(Map<?, ?> map, T object) {
        if (map == null) {
            throw new NullPointerException("map对象不能为空");
        }
        if (object == null) {
            throw new NullPointerException("目标对象不能为空");
        }
        // Keys are matched by toString(); null keys are skipped, and keys with no setter are
        // ignored because fill() returns false.
        map.forEach((name, value) -> {
            if (name == null) return;
            fill(object, name.toString(), value);
        });
    }

    /**
     * 获取对象的赋值器
     *
     * @param name 目标字段
     * @return 返回赋值器
     */
    public ValueSet getCapableSet(String name) {
        // Tries the exact name, then its normalized form, then regex aliases in registration
        // order. The first regex that matches the whole raw name wins. Example: "user_name"
        // misses, then finds "userName".
        ValueSet valueSet = capableSet.get(name);
        if (valueSet == null) {
            valueSet = capableSet.get(translateName(name));
        }
        if (valueSet == null) {
            for (RegexValueSet regexValueSet : regexSet) {
                if (Pattern.matches(regexValueSet.regex, name)) {
                    return regexValueSet.valueSet;
                }
            }
        }
        return valueSet;
    }

    /**
     * 获取对象的取值器
     *
     * @param name 目标字段
     * @return 返回取值器
     */
    public ValueGet getCapableGet(String name) {
        // Unlike setters, getters are never matched by regex.
        ValueGet valueGet = capableGet.get(name);
        if (valueGet == null) {
            valueGet = capableGet.get(translateName(name));
        }
        return valueGet;
    }

    /**
     * 设置对象的字段值
     *
     * @param object 设置的对象
     * @param name   字段名
     * @param value  字段值
     * @return true 表示有对应的字段且有写权限，否则返回false
     */
    public boolean set(Object object, String name, Object value) {
        // An unknown name returns false; reflection failures are rethrown wrapped in
        // RuntimeException.
        ValueSet set = getCapableSet(name);
        if (set == null) return false;
        try {
            set.set(object, value);
            return true;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 填充对象的字段值
     *
     * @param object 设置的对象
     * @param name   字段名
     * @param value  字段值
     * @return true 表示有对应的字段且有写权限，否则返回false
     */
    public boolean fill(Object object, String name, Object value) {
        ValueSet set = getCapableSet(name);
        if (set == null) return false;
        try {
            set.fill(object, value);
            return true;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 读取对象的字段值
     *
     * @param object 读取的对象
     * @param name   字段名
     * @return 返回value，如果字段不存在返回null
     */
    public Object get(Object object, String name) {
        // Any failure inside the getter also yields null, so null can't tell an error from a null
        // value.
        ValueGet get = getCapableGet(name);
        if (get == null) return null;
        try {
            return get.get(object);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 迭代执行读取字段
     *
     * @param object 读取的对象
     * @param action 执行
     */
    public void forEach(Object object, BiConsumer<? super String, Object> action) {
        // Visits existGet in registration order, methods before fields. A getter that throws is
        // skipped silently.
        existGet.forEach((key, value) -> {
            try {
                action.accept(key, value.get(object));
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * 获取值的hashMap
     *
     * @param object 标准对象
     * @return 返回一个hashMap
     */
    public HashMap<String, Object> getHashMap(Object object) {
        // The result is a HashMap, so the registration order from forEach() is not kept.
        HashMap<String, Object> map = new HashMap<>();
        forEach(object, map::put);
        return map;
    }

    /**
     * 构造函数的反射对象
     */
    private static class ReflectConstructor {
        private final Constructor<?> constructor;
        private Class<?>[] types;

        /**
         * 构造函数
         *
         * @param constructor 构造函数
         */
        public ReflectConstructor(Constructor<?> constructor) {
            this.constructor = constructor;
        }

        /**
         * @return 返回原生构造函数
         */
        public Constructor<?> getConstructor() {
            return constructor;
        }

        /**
         * @return 返回反射构建的参数列表
         */
        public Class<?>[] getTypes() {
            // Boxes primitive parameter types once, so an int parameter is stored as Integer and
            // compares directly with runtime argument classes.
            if (types != null) {
                return types;
            }
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            types = new Class[parameterTypes.length];
            for (int i = 0; i < types.length; i++) {
                Class<?> cls = baseTypeTranslate.get(parameterTypes[i]);
                types[i] = cls == null ? parameterTypes[i] : cls;
            }
            return types;
        }

    }

    /**
     * 模糊构造函数
     *
     * @param <T> 泛型
     */
    private record LooseConstructor<T>(Constructor<T> constructor, TypeTranslate[] translates) {
        /**
         * 构建对象
         *
         * @param objects 构造参数对象
         * @return 返回一个实体对象
         * @throws InvocationTargetException 调用错误异常
         * @throws InstantiationException    实例化异常
         * @throws IllegalAccessException    拒绝访问异常
         */
        @SuppressWarnings("all")
        public T newInstance(Object... objects) throws InvocationTargetException, InstantiationException, IllegalAccessException {
            // Converted values are written back into the passed array itself; a converter that
            // returns null fails the call.
            if (objects.length != translates.length) {
                throw new IllegalArgumentException("参数数量不一致");
            }
            for (int i = 0; i < translates.length; i++) {
                if (objects[i] == null) {
                    throw new NullPointerException("值不能为空");
                }
                if (translates[i] != null) {
                    objects[i] = translates[i].parse(objects[i], null);
                    if (objects[i] == null) {
                        throw new NullPointerException("值不能为空");
                    }
                }
            }
            return constructor.newInstance(objects);
        }

    }

    /**
     * 正则表达式键与键值映射对
     */
    private record RegexValueSet(String regex, ValueSet valueSet) {

    }

}
