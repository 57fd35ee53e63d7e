/*
 * Converts loose input values (numbers, text, JSON text, maps, collections, arrays, streams,
 * images) into a requested Java type, or fills an existing object with new data. translate and
 * fill get a TypeTranslate from createTranslate, which builds it once per Type through
 * buildTranslate and keeps it in translateCache under ReflectLock.lock. buildTranslate tries, in
 * order, a scalar converter from base, a Json wrapper, an array, collection or map converter that
 * recurses into element types, a pass-through for types without a superclass, and a reflective
 * object converter. Each converter receives the input and the existing value, and returns the
 * existing value when the input cannot be used.
 */
package cc.jalronia.godpen.reflect;

import cc.jalronia.godpen.analysis.json.Json;
import cc.jalronia.godpen.content.image.ImageHandle;
import cc.jalronia.godpen.util.N;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

public class Translate {
    /**
     * Keyed by the requested Type, whether a plain class or a parameterized type. It is read and
     * written only while ReflectLock.lock is held. Each holder may briefly hold a null translator
     * while its own type is still being built.
     */
    private static final HashMap<Type,TypeTranslateCache> translateCache = new HashMap<>();
    //yyyy-MM-dd HH:mm:ss
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 基础类解析器
     */
    private static final HashMap<Class<?>,TypeTranslate> base = new HashMap<>(){{
        // Primitive entries return the existing value only when the input is null. Otherwise they
        // go through parseX, which turns unparsable input into 0, false or '\0'. So an int target
        // given "abc" becomes 0, while an Integer target given "abc" keeps its old value.
        put(char.class,
                (object,original) -> object == null?original:parseChar(object));
        put(boolean.class,
                (object,original) -> object == null?original:parseBoolean(object));
        put(byte.class,
                (object,original) -> object == null?original:parseByte(object));
        put(short.class,
                (object,original) -> object == null?original:parseShort(object));
        put(int.class,
                (object,original) -> object == null?original:parseInt(object));
        put(long.class,
                (object,original) -> object == null?original:parseLong(object));
        put(float.class,
                (object,original) -> object == null?original:parseFloat(object));
        put(double.class,
                (object,original) -> object == null?original:parseDouble(object));
        // byte[] is listed here, and buildTranslate checks this map before arrays, so byte[]
        // targets are read as a whole by parseByteArray and never element by element.
        put(byte[].class,
                (object,original) -> object == null?original:parseByteArray(object));


        // Boxed entries fall back to the existing value whenever parsing yields null, which covers
        // both null input and text that does not parse.
        put(Character.class,
                (object,original) -> notNull(parseCharacterObject(object),original));
        put(Boolean.class,
                (object,original) -> notNull(parseBooleanObject(object),original));
        put(Byte.class,
                (object,original) -> notNull(parseByteObject(object),original));
        put(Short.class,
                (object,original) -> notNull(parseShortObject(object),original));
        put(Integer.class,
                (object,original) -> notNull(parseIntObject(object),original));
        put(Long.class,
                (object,original) -> notNull(parseLongObject(object),original));
        put(Float.class,
                (object,original) -> notNull(parseFloatObject(object),original));
        put(Double.class,
                (object,original) -> notNull(parseDoubleObject(object),original));


        // The big-number parsers accept a null input themselves, because none of their instanceof
        // checks match null.
        put(BigInteger.class,
                (object,original) -> notNull(parseBigInteger(object),original));
        put(BigDecimal.class,
                (object,original) -> notNull(parseBigDecimal(object),original));


        // Values that are not text, booleans, characters or numbers are turned into text by
        // analysisString.
        put(String.class,
                (object,original) -> notNull(parseString(object),original));
        put(StringBuffer.class,
                (object,original) -> notNull(parseStringBuffer(object),original));
        put(StringBuilder.class,
                (object,original) -> notNull(parseStringBuilder(object),original));

        // Text is read with dateFormat, and numbers are read as epoch milliseconds.
        put(Date.class,
                (object,original) -> notNull(parseDate(object),original));
        put(Image.class,
                (object,original) -> notNull(parseImage(object),original));
        put(BufferedImage.class,
                (object,original) -> notNull(parseBufferedImage(object),original));
    }};
    /**
     * Keeps the existing value when a parser yields null, so a failed conversion never clears a
     * field.
     */
    private static Object notNull(Object value,Object original){
        return value == null?original:value;
    }
    /**
     * 集合构造器缓存
     */
    private static final HashMap<Class<?>,CollectionCreate> collectionCreate = new HashMap<>(){{
        // The lookup is by exact class. A collection class that is not listed, such as a subclass
        // of ArrayList, falls through to the reflective object path in buildTranslate. Interfaces
        // and abstract types map to a default implementation.
        put(LinkedList.class,Translate::createLinkedList);
        put(ArrayList.class,Translate::createArrayList);
        put(HashSet.class,Translate::createHashSet);
        put(LinkedHashSet.class,Translate::createLinkedHashSet);
        put(Vector.class,Translate::createVector);

        put(List.class,Translate::createArrayList);
        put(Set.class,Translate::createHashSet);
        put(Queue.class,Translate::createLinkedList);

        put(Collection.class,Translate::createArrayList);
        put(AbstractList.class,Translate::createArrayList);
        put(AbstractSet.class,Translate::createHashSet);
        put(AbstractCollection.class,Translate::createArrayList);
    }};
    /**
     * Map targets use the same exact-class lookup. Map itself is built as a HashMap.
     */
    private static final HashMap<Class<?>,MapCreate> mapCreate = new HashMap<>(){{
        put(Map.class,Translate::createHashMap);
        put(HashMap.class,Translate::createHashMap);
        put(LinkedHashMap.class,Translate::createLinkedHashMap);
        put(Hashtable.class,Translate::createHashtable);
    }};

    /**
     * The cast to T is unchecked. With no existing value, a null input yields null even for a
     * primitive target, because each base entry returns the original, and that is null here.
     */
    public static <T> T translate(Object object, Class<T> targetClass) {
        return (T) translate(object, (Type) targetClass);
    }
    /**
     * Returns null when no translator can be built for targetType, for example when
     * ClassType.create rejects it.
     */
    public static Object translate(Object object, Type targetType) {
        TypeTranslate translate = createTranslate(targetType);
        if(translate == null){
            return null;
        }
        return translate.parse(object,null);
    }
    /**
     * The translator is chosen from original's runtime class, so generic parameters are unknown. A
     * filled List therefore converts each element by that element's own runtime class. The
     * original object is changed in place where its converter allows it, and the returned value
     * may still differ from original, for example for immutable scalars.
     */
    public static Object fill(Object original,Object data){
        if(original == null){
            throw new NullPointerException("填充对象不能为空");
        }
        if(original == data){
            return data;
        }
        if(data == null){
            return original;
        }
        TypeTranslate translate = createTranslate(original.getClass());
        if(translate == null){
            return null;
        }
        return translate.parse(data,original);
    }
    /**
     * Returns null only when the type has no cache entry and its build fails.
     */
    public static TypeTranslate createTranslate(Type type){
        TypeTranslateCache cache = createTranslateIfCache(type);
        if(cache == null){
            return null;
        }
        // 自引用类型构建中时占位尚未填充, 交回一个在调用时读取占位的转换器
        return cache.translate != null?cache.translate:(value, ext) -> cache.translate.parse(value, ext);
    }

    /**
     * The empty holder is stored before buildTranslate runs. A type that refers to itself, such as
     * a class with a field of its own type, therefore finds this same holder during its own build
     * and does not recurse forever. The monitor is re-entrant, so the nested calls made on this
     * thread go through.
     */
    private static TypeTranslateCache createTranslateIfCache(Type type){
        if(type == null){
            return null;
        }
        synchronized (ReflectLock.lock){
            TypeTranslateCache cache = translateCache.get(type);
            if(cache != null){
                return cache;
            }

            cache = new TypeTranslateCache();
            translateCache.put(type,cache);
            cache.translate = buildTranslate(type);
            if(cache.translate == null){
                // A failed build leaves no entry behind, so the next request for this type builds
                // it again.
                translateCache.remove(type);
                return null;
            }
            return cache;
        }
    }
    /**
     * The order of checks matters. base comes first so that primitives, strings and byte[] are
     * never treated as arrays or objects, and the collection and map tables come before the
     * superclass test, which interfaces such as List would otherwise fail.
     */
    private static TypeTranslate buildTranslate(Type type){
        if(type == null){
            throw new NullPointerException("类型不能为空");
        }
        ClassType classType = ClassType.create(type);
        if(classType == null){
            return null;
        }
        // Same monitor as createTranslateIfCache. Re-entering it on the calling thread is allowed
        // by Java's re-entrant locks.
        synchronized (ReflectLock.lock){
            Class<?> rowType = classType.rowType();
            ParameterizedType parameterized = classType.parameterizedType();
            //基础数据
            TypeTranslate valueTranslate = base.get(rowType);
            if(valueTranslate != null){
                return valueTranslate;
            }

            if (Json.class.isAssignableFrom(rowType)) {
                // A Json target without an existing value is created from the input. With an
                // existing value, the data it wraps is filled in place, and a new Json is created
                // only when fill yields null or a value other than the wrapped one.
                return (object,original) -> {
                    Object data = original == null?null:((Json) original).getObject();
                    if(data == null){
                        return Json.create(object);
                    }
                    Object fill = fill(data, object);
                    if(fill == null){
                        return Json.create(object);
                    }
                    return fill == data?original:Json.create(fill);
                };
            }

            //数组结构
            if(rowType.isArray()){
                // The element holder is captured rather than its translator, and translateArray
                // reads its translator at each call. That way an element type that is still a
                // placeholder works once its build finishes.
                TypeTranslateCache arrayValueTranslate = createTranslateIfCache(rowType.componentType());
                if(arrayValueTranslate == null){
                    return null;
                }
                return (object,original) -> translateArray(object,rowType,original,arrayValueTranslate);
            }

            //集合结构
            CollectionCreate collection = collectionCreate.get(rowType);
            if(collection != null){
                return createCollectionTranslate(collection,parameterized);
            }

            //映射结构
            MapCreate map = mapCreate.get(rowType);
            if(map != null){
                return createMapTranslate(map,parameterized);
            }


            // Primitive classes also have no superclass, but base has already handled them, so
            // only interfaces and Object reach this branch. The existing value is ignored.
            if(rowType.getSuperclass() == null){
                //没有父类的类型（接口、Object等）直接返回原值
                return (object,original) -> object;
            }
            // The reflective builder is created once here and shared by every call of the returned
            // converter.
            ObjectReflect<Object> reflect = (ObjectReflect<Object>) ObjectReflectBuild.create(rowType);
            return (object,original) -> translateObject(object,original,reflect);
        }
    }

    /**
     * A parameterized type must have exactly one type argument, whose converter is then used for
     * every element. A raw collection type leaves genericTranslate null, and each element is then
     * converted by its runtime class.
     */
    private static TypeTranslate createCollectionTranslate(CollectionCreate collectionCreate,ParameterizedType parameterized){
        TypeTranslateCache genericTranslate;
        if(parameterized != null){
            Type[] types = parameterized.getActualTypeArguments();
            if(types.length != 1){
                return null;
            }
            genericTranslate = createTranslateIfCache(types[0]);
            if(genericTranslate == null){
                return null;
            }
        }else{
            genericTranslate = null;
        }
        return (object, originalObject) -> {
            // parseArray yields null for null input, maps, scalars, non-array text and empty JSON
            // arrays. In all those cases the existing collection is returned unchanged.
            ArrayList<?> newCollection = parseArray(object);
            if (newCollection == null) {
                return originalObject;
            }
            // An existing collection is reused and cleared rather than replaced, so the caller's
            // instance is changed in place.
            Collection<Object> collection = originalObject == null?collectionCreate.create(newCollection.size()):
                    (Collection<Object>) originalObject;
            // The snapshot is taken before clear so that old elements can be paired with new ones
            // by position.
            ArrayList<Object> originalCollection = new ArrayList<>(collection);

            collection.clear();
            Object original,value;
            // Example: an existing list [a, b, c] with input [x, null] runs 3 rounds. Round 0
            // converts x with a as its existing value. Round 1 has a null input and keeps b. Round
            // 2 has no input and keeps c. The result is [x', b, c].
            int len = Math.max(originalCollection.size(), newCollection.size());
            for (int i = 0; i < len; i++) {
                original = i < originalCollection.size() ? originalCollection.get(i) : null;
                value = i < newCollection.size() ? newCollection.get(i) : null;
                if (value == null) {
                    collection.add(original);
                    continue;
                }

                //如果构造的translate存在则使用构造的translate，否则使用值自带的类型
                if (genericTranslate != null) {
                    value = genericTranslate.translate.parse(value,original);
                } else {
                    TypeTranslateCache typeTranslate = createTranslateIfCache(value.getClass());
                    if (typeTranslate == null) {
                        // A value whose class cannot be translated is dropped, so every later
                        // element moves one position down from its partner in the old list.
                        continue;
                    }
                    value = typeTranslate.translate.parse(value,original);
                }
                collection.add(value);
            }
            // An empty result is returned as it is, while a non-empty result made only of nulls
            // yields null.
            if(collection.size() == 0){
                return collection;
            }
            for (Object obj : collection) {
                if(obj != null){
                    return collection;
                }
            }
            return null;
        };
    }
    /**
     * A parameterized map type must have exactly two type arguments, one for keys and one for
     * values. A raw map leaves both null, so keys stay strings and values are converted by their
     * runtime class.
     */
    private static TypeTranslate createMapTranslate(MapCreate mapCreate,ParameterizedType parameterized){
        TypeTranslateCache keyGenericTranslate,valueGenericTranslate;
        if(parameterized != null){
            Type[] types = parameterized.getActualTypeArguments();
            if(types.length != 2){
                return null;
            }
            keyGenericTranslate = createTranslateIfCache(types[0]);
            valueGenericTranslate = createTranslateIfCache(types[1]);
            if(keyGenericTranslate == null || valueGenericTranslate == null){
                return null;
            }
        }else{
            keyGenericTranslate = null;
            valueGenericTranslate = null;
        }
        return (object,originalObject) -> {
            // The existing map is filled in place. Keys that are missing from the input are never
            // removed.
            if (object == null) {
                return originalObject;
            }
            HashMap<String, Object> newMap = parseMap(object);
            if (newMap == null) {
                return originalObject;
            }
            Map<Object,Object> originalMap = originalObject == null?mapCreate.create():(Map<Object, Object>) originalObject;
            Object key,value,original;
            for (Map.Entry<String, Object> entry : newMap.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();

                // Keys always arrive as strings from parseMap. For Map<Integer, V> the key "7"
                // becomes 7, while "x" parses to null through notNull(null, null).
                if(keyGenericTranslate != null){
                    key = keyGenericTranslate.translate.parse(key,null);
                }
                // The old value is looked up by the converted key, so an existing entry of a typed
                // map is found. A key that does not convert is skipped below.
                original = key == null?null:originalMap.get(key);
                if(valueGenericTranslate != null){
                    value = valueGenericTranslate.translate.parse(value,original);
                }else if(value != null){
                    TypeTranslateCache typeTranslate = createTranslateIfCache(value.getClass());
                    if(typeTranslate == null){
                        continue;
                    }
                    value = typeTranslate.translate.parse(value,original);
                }
                // An unchanged reference means the old value was already filled in place or kept,
                // so no put is needed.
                if(key == null || value == original){
                    continue;
                }
                originalMap.put(key,value);
            }
            // An empty map also yields null here, because this loop finds no non-null value to
            // return on.
            for (Map.Entry<Object, Object> entry : originalMap.entrySet()) {
                if(entry.getValue() != null){
                    return originalMap;
                }
            }
            return null;
        };
    }
    private static Object translateObject(Object value,Object original,
                                          ObjectReflect<Object> objectReflect){
        //解析到Map中
        HashMap<String,Object> map = parseMap(value);
        if(map == null){
            return original;
        }
        if(original != null){
            // With an existing instance, fillInstance writes into it and that same instance is
            // returned.
            objectReflect.fillInstance(map,original);
            return original;
        }

        //创建新实例并赋值
        try {
            // Any reflective failure while creating or setting yields null rather than the
            // existing value, which is null on this path anyway.
            Object object = objectReflect.newInstance();
            map.forEach((name,v) -> {
                if(name == null){
                    return;
                }

                objectReflect.set(object,name,v);
            });
            return object;
        } catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
    /**
     * Works for primitive and object arrays alike through java.lang.reflect.Array. The element
     * converter gets each slot's current value as its existing value.
     */
    private static Object translateArray(Object value, Class<?> targetType,Object originalObject,TypeTranslateCache valueTranslate){
        if(value == null){
            return originalObject;
        }
        // An input of exactly the target array class is returned as it is, without copying or
        // filling, even when an existing array was given.
        if(value.getClass() == targetType){
            return value;
        }

        ArrayList<?> list = parseArray(value);
        if(list == null){
            return originalObject;
        }

        Class<?> componentType = targetType.componentType();
        Object array;
        // Example: an existing int[] {1, 2} with input [5, 6, 7] needs 3 slots. A new int[3] is
        // created and 1 and 2 are copied in, and the loop then writes 5, 6 and 7. A longer
        // existing array is written in place, and its slots past the input keep their old values.
        if(originalObject == null){
            array = Array.newInstance(componentType,list.size());
        }else{
            int length = Array.getLength(originalObject);
            if(length < list.size()){
                array = Array.newInstance(componentType,list.size());
                System.arraycopy(originalObject,0,array,0,length);
            }else{
                array = originalObject;
            }
        }

        int index = 0,length;
        Object original,v;
        for(Object item : list){
            try {
                original = Array.get(array, index);
                v = valueTranslate.translate.parse(item,original);
                // A null result leaves the slot's current value in place.
                if(v == null){
                    continue;
                }
                Array.set(array, index, v);
            } catch (Exception e){
                continue;
            }finally {
                // The increment sits in finally so that skipped and failed items still use up
                // their position, which keeps every later item in its own slot.
                index++;
            }
        }
        length = Array.getLength(array);
        if(length == 0){
            return array;
        }
        // For primitive arrays, Array.get returns boxed values, which are never null, so a
        // non-empty primitive array is always returned. Only an object array whose slots are all
        // null yields null.
        for(int i = 0;i < length;i++){
            if(Array.get(array,i) != null){
                return array;
            }
        }
        return null;
    }
    private static String removeFixed(String string){
        int index = string.indexOf('.');
        return index == -1?string:string.substring(0,index);
    }
    /**
     * Returns '\0' when the input is null or cannot be read as a character.
     */
    public static char parseChar(Object value){
        Character translateValue = parseCharacterObject(value);
        return translateValue == null ? 0 : translateValue;
    }
    /**
     * Yields true only when parseBooleanObject gives TRUE.
     */
    public static boolean parseBoolean(Object value){
        Boolean translateValue = parseBooleanObject(value);
        return translateValue != null && translateValue;
    }
    /**
     * These primitive helpers map a null or unparsable input to 0, and are used by the primitive
     * entries of base.
     */
    public static byte parseByte(Object value) {
        Byte translateValue = parseByteObject(value);
        return translateValue == null ? 0 : translateValue;
    }
    public static short parseShort(Object value) {
        Short translateValue = parseShortObject(value);
        return translateValue == null ? 0 : translateValue;
    }
    public static int parseInt(Object value) {
        Integer translateValue = parseIntObject(value);
        return translateValue == null ? 0 : translateValue;
    }
    public static long parseLong(Object value) {
        Long translateValue = parseLongObject(value);
        return translateValue == null ? 0 : translateValue;
    }
    public static float parseFloat(Object value) {
        Float translateValue = parseFloatObject(value);
        return translateValue == null ? 0 : translateValue;
    }
    public static double parseDouble(Object value) {
        Double translateValue = parseDoubleObject(value);
        return translateValue == null ? 0 : translateValue;
    }
    /**
     * Returns the input itself when it is already a byte[], without copying. Image input is
     * encoded as PNG through ImageHandle. Text is taken as the result of N.decodeBase64 when that
     * is not null, and as its UTF-8 bytes otherwise.
     */
    public static byte[] parseByteArray(Object value) {
        if(value instanceof byte[]){
            return (byte[]) value;
        }
        if(value instanceof Image){
            try {
                return ImageHandle.getData((Image) value).getPNG();
            } catch (IOException e) {
                return null;
            }
        }
        // The stream is read to its end in 1 KiB chunks. It is not closed here, so closing it
        // stays with the caller. A read error discards everything read so far and yields null.
        if(value instanceof InputStream){
            InputStream inputStream = (InputStream) value;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            try {
                int len;
                while( ( len = inputStream.read(buffer)) != -1){
                    byteArrayOutputStream.write(buffer,0,len);
                }
            } catch (IOException e) {
                return null;
            }
            return byteArrayOutputStream.toByteArray();
        }
        if(value instanceof CharSequence){
            CharSequence charSequence = (CharSequence) value;
            byte[] bytes = N.decodeBase64(charSequence.toString());
            if(bytes != null){
                return bytes;
            }
            return charSequence.toString().getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }
    /**
     * Text of exactly one character, after trimming, is that character. Longer text is read as a
     * code number, so "7" gives the character '7', while "65" gives 'A'.
     */
    public static Character parseCharacterObject(Object value){
        if(value == null){
            return null;
        }
        if(value instanceof Character){
            return (Character) value;
        }
        if(value instanceof Number){
            return (char) ((Number) value).intValue();
        }
        if(value instanceof CharSequence){
            String string = value.toString().trim();
            if(string.length() == 1){
                return string.charAt(0);
            }
            try {
                return (char) Integer.parseInt(string);
            }catch (NumberFormatException e){
                return null;
            }
        }
        return null;
    }
    /**
     * Only the exact, case-sensitive text "true" gives TRUE. Any other non-null input, including
     * "TRUE", the number 1 or an object, gives FALSE rather than null, so a Boolean target is
     * always overwritten.
     */
    public static Boolean parseBooleanObject(Object value){
        if(value == null){
            return null;
        }
        if(value instanceof Boolean){
            return (Boolean) value;
        }
        if(value instanceof CharSequence){
            return value.toString().equals("true");
        }
        return false;
    }
    /**
     * Numbers are narrowed, not checked. The text "300" goes through BigDecimal 300, whose
     * byteValue is 44 (300 minus 256). Text is trimmed of blanks and quotes first, so "'1.9'"
     * gives 1.
     */
    public static Byte parseByteObject(Object value) {
        if(value == null){
            return null;
        }
        if(value instanceof Byte){
            return (Byte) value;
        }
        if(value instanceof Number){
            return ((Number) value).byteValue();
        }
        if(value instanceof Character){
            return (byte) ((Character)value).charValue();
        }
        if(value instanceof CharSequence){
            try {
                return new BigDecimal(extractString(value.toString())).byteValue();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    public static Short parseShortObject(Object value) {
        if(value == null){
            return null;
        }
        if(value instanceof Short){
            return (Short) value;
        }
        if(value instanceof Number){
            return ((Number) value).shortValue();
        }
        if(value instanceof Character){
            return (short) ((Character)value).charValue();
        }
        if(value instanceof CharSequence){
            try {
                return new BigDecimal(extractString(value.toString())).shortValue();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    /**
     * Text goes through BigDecimal, so "3.9" gives 3 and "1e3" gives 1000. Out-of-range values
     * wrap around instead of failing.
     */
    public static Integer parseIntObject(Object value) {
        if(value == null){
            return null;
        }
        if(value instanceof Integer){
            return (Integer) value;
        }
        if(value instanceof Number){
            return ((Number) value).intValue();
        }
        if(value instanceof Character){
            return (int) ((Character)value).charValue();
        }
        if(value instanceof CharSequence){
            try {
                return new BigDecimal(extractString(value.toString())).intValue();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    /**
     * A Date becomes its epoch milliseconds, which is the same number parseDate reads back into a
     * Date.
     */
    public static Long parseLongObject(Object value) {
        if(value == null){
            return null;
        }

        if(value instanceof Long){
            return (Long) value;
        }
        if(value instanceof Number){
            return ((Number) value).longValue();
        }
        if(value instanceof Date){
            return ((Date) value).getTime();
        }
        if(value instanceof Character){
            return (long) ((Character)value).charValue();
        }
        if(value instanceof CharSequence){
            try {
                return new BigDecimal(extractString(value.toString())).longValue();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    /**
     * Text uses Float.valueOf instead of BigDecimal, so forms such as "NaN" are accepted here,
     * while the integer parsers reject them.
     */
    public static Float parseFloatObject(Object value) {
        if(value == null){
            return null;
        }
        if(value instanceof Float){
            return (Float) value;
        }
        if(value instanceof Number){
            return ((Number) value).floatValue();
        }
        if(value instanceof Character){
            return (float) ((Character)value).charValue();
        }
        if(value instanceof CharSequence){
            try {
                return Float.valueOf(extractString(value.toString()));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    public static Double parseDoubleObject(Object value) {
        if(value == null){
            return null;
        }
        if(value instanceof Double){
            return (Double) value;
        }
        if(value instanceof Number){
            return ((Number) value).doubleValue();
        }
        if(value instanceof Character){
            return (double) ((Character)value).charValue();
        }
        if(value instanceof CharSequence){
            try {
                return Double.valueOf(extractString(value.toString()));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    /**
     * Numbers pass through longValue, so the Double 3.7 gives 3. The text "3.7" is not an integer
     * literal, so it gives null.
     */
    public static BigInteger parseBigInteger(Object value) {
        if(value instanceof BigInteger){
            return (BigInteger)value;
        }
        if(value instanceof BigDecimal){
            return ((BigDecimal)value).toBigInteger();
        }
        if(value instanceof Character){
            return new BigInteger(String.valueOf((int)((Character)value).charValue()));
        }
        if(value instanceof Number){
            try{
                return new BigInteger(String.valueOf(((Number)value).longValue()));
            }catch (Exception e){
                //忽略，继续尝试其他解析
            }
        }
        if(value instanceof CharSequence){
            try {
                return new BigInteger(extractString(value.toString()));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    /**
     * Numbers other than BigInteger pass through the text of their double value, so the Integer 5
     * gives 5.0, with a scale of 1.
     */
    public static BigDecimal parseBigDecimal(Object value) {
        if(value instanceof BigDecimal){
            return (BigDecimal) value;
        }
        if(value instanceof BigInteger){
            return new BigDecimal((BigInteger) value);
        }
        if(value instanceof Character){
            return new BigDecimal(String.valueOf((int)((Character)value).charValue()));
        }
        if(value instanceof Number){
            try{
                return new BigDecimal(String.valueOf(((Number)value).doubleValue()));
            }catch (Exception e){
                //忽略，继续尝试其他解析
            }
        }
        if(value instanceof CharSequence){
            try {
                return new BigDecimal(extractString(value.toString()));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    /**
     * Other objects become text through analysisString: byte arrays as UTF-8, images as encoded
     * PNG, and anything else as JSON from Json.stringify.
     */
    public static String parseString(Object value) {
        if(value == null){
            return null;
        }
        if(value instanceof String){
            return (String)value;
        }
        if((value instanceof CharSequence) || (value instanceof Boolean) ||
                (value instanceof Character) || (value instanceof Number)){
            return value.toString();
        }
        return analysisString(value);
    }
    public static StringBuffer parseStringBuffer(Object value) {
        if(value == null){
            return null;
        }
        if(value instanceof StringBuffer){
            return (StringBuffer)value;
        }
        if((value instanceof CharSequence) || (value instanceof Boolean) ||
                (value instanceof Character) || (value instanceof Number)){
            return new StringBuffer(value.toString());
        }
        String string = analysisString(value);
        return string == null?null:new StringBuffer(string);
    }
    public static StringBuilder parseStringBuilder(Object value) {
        if(value == null){
            return null;
        }
        if(value instanceof StringBuilder){
            return (StringBuilder)value;
        }
        if((value instanceof CharSequence) || (value instanceof Boolean) ||
                (value instanceof Character) || (value instanceof Number)){
            return new StringBuilder(value.toString());
        }
        String string = analysisString(value);
        return string == null?null:new StringBuilder(string);
    }

    /**
     * Strips leading and trailing blanks, control characters and quote marks, so "  '42' " becomes
     * "42". A null input becomes "", which the callers' parsers then reject.
     */
    private static String extractString(String string){
        if(string == null){
            return "";
        }
        int st, len = string.length();
        for (st = 0; st < len && (string.charAt(st) <= ' ' || string.charAt(st) == '\'' || string.charAt(st) == '"'); ++st);
        for (; st < len && (string.charAt(len - 1) <= ' ' || string.charAt(len - 1) == '\'' || string.charAt(len - 1) == '"'); --len);
        return (st > 0 || len < string.length()) ? string.substring(st, len) : string;
    }
    private static String analysisString(Object value){
        if(value instanceof byte[]){
            try {
                return new String((byte[])value,StandardCharsets.UTF_8);
            }catch (Exception e){
                return null;
            }
        }else if(value instanceof Image){
            return imageToString((Image)value);
        }
        return Json.stringify(value);
    }
    /**
     * Unlike parseByteArray, a PNG encoding error here is rethrown as an unchecked exception
     * instead of yielding null.
     */
    public static String imageToString(Image image){
        byte[] imageCompress;
        try {
            imageCompress = ImageHandle.getData(image).getPNG();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return N.encodeBase64(imageCompress);
    }
    /**
     * The shared format is locked around parse because SimpleDateFormat keeps mutable state and is
     * not safe for concurrent use. DateFormat.parse(String) reads from the start of the text, and
     * a ParseException yields null.
     */
    public static Date parseDate(Object value) {
        if(value instanceof Date){
            return (Date) value;
        }
        if(value instanceof Number){
            return new Date(((Number)value).longValue());
        }
        if(value instanceof CharSequence){
            try {
                String s = value.toString();
                synchronized (dateFormat){
                    return dateFormat.parse(s);
                }
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Text and byte input are decoded through analysisBufferedImage. Any other input gives null.
     */
    public static Image parseImage(Object value) {
        if(value instanceof Image){
            return (Image)value;
        }
        return analysisBufferedImage(value);
    }
    /**
     * Non-buffered images are converted through ImageHandle.toBufferedImage.
     */
    public static BufferedImage parseBufferedImage(Object value) {
        if(value instanceof BufferedImage){
            return (BufferedImage) value;
        }
        if(value instanceof Image){
            return ImageHandle.toBufferedImage((Image)value);
        }
        return analysisBufferedImage(value);
    }
    /**
     * Text is usable only when N.decodeBase64 gives bytes. The bytes are then passed to
     * ImageHandle.getImage.
     */
    private static BufferedImage analysisBufferedImage(Object value){
        byte[] bytes;
        if(value instanceof CharSequence){
            CharSequence charSequence = (CharSequence) value;
            bytes = N.decodeBase64(charSequence.toString());
            if(bytes == null){
                return null;
            }
        }else if(value instanceof byte[]){
            bytes = (byte[]) value;
        }else{
            return null;
        }

        return ImageHandle.getImage(bytes);
    }
    /**
     * An ArrayList input is returned itself, not copied, while arrays, other collections and
     * iterables are copied into a new list. Arrays of primitives are boxed element by element.
     * Maps are neither collections nor iterables, so they yield null.
     */
    public static ArrayList<?> parseArray(Object object){
        if(object == null){
            return null;
        }
        //如果是ArrayList或者子类
        if(object instanceof ArrayList<?>){
            return (ArrayList<?>) object;
        }

        //如果是数组，就转换列表
        if(object.getClass().isArray()){
            try {
                int length = Array.getLength(object);
                ArrayList<Object> list = new ArrayList<>(length);
                for(int i = 0;i < length;i++){
                    list.add(Array.get(object,i));
                }
                return list;
            } catch (Exception e) {
                return null;
            }
        }

        //如果是Collection或者子类
        if(object instanceof Collection<?>){
            return new ArrayList<>((Collection<?>)object);
        }

        if(object instanceof Iterable<?>){
            ArrayList<Object> list = new ArrayList<>();
            ((Iterable<?>)object).forEach(list::add);
            return list;
        }

        //如果可能是Json
        if(object instanceof CharSequence){
            return parseArray((CharSequence) object);
        }
        return null;
    }
    /**
     * Text must look like a JSON array. An empty parsed array yields null, so "[]" leaves the
     * existing value alone.
     */
    public static ArrayList<Object> parseArray(CharSequence charSequence){
        if(charSequence == null){
            return null;
        }
        String string = with(charSequence.toString(),'[',']');
        if(string == null){
            return null;
        }
        ArrayList<Object> arrayList = Json.parse(string).getArrayList();
        return (arrayList == null || arrayList.size() == 0)?null:arrayList;
    }

    /**
     * Numbers, booleans, collections and arrays can never be read as a map and yield null. Any
     * other non-text object is read through its reflected property map.
     */
    public static HashMap<String, Object> parseMap(Object object){
        if(object == null || (object instanceof Number) ||
                (object instanceof Collection) || (object instanceof Boolean) || object.getClass().isArray()){
            return null;
        }
        if(object instanceof Map<?,?>){
            // The copy keeps the source's iteration order, so a parsed document serialises with
            // its keys in the order they were read.
            HashMap<String,Object> res = new LinkedHashMap<>();
            ((Map<?, ?>) object).forEach((key,value) -> {
                if(key == null){
                    return;
                }
                res.put(key.toString(),value);
            });
            return res;
        }
        if(object instanceof CharSequence){
            return parseMap((CharSequence) object);
        }
        return ObjectReflectBuild.create(object.getClass()).getHashMap(object);
    }
    /**
     * Text must look like a JSON object, and an empty object yields null, so "{}" keeps the
     * existing value.
     */
    public static HashMap<String, Object> parseMap(CharSequence charSequence){
        if(charSequence == null){
            return null;
        }
        String string = with(charSequence.toString(),'{','}');
        if(string == null){
            return null;
        }
        HashMap<String, Object> hashMap = Json.parse(string).getHashMap();
        return (hashMap == null || hashMap.size() == 0)?null:hashMap;
    }


    /**
     * Blanks, control characters and quote marks are skipped at both ends. The first other
     * character must equal start and the last other character must equal end, or null is returned.
     * The returned substring begins at the start character.
     */
    static String with(String string, char start, char end){
        int before = -1,after;
        while (++before < string.length()){
            char c = string.charAt(before);
            if(c <= ' ' || c == '\'' || c == '"'){
                //空格或者字符串字符
                continue;
            }
            if(c == start){
                break;
            }
            return null;
        }
        after = string.length();
        while (--after > before){
            char c = string.charAt(after);
            if(c <= ' ' || c == '\'' || c == '"'){
                //空格或者字符串字符
                continue;
            }
            if(c == end){
                break;
            }
            return null;
        }
        return string.substring(before,after);
    }

    /**
     * LinkedList has no capacity, so length is ignored.
     */
    public static<T> LinkedList<T> createLinkedList(int length){
        return new LinkedList<>();
    }
    /**
     * length is only an initial capacity hint, so it does not limit the size of the collection.
     */
    public static<T> ArrayList<T> createArrayList(int length) {
        return new ArrayList<>(length);
    }
    public static<T> HashSet<T> createHashSet(int length){
        return new HashSet<>(length);
    }
    public static<T> LinkedHashSet<T> createLinkedHashSet(int length){
        return new LinkedHashSet<>(length);
    }
    public static<T> Vector<T> createVector(int length){
        return new Vector<>(length);
    }

    /**
     * Map creators take no size, because MapCreate.create takes no arguments.
     */
    public static <K,V> HashMap<K,V> createHashMap(){
        return new HashMap<K,V>();
    }
    public static <K,V> LinkedHashMap<K,V> createLinkedHashMap(){
        return new LinkedHashMap<>();
    }
    public static <K,V> Hashtable<K,V> createHashtable(){
        return new Hashtable<>();
    }

    public record MapEntry(String key, Object value){}

    public interface CollectionIterable extends Iterable<Object>{
        int length();
    }
    /**
     * This mutable holder lets a cache entry exist before its translator is built, which is how
     * self-referencing types are resolved.
     */
    private static class TypeTranslateCache{
        public TypeTranslate translate;
    }
    private interface ArrayGet{
        Object get(int index);
    }
}
