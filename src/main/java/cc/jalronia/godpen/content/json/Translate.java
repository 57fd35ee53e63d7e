/*
 * Converts loosely typed data such as parsed JSON maps, lists, text and numbers into a requested
 * Java type, either as a new value or by filling an existing instance in place. translate and fill
 * both get a TypeTranslate from createTranslate, which builds one converter per Type and caches it
 * in translateCache under ReflectLock.lock. A placeholder entry is stored before building, so a
 * type that refers to itself can find its own entry. buildTranslate picks a scalar parser from
 * base, a Json wrapper, an array, collection or map converter that recurses into element
 * converters, or a reflection-based object filler. The public parse helpers return null for input
 * they cannot convert, and the date helpers share SimpleDateFormat instances, synchronizing on
 * each one around use.
 */
package cc.jalronia.godpen.content.json;

import cc.jalronia.godpen.content.html.extract.MapResult;
import cc.jalronia.godpen.content.text.Stringify;
import cc.jalronia.godpen.util.N;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

/**
 * JSON 转换管理类.
 * <p>对象类型转换工具类</p>
 */
@SuppressWarnings({"unchecked", "unused"})
public class Translate {

	/** 全局缓存 */
	private static final HashMap<Type, TypeTranslateCache> translateCache = new HashMap<>();
	/** 默认日期格式 */
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 日期格式 */
	private static final SimpleDateFormat GMT_EEE_MMM_FORMAT = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT'", Locale.US);
	/** 日期格式 */
	private static final SimpleDateFormat GMT_DD_MMM_FORMAT = new SimpleDateFormat("dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
	/** 基础类型转换 */
	private static final HashMap<Class<?>, TypeTranslate> base = new HashMap<>() {{
		// Primitive entries keep original only when the input is null. Any other input that cannot
		// be converted yields the primitive default, so for int the text "abc" gives 0 rather than
		// the old value. The boxed entries below instead fall back to original whenever their
		// parser returns null.
		put(char.class,
				(object, original) -> object == null ? original : parseChar(object));
		put(boolean.class,
				(object, original) -> object == null ? original : parseBoolean(object));
		put(byte.class,
				(object, original) -> object == null ? original : parseByte(object));
		put(short.class,
				(object, original) -> object == null ? original : parseShort(object));
		put(int.class,
				(object, original) -> object == null ? original : parseInt(object));
		put(long.class,
				(object, original) -> object == null ? original : parseLong(object));
		put(float.class,
				(object, original) -> object == null ? original : parseFloat(object));
		put(double.class,
				(object, original) -> object == null ? original : parseDouble(object));
		// byte[] is matched here before buildTranslate reaches its array branch. A non-null input
		// that parseByteArray rejects gives null, not original.
		put(byte[].class,
				(object, original) -> object == null ? original : parseByteArray(object));
		put(Character.class,
				(object, original) -> notNull(parseCharacterObject(object), original));
		put(Boolean.class,
				(object, original) -> notNull(parseBooleanObject(object), original));
		put(Byte.class,
				(object, original) -> notNull(parseByteObject(object), original));
		put(Short.class,
				(object, original) -> notNull(parseShortObject(object), original));
		put(Integer.class,
				(object, original) -> notNull(parseIntObject(object), original));
		put(Long.class,
				(object, original) -> notNull(parseLongObject(object), original));
		put(Float.class,
				(object, original) -> notNull(parseFloatObject(object), original));
		put(Double.class,
				(object, original) -> notNull(parseDoubleObject(object), original));
		put(BigInteger.class,
				(object, original) -> notNull(parseBigInteger(object), original));
		put(BigDecimal.class,
				(object, original) -> notNull(parseBigDecimal(object), original));
		put(String.class,
				(object, original) -> notNull(parseString(object), original));
		put(StringBuffer.class,
				(object, original) -> notNull(parseStringBuffer(object), original));
		put(StringBuilder.class,
				(object, original) -> notNull(parseStringBuilder(object), original));
		put(Date.class,
				(object, original) -> notNull(parseDate(object), original));
	}};

	/** 返回第一个非空值 */
	private static Object notNull(Object a, Object b) {
		// Used by the boxed entries so that a failed parse keeps the value being filled.
		return a == null ? b : a;
	}
	
	/** 集合类型对应的创建方法 */
	private static final HashMap<Class<?>, CollectionCreate> collectionCreate = new HashMap<>() {{
		// Lookup is by exact raw class. Interfaces and abstract types map to a concrete default,
		// and a collection class not listed here falls through to the reflection path in
		// buildTranslate.
		put(LinkedList.class, Translate::createLinkedList);
		put(ArrayList.class, Translate::createArrayList);
		put(HashSet.class, Translate::createHashSet);
		put(LinkedHashSet.class, Translate::createLinkedHashSet);
		put(Vector.class, Translate::createVector);
		put(List.class, Translate::createArrayList);
		put(Set.class, Translate::createHashSet);
		put(Queue.class, Translate::createLinkedList);
		put(Collection.class, Translate::createArrayList);
		put(AbstractList.class, Translate::createArrayList);
		put(AbstractSet.class, Translate::createHashSet);
		put(AbstractCollection.class, Translate::createArrayList);
	}};
	/** Map 类型对应的创建方法 */
	private static final HashMap<Class<?>, MapCreate> mapCreate = new HashMap<>() {{
		// Exact class match, as with collectionCreate; a map class not listed here is handled as a
		// plain object by reflection.
		put(Map.class, Translate::createHashMap);
		put(HashMap.class, Translate::createHashMap);
		put(LinkedHashMap.class, Translate::createLinkedHashMap);
		put(Hashtable.class, Translate::createHashtable);
	}};
	
	// An unchecked cast. A wrong T is not caught here and only fails where the caller uses the
	// result as T.
	public static <T> T genericTranslate(Object object) {
		return (T) object;
	}
	
	public static void arraycopy(Object src, int srcPos, Object dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
	
	/**
	 * 类型转换
	 *
	 * @param  object
	 *              数据
	 * @param  targetClass
	 *              转换到什么类型
	 * @param  <T>
	 *              目标类型
	 * @return 转换后的结果
	 */
	public static <T> T translate(Object object, Class<T> targetClass) {
		// A Class is itself a Type, so this delegates directly and casts the result.
		return genericTranslate(translate(object, (Type) targetClass));
	}

	/**
	 * 类型转换
	 *
	 * @param  object
	 *              数据
	 * @param  targetType
	 *              转换到什么类型
	 * @param  <T>
	 *              目标类型
	 * @return 转换后的结果
	 */
	public static <T> T translate(Object object, GenericType<T> targetType) {
		// Same as the Class overload, but targetType takes the Type path as it is.
		return genericTranslate(translate(object, (Type) targetType));
	}

	/**
	 * 类型转换
	 *
	 * @param  object
	 *              数据
	 * @param  targetType
	 *              转换到什么类型
	 * @return 转换后的结果
	 */
	public static Object translate(Object object, Type targetType) {
		// original is null, so container and object converters create a new instance. The result
		// is null when no converter can be built for the type.
		TypeTranslate translate = createTranslate(targetType);
		if(translate == null)
			return null;
		return translate.parse(object, null);
	}
	
	/**
	 * 使用填充对象转换
	 *
	 * @param original
	 *            数值被填充的实例
	 * @param  data
	 *            数据
	 * @return 转换后的结果
	 */
	public static Object fill(Object original, Object data) {
		// A fill target is required, because its runtime class chooses the converter.
		if(original == null) {
			throw new NullPointerException("填充对象不能为空");
		}
		// Filling an instance from itself would clear collections before reading them back, so the
		// same object is returned untouched.
		if(original == data) {
			return data;
		}
		// No data means nothing to merge, and the target is returned unchanged.
		if(data == null) {
			return original;
		}
		// original.getClass() is a Class with no type arguments, so collections and maps filled
		// this way convert each element by that element's own runtime class.
		TypeTranslate translate = createTranslate(original.getClass());
		if(translate == null)
			return null;
		// Arrays that must grow and Json wrappers can produce a new object instead of original, so
		// callers must use the returned value.
		return translate.parse(data, original);
	}
	
	/**
	 * 类型转换
	 *
	 * @param  type
	 *            转换到什么类型
	 */
	public static TypeTranslate createTranslate(Type type) {
		// A null cache means the type has no converter, and callers receive null.
		TypeTranslateCache cache = createTranslateIfCache(type);
		if(cache == null)
			return null;
		// 自引用类型构建中时占位尚未填充, 交回一个在调用时读取占位的转换器
		return cache.translate != null ? cache.translate : (value, object) -> cache.translate.parse(value, object);
	}
	
	/**
	 * 类型转换
	 *
	 * @param  type
	 *            转换到什么类型
	 */
	private static TypeTranslateCache createTranslateIfCache(Type type) {
		// A null type gives no converter and leaves no cache entry.
		if(type == null) {
			return null;
		}
		// 尝试在缓存中寻找结果
		synchronized(ReflectLock.lock) {
			// The monitor is reentrant, so the nested createTranslateIfCache calls made by
			// buildTranslate on this thread go through. Other threads wait until the whole build
			// finishes.
			TypeTranslateCache cache = translateCache.get(type);
			if(cache != null) {
				return cache;
			}
			// 先放入占位缓存, 构建过程中递归引用同一类型时可直接取得
			cache = new TypeTranslateCache();
			// The entry must be stored before buildTranslate runs, so that a field or element of
			// the same type gets this cache and reads translate later, at parse time.
			translateCache.put(type, cache);
			// This may recurse through createTranslateIfCache for component, element, key and
			// value types.
			cache.translate = buildTranslate(type);
			// Dropping the entry on failure means a later call builds again instead of finding an
			// empty placeholder.
			if(cache.translate == null) {
				translateCache.remove(type);
				return null;
			}
			return cache;
		}
	}
	
	/**
	 * 构建转换实例
	 *
	 * @param type
	 *              类型
	 * @return 转换器
	 */
	private static TypeTranslate buildTranslate(Type type) {
		// Unlike createTranslateIfCache, a null type is an error here.
		if(type == null) {
			throw new NullPointerException("类型不能为空");
		}
		// When ClassType.create gives nothing, the type has no converter.
		ClassType classType = ClassType.create(type);
		if(classType == null)
			return null;
		// Reentrant on the same lock as createTranslateIfCache, so building from there does not
		// block.
		synchronized(ReflectLock.lock) {
			Class<?> rawType = classType.rowType();
			ParameterizedType parameterized = classType.parameterizedType();
			// base is checked first, so scalars, String, Date and byte[] never reach the array,
			// collection or reflection branches.
			TypeTranslate valueTranslate = base.get(rawType);
			if(valueTranslate != null)
				return valueTranslate;
			if(Json.class.isAssignableFrom(rawType)) {
				// An existing Json has the data it wraps filled in place. A new Json is created when
				// there is none, or when fill yields null or a value other than the wrapped one.
				return (object, original) -> {
					// A non-null original is assumed to be a Json when the target type is one.
					Object data = original == null ? null : ((Json) original).getObject();
					if(data == null) {
						return Json.create(object);
					}
					Object fill = fill(data, object);
					if(fill == null) {
						return Json.create(object);
					}
					// This is an identity check. A fill that returns a different object, such as a
					// grown array, replaces the wrapper.
					return fill == data ? original : Json.create(fill);
				};
			}
			// Handles arrays other than byte[]. Nested arrays recurse through their component
			// type.
			if(rawType.isArray()) {
				// The cache entry is kept rather than its converter, so a component type that is
				// still being built resolves when the lambda runs.
				TypeTranslateCache arrayValueTranslate = createTranslateIfCache(rawType.componentType());
				if(arrayValueTranslate == null)
					return null;
				return (object, original) -> translateArray(object, rawType, original, arrayValueTranslate);
			}
			// Only raw classes listed in collectionCreate match here, and the parameterized form,
			// if any, supplies the element type.
			CollectionCreate collection = collectionCreate.get(rawType);
			if(collection != null) {
				return createCollectionTranslate(collection, parameterized);
			}
			MapCreate map = mapCreate.get(rawType);
			if(map != null) {
				return createMapTranslate(map, parameterized);
			}
			// The raw class has no superclass when it is Object, an interface or a primitive that
			// is not in base. The input then passes through unchanged and the fill target is
			// ignored, so translating to Object returns the data itself.
			if(rawType.getSuperclass() == null)
				return (object, targetObject) -> object;
			// The reflection metadata is created once, at build time, and every later parse with
			// this converter shares it.
			JsonReflect<Object> reflect = JsonReflect.create(genericTranslate(rawType));
			return (object, original) -> translateObject(object, original, reflect);
		}
	}
	
	/**
	 * 创建转换器
	 *
	 * @param collectionCreate
	 *            集合类型
	 * @param parameterized
	 *            类型参数
	 *
	 * @return 转换器
	 */
	private static TypeTranslate createCollectionTranslate(CollectionCreate collectionCreate, ParameterizedType parameterized) {
		// This local variable shadows the genericTranslate method inside this method.
		TypeTranslateCache genericTranslate;
		// 检查是否有范型
		if(parameterized != null) {
			// A collection type must carry exactly one type argument, or no converter is built.
			Type[] types = parameterized.getActualTypeArguments();
			if(types.length != 1)
				return null;
			// The element entry is looked up through the cache, so a self-referencing element type
			// resolves later.
			genericTranslate = createTranslateIfCache(types[0]);
			if(genericTranslate == null)
				return null;
		} else
			genericTranslate = null;
		return (object, originalObject) -> {
			// parseArrayList accepts lists, arrays, collections, iterables and text in the form
			// "[...]". Anything else, including "[]", leaves the original collection as it is.
			ArrayList<?> newCollection = parseArrayList(object);
			if(newCollection == null) {
				return originalObject;
			}
			// An existing collection is reused, so the caller's instance is cleared and refilled
			// rather than copied.
			Collection<Object> collection =
					originalObject == null ? collectionCreate.create(newCollection.size()) : genericTranslate(originalObject);
			// A snapshot is taken before clear so that old elements can be paired with new ones by
			// position; for a set this follows iteration order.
			ArrayList<Object> originalCollection = new ArrayList<>(collection);
			collection.clear();
			// The loop runs to the longer of the two lists. For old [a, b, c] and new [x], the
			// result is [x filled onto a, b, c], so surplus old elements are kept.
			for(int i = 0, len = Math.max(originalCollection.size(), newCollection.size()); i < len; i ++) {
				Object original = i < originalCollection.size() ? originalCollection.get(i) : null;
				Object value = i < newCollection.size() ? newCollection.get(i) : null;
				// A null new element keeps the old one at that position. If there is no old one, a
				// null is added.
				if(value == null) {
					collection.add(original);
					continue;
				}
				// Typed path: the element converter fills the old element where one exists.
				if(genericTranslate != null) {
					value = genericTranslate.translate.parse(value, original);
				} else {
					// Untyped path: the converter is chosen by the value's runtime class. If there
					// is none, the value is skipped, and since the collection was cleared the old
					// element at that position is lost too.
					TypeTranslateCache typeTranslate = createTranslateIfCache(value.getClass());
					if(typeTranslate == null) {
						continue;
					}
					value = typeTranslate.translate.parse(value, original);
				}
				// For a set, equal converted values collapse into one, so the result can be
				// smaller than either input.
				collection.add(value);
			}
			// 有效性检查
			if(collection.size() == 0) {
				// An empty result is still a valid collection.
				return collection;
			}
			// A collection that holds only nulls gives null. For example, ["x"] into a
			// List<Integer> converts "x" to null and returns null, although a passed-in collection
			// has already been refilled.
			for(Object element : collection) {
				if(element != null) {
					return collection;
				}
			}
			return null;
		};
	}
	
	/**
	 * 创建转换器
	 *
	 * @param mapCreate
	 *            Map 类型
	 * @param parameterized
	 *            类型参数
	 * @return 转换器
	 */
	private static TypeTranslate createMapTranslate(MapCreate mapCreate, ParameterizedType parameterized) {
		TypeTranslateCache keyGenericTranslate, valueGenericTranslate;
		// A map type must carry exactly two type arguments, and both must have converters.
		if(parameterized != null) {
			Type[] types = parameterized.getActualTypeArguments();
			if(types.length != 2)
				return null;
			keyGenericTranslate = createTranslateIfCache(types[0]);
			valueGenericTranslate = createTranslateIfCache(types[1]);
			if(keyGenericTranslate == null || valueGenericTranslate == null) {
				return null;
			}
		} else {
			keyGenericTranslate = null;
			valueGenericTranslate = null;
		}
		// Input keys are always strings. The old value is looked up by the key the key translator
		// gives, so an existing entry of a typed map is found.
		return (object, originalObject) -> {
			// Null input keeps the existing map, or null when there is none.
			if(object == null) {
				return originalObject;
			}
			// Numbers, booleans, collections and arrays give null here, so the original is kept.
			HashMap<String, Object> newMap = parseHashMap(object);
			if(newMap == null) {
				return originalObject;
			}
			// The existing map is filled in place. Its entries whose keys are not in the input
			// stay as they are.
			Map<Object, Object> originalMap = originalObject == null ? mapCreate.create() : genericTranslate(originalObject);
			for(Map.Entry<String, Object> entry : newMap.entrySet()) {
				Object key = entry.getKey();
				Object value = entry.getValue();
				if(keyGenericTranslate != null) {
					// Keys are converted without an old value; for Map<Integer, String> the key
					// "3" becomes Integer 3. A key that fails to convert turns null and its entry
					// is skipped below.
					key = keyGenericTranslate.translate.parse(key, null);
				}
				// The converted key is used for the lookup, so the old value of a typed map is
				// found.
				Object original = key == null ? null : originalMap.get(key);
				if(valueGenericTranslate != null) {
					// Typed values fill the old value. The boxed converters in base return
					// original for null input, so a null value leaves that entry alone.
					value = valueGenericTranslate.translate.parse(value, original);
				} else {
					// An untyped null value stays null, and it replaces an existing entry unless
					// that entry is also null.
					if(value != null) {
						TypeTranslateCache typeTranslate = createTranslateIfCache(value.getClass());
						if(typeTranslate == null) {
							continue;
						}
						value = typeTranslate.translate.parse(value, original);
					}
				}
				// Identity with the old value means the value was filled in place and is already
				// stored, so put is skipped.
				if(key == null || value == original) {
					continue;
				}
				originalMap.put(key, value);
			}
			// 有效性检查
			for(Map.Entry<Object, Object> entry : originalMap.entrySet()) {
				// The map is returned only if some value is non-null. An empty map, or one holding
				// only null values, gives null, unlike the collection converter.
				if(entry.getValue() != null) {
					return originalMap;
				}
			}
			return null;
		};
	}

	// Builds or fills one object by reflection from a map of property names to values.
	private static Object translateObject(Object value, Object original, JsonReflect<Object> jsonReflect) {
		// Text in the form "{...}", maps and objects that JsonReflect can read all become a
		// name-to-value map. Anything else keeps original.
		HashMap<String, Object> map = parseHashMap(value);
		if(map == null)
			return original;
		// An existing instance is filled and returned as the same object.
		if(original != null) {
			jsonReflect.fillInstance(map, original);
			return original;
		}
		try {
			// A new instance is created and each named value is set on it; entries with null names
			// are skipped.
			Object object = jsonReflect.newInstance();
			map.forEach((name, v) -> {
				if(name == null)
					return;
				jsonReflect.set(object, name, v);
			});
			return object;
		} catch(NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
			// If the instance cannot be created, the result is null.
			return null;
		}
	}
	
	private static Object translateArray(Object value, Class<?> targetType, Object originalObject,
			TypeTranslateCache valueTranslate) {
		// Null input keeps the existing array.
		if(value == null)
			return originalObject;
		// An input that is already of the exact target array class is returned without copying,
		// and the fill target is ignored.
		if(value.getClass() == targetType)
			return value;
		ArrayList<?> list = parseArrayList(value);
		if(list == null)
			return originalObject;
		Class<?> componentType = targetType.componentType();
		Object array;
		// A new array takes its length from the input list.
		if(originalObject == null) {
			array = Array.newInstance(componentType, list.size());
		} else {
			// An original shorter than the input is copied into a larger array. A longer original
			// is reused, and its slots past the input keep their values. For an original [a, b]
			// and three inputs, a new array of length 3 starts as [a, b, null] and is then filled
			// from the inputs.
			int length = Array.getLength(originalObject);
			if(length < list.size()) {
				array = Array.newInstance(componentType, list.size());
				arraycopy(originalObject, 0, array, 0, length);
			} else {
				array = originalObject;
			}
		}
		int index = 0;
		for(Object item : list) {
			try {
				// Array.get boxes primitive elements, so the element converter receives an Integer
				// for an int[] slot.
				Object original = Array.get(array, index);
				Object v = valueTranslate.translate.parse(item, original);
				// A null result leaves the slot as it is, which also avoids storing null into a
				// primitive array.
				if(v != null)
					Array.set(array, index, v);
			} catch(Exception ex) {
				// ignore
			}
			// The index advances even when an element throws, so later items keep their positions.
			index ++ ;
		}
		// 检查数据有效性
		int length = Array.getLength(array);
		// An empty array counts as a valid result.
		if(length == 0) {
			return array;
		}
		for(int i = 0; i < length; i ++ ) {
			// Primitive slots are never null, so a non-empty primitive array is always returned;
			// an object array holding only nulls gives null.
			if(Array.get(array, i) != null) {
				return array;
			}
		}
		return null;
	}
	
	/**
	 * 移除浮点后内容
	 *
	 * @param  str
	 *           待处理字符串
	 * @return 处理后字符串
	 */
	private static String removeFixed(String str) {
		int index = str.indexOf('.');
		return index == -1 ? str : str.substring(0, index);
	}
	
	/**
	 * 转换为字符
	 *
	 * @param value
	 *            数值
	 * @return 转换结果
	 */
	public static char parseChar(Object value) {
		// Input that cannot be converted becomes '\0'.
		Character translateValue = parseCharacterObject(value);
		return translateValue == null ? '\0' : translateValue;
	}

	/**
	 * 转换为布尔值
	 *
	 * @param value
	 *            数值
	 * @return 转换结果
	 */
	public static boolean parseBoolean(Object value) {
		// Null and any unconvertible input give false.
		Boolean translateValue = parseBooleanObject(value);
		return translateValue != null && translateValue;
	}

	/**
	 * 转换为字节
	 *
	 * @param value
	 *            数值
	 * @return 转换结果
	 */
	public static byte parseByte(Object value) {
		// Input that cannot be converted becomes zero. The same holds for the short, int, long,
		// float and double variants below.
		Byte translateValue = parseByteObject(value);
		return translateValue == null ? (byte)0 : translateValue;
	}

	/**
	 * 转换为 short
	 *
	 * @param value
	 *            数值
	 * @return 转换结果
	 */
	public static short parseShort(Object value) {
		Short translateValue = parseShortObject(value);
		return translateValue == null ? (short)0 : translateValue;
	}

	/**
	 * 转换为 int
	 *
	 * @param value
	 *            数值
	 * @return 转换结果
	 */
	public static int parseInt(Object value) {
		Integer translateValue = parseIntObject(value);
		return translateValue == null ? 0 : translateValue;
	}

	/**
	 * 转换为 long
	 *
	 * @param value
	 *            数值
	 * @return 转换结果
	 */
	public static long parseLong(Object value) {
		Long translateValue = parseLongObject(value);
		return translateValue == null ? 0L : translateValue;
	}

	/**
	 * 转换为 float
	 *
	 * @param value
	 *            数值
	 * @return 转换结果
	 */
	public static float parseFloat(Object value) {
		Float translateValue = parseFloatObject(value);
		return translateValue == null ? 0F : translateValue;
	}

	/**
	 * 转换为 double
	 *
	 * @param value
	 *            数值
	 * @return 转换结果
	 */
	public static double parseDouble(Object value) {
		Double translateValue = parseDoubleObject(value);
		return translateValue == null ? 0D : translateValue;
	}
	
	/**
	 * 转换为字节数组
	 *
	 * @param value
	 *            数值
	 * @return 转换结果
	 */
	public static byte[] parseByteArray(Object value) {
		// A byte[] is returned as it is. Other sequences are converted per element, and a single
		// element that fails makes the whole result null. For [1, "2", 300] the result is {1, 2,
		// 44}, because byteValue keeps only the low eight bits of 300.
		if(value instanceof byte[]) {
			return (byte[]) value;
		}
		ArrayList<?> arrayList = parseArrayList(value);
		if(arrayList == null) {
			return null;
		}
		byte[] bytes = new byte[arrayList.size()];
		int i = 0;
		for(Object number : arrayList) {
			Byte b = parseByteObject(number);
			if(b == null) {
				return null;
			}
			bytes[i ++ ] = b;
		}
		return bytes;
	}
	
	/**
	 * 子数据转换到字符{@link java.lang.Character}
	 *
	 * @param value
	 *            数据
	 *
	 * @return 转换结果
	 */
	public static Character parseCharacterObject(Object value) {
		// A number is taken as a character code, so 65 gives 'A'.
		if(value == null)
			return null;
		if(value instanceof Character) {
			return (char) value;
		}
		if(value instanceof Number) {
			return (char)((Number)value).intValue();
		}
		if(value instanceof CharSequence) {
			// After trimming, a single character is taken literally, so "7" gives '7'. Longer text
			// is read as a code, so "65" gives 'A'.
			String string = value.toString().trim();
			if(string.length() == 1)
				return string.charAt(0);
			try {
				return (char)Integer.parseInt(string);
			} catch(NumberFormatException ignore) {}
		}
		return null;
	}
	
	/**
	 * 子数据转换到{@link java.lang.Boolean}
	 *
	 * @param value
	 *            数据
	 *
	 * @return 转换结果
	 */
	public static Boolean parseBooleanObject(Object value) {
		// Only the exact text "true" is true. "TRUE", " true" and numbers such as 1 give false,
		// and only null input gives null.
		if(value == null)
			return null;
		if(value instanceof Boolean)
			return (Boolean) value;
		if(value instanceof CharSequence) {
			return value.toString().equals("true");
		}
		return false;
	}
	
	/**
	 * 子数据转换到{@link java.lang.Byte}
	 *
	 * @param value
	 *            数据
	 *
	 * @return 转换结果
	 */
	public static Byte parseByteObject(Object value) {
		// Numbers narrow through byteValue. Text is stripped by extractString and read as a
		// BigDecimal, so "'3.9'" gives 3 and "300" gives 44.
		if(value == null)
			return null;
		if(value instanceof Byte) {
			return (Byte) value;
		}
		if(value instanceof Number) {
			return ((Number) value).byteValue();
		}
		if(value instanceof Character) {
			return (byte) ((Character)value).charValue();
		}
		if(value instanceof CharSequence) {
			try {
				return new BigDecimal(extractString(value.toString())).byteValue();
			} catch(Exception ignore) {}
		}
		return null;
	}
	
	/**
	 * 子数据转换到{@link java.lang.Short}
	 *
	 * @param value
	 *            数据
	 *
	 * @return 转换结果
	 */
	public static Short parseShortObject(Object value) {
		if(value == null)
			return null;
		if(value instanceof Short) {
			return (Short) value;
		}
		if(value instanceof Number) {
			return ((Number) value).shortValue();
		}
		if(value instanceof Character) {
			return (short) ((Character)value).charValue();
		}
		if(value instanceof CharSequence) {
			try {
				return new BigDecimal(extractString(value.toString())).shortValue();
			} catch(Exception ignore) {}
		}
		return null;
	}
	
	/**
	 * 子数据转换到{@link java.lang.Integer}
	 *
	 * @param value
	 *            数据
	 *
	 * @return 转换结果
	 */
	public static Integer parseIntObject(Object value) {
		// Text goes through BigDecimal.intValue, so "2.5" gives 2 and values outside int range
		// keep only their low 32 bits.
		if(value == null)
			return null;
		if(value instanceof Integer) {
			return (Integer) value;
		}
		if(value instanceof Number) {
			return ((Number) value).intValue();
		}
		if(value instanceof Character) {
			return (int) ((Character)value).charValue();
		}
		if(value instanceof CharSequence) {
			try {
				return new BigDecimal(extractString(value.toString())).intValue();
			} catch(Exception ignore) {}
		}
		return null;
	}
	
	/**
	 * 子数据转换到{@link java.lang.Long}
	 *
	 * @param value
	 *            数据
	 *
	 * @return 转换结果
	 */
	public static Long parseLongObject(Object value) {
		if(value == null)
			return null;
		if(value instanceof Long) {
			return (Long) value;
		}
		if(value instanceof Number) {
			return ((Number) value).longValue();
		}
		// Of these numeric parsers, only the long one accepts a Date, giving its epoch
		// milliseconds.
		if(value instanceof Date) {
			return ((Date) value).getTime();
		}
		if(value instanceof Character) {
			return (long) ((Character)value).charValue();
		}
		if(value instanceof CharSequence) {
			try {
				return new BigDecimal(extractString(value.toString())).longValue();
			} catch(Exception ignore) {}
		}
		return null;
	}
	
	/**
	 * 子数据转换到{@link java.lang.Float}
	 *
	 * @param value
	 *            数据
	 *
	 * @return 转换结果
	 */
	public static Float parseFloatObject(Object value) {
		if(value == null)
			return null;
		if(value instanceof Float) {
			return (Float) value;
		}
		if(value instanceof Number) {
			return ((Number) value).floatValue();
		}
		if(value instanceof Character) {
			return (float) ((Character)value).charValue();
		}
		if(value instanceof CharSequence) {
			try {
				// Float.valueOf, not BigDecimal, so "NaN" and "1e3" are accepted.
				return Float.valueOf(extractString(value.toString()));
			} catch(Exception ignore) {}
		}
		return null;
	}
	
	/**
	 * 子数据转换到{@link java.lang.Double}
	 *
	 * @param value
	 *            数据
	 *
	 * @return 转换结果
	 */
	public static Double parseDoubleObject(Object value) {
		if(value == null)
			return null;
		if(value instanceof Double) {
			return (Double) value;
		}
		if(value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if(value instanceof Character) {
			return (double) ((Character)value).charValue();
		}
		if(value instanceof CharSequence) {
			try {
				return Double.valueOf(extractString(value.toString()));
			} catch(Exception ignore) {}
		}
		return null;
	}

	/**
	 * 获取大整数
	 *
	 * @param value
	 *            数据
	 *
	 * @return BigInteger
	 */
	public static BigInteger parseBigInteger(Object value) {
		// Null and unsupported types match no branch and give null.
		if(value instanceof BigInteger) {
			return (BigInteger) value;
		}
		if(value instanceof BigDecimal) {
			return ((BigDecimal)value).toBigInteger();
		}
		if(value instanceof Character) {
			return new BigInteger(String.valueOf((int)((Character)value)));
		}
		if(value instanceof Number) {
			try {
				// Other numbers go through longValue, so Double 2.9 gives 2.
				return new BigInteger(String.valueOf(((Number) value).longValue()));
			} catch(Exception ignore) {}
		}
		if(value instanceof CharSequence) {
			try {
				// Text with a fraction, such as "2.5", fails here and gives null.
				return new BigInteger(extractString(value.toString()));
			} catch(Exception ignore) {}
		}
		return null;
	}

	/**
	 * 获取高精度小数
	 *
	 * @param value
	 *            数据
	 *
	 * @return BigDecimal
	 */
	public static BigDecimal parseBigDecimal(Object value) {
		// Null and unsupported types give null.
		if(value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if(value instanceof BigInteger) {
			return new BigDecimal((BigInteger)value);
		}
		if(value instanceof Character) {
			return new BigDecimal(String.valueOf((int)((Character)value)));
		}
		if(value instanceof Number) {
			try {
				// Numbers pass through doubleValue, so a Float 0.1f becomes 0.10000000149011612
				// and a long above 2^53 loses precision. NaN fails and gives null.
				return new BigDecimal(String.valueOf(((Number) value).doubleValue()));
			} catch(Exception ignore) {}
		}
		if(value instanceof CharSequence) {
			try {
				return new BigDecimal(extractString(value.toString()));
			} catch(Exception ignore) {}
		}
		return null;
	}

	/**
	 * 子数据转换到字符{@link java.lang.String}
	 *
	 * @param  value
	 *              数据
	 * @return 字符串数据
	 */
	public static String parseString(Object value) {
		// Maps, lists and other objects that are not Stringify give null, and the String converter
		// in base then keeps the old value.
		if(value == null)
			return null;
		if(value instanceof CharSequence || value instanceof Boolean || value instanceof Character || value instanceof Number) {
			return value.toString();
		}
		if(value instanceof Stringify) {
			return ((Stringify)value).stringify();
		}
		if(value instanceof Date) {
			// Written as GMT wall time, which parseDate reads back to the same instant.
			return getGMTString((Date)value);
		}
		if(value instanceof Calendar) {
			return getGMTString(((Calendar)value).getTime());
		}
		return null;
	}
	
	/**
	 * GMT 时间字符串
	 *
	 * @return SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT'")
	 */
	public static String getGMTString() {
		// Formats the current time as GMT.
		return getGMTString(System.currentTimeMillis());
	}
	
	/**
	 * GMT 时间字符串
	 *
	 * @param date
	 *             指定时间
	 *
	 * @return SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT'")
	 */
	public static String getGMTString(Date date) {
		return getGMTString(date.getTime());
	}
	
	/**
	 * GMT 时间字符串
	 *
	 * @param time
	 *             指定时间
	 *
	 * @return SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT'")
	 */
	public static String getGMTString(long time) {
		// SimpleDateFormat is not thread-safe, so each shared formatter is locked while in use.
		// The formatter prints in the default zone, and subtracting the raw offset makes it print
		// GMT wall time. Daylight saving is not part of the raw offset.
		synchronized(GMT_EEE_MMM_FORMAT) {
			return GMT_EEE_MMM_FORMAT.format(time - TimeZone.getDefault().getRawOffset());
		}
	}
	
	/**
	 * 本地时间字符串, 附带时区
	 *
	 * @return SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT'") + 时区
	 */
	public static String getLocalGMTString() {
		return getLocalGMTString(System.currentTimeMillis());
	}
	
	/**
	 * 本地时间字符串, 附带时区
	 *
	 * @param date
	 *             指定时间
	 *
	 * @return SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT'") + 时区
	 */
	public static String getLocalGMTString(Date date) {
		// No shift is applied, so this prints local wall time followed by the literal "GMT" and
		// then the local raw offset, such as "+0800".
		synchronized(GMT_EEE_MMM_FORMAT) {
			return GMT_EEE_MMM_FORMAT.format(date) + getTimeZoneString();
		}
	}
	
	/**
	 * 本地时间字符串, 附带时区
	 *
	 * @param time
	 *             指定时间
	 *
	 * @return SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT'") + 时区
	 */
	public static String getLocalGMTString(long time) {
		synchronized(GMT_EEE_MMM_FORMAT) {
			return GMT_EEE_MMM_FORMAT.format(time) + getTimeZoneString();
		}
	}
	
	/**
	 * 获取系统时区字符串
	 *
	 * @return 系统设置时区
	 */
	private static String getTimeZoneString() {
		// The offset is in minutes. For UTC+8 it is 480, which gives "+0800"; UTC-5 gives "-0500".
		int offset = TimeZone.getDefault().getRawOffset()/60000;
		// The sign comes from the offset, and the hours and minutes from its absolute value, so
		// -210 minutes gives "-0330".
		return (offset < 0 ? "-" : "+") + N.before(Math.abs(offset) / 60, 2) + N.before(Math.abs(offset) % 60, 2);
	}
	
	/**
	 * 子数据转换到字符{@link java.lang.StringBuffer}
	 *
	 * @param  value
	 *              数据
	 * @return StringBuffer 数据
	 */
	public static StringBuffer parseStringBuffer(Object value) {
		// An existing StringBuffer is returned as the same instance, not a copy.
		if(value == null)
			return null;
		if(value instanceof StringBuffer) {
			return (StringBuffer) value;
		}
		String string = parseString(value);
		return string == null ? null : new StringBuffer(string);
	}
	
	/**
	 * 子数据转换到字符{@link java.lang.StringBuilder}
	 *
	 * @param  value
	 *              数据
	 * @return StringBuilder 数据
	 */
	public static StringBuilder parseStringBuilder(Object value) {
		// An existing StringBuilder is returned as the same instance. Other values go through
		// parseString, and null from there gives null.
		if(value == null)
			return null;
		if(value instanceof StringBuilder) {
			return (StringBuilder) value;
		}
		String string = parseString(value);
		return string == null ? null : new StringBuilder(string);
	}

	/**
	 * 清理字符串
	 *
	 * @param string
	 *            字符串
	 * @return 结果
	 */
	private static String extractString(String string) {
		// Null becomes the empty string, which the numeric parsers then reject.
		if(string == null)
			return "";
		int st = 0;
		int len = string.length();
		// Whitespace, control characters and both quote kinds are stripped from each end
		// independently, so "\"12'" becomes "12".
		while((st < len) && (string.charAt(st) <= ' ' || string.charAt(st) == '\'' || string.charAt(st) == '"')) {
			st ++ ;
		}
		while((st < len) && (string.charAt(len - 1) <= ' ' || string.charAt(len - 1) == '\'' || string.charAt(len - 1) == '"')) {
			len -- ;
		}
		return st > 0 || len < string.length() ? string.substring(st, len) : string;
	}
	
	// A number is taken as epoch milliseconds. Null and unsupported types give null.
	public static Date parseDate(Object value) {
		if(value instanceof Date) {
			return (Date) value;
		}
		if(value instanceof Calendar) {
			return ((Calendar)value).getTime();
		}
		if(value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		if(value instanceof CharSequence) {
			return parseDate((CharSequence) value);
		}
		return null;
	}
	
	public static Date parseDate(CharSequence string) {
		if(string == null || string.length() == 0) {
			return null;
		}
		String s = string.toString();
		// The "yyyy-MM-dd HH:mm:ss" pattern is tried first, in the default time zone.
		try {
			synchronized(SIMPLE_DATE_FORMAT) {
				return SIMPLE_DATE_FORMAT.parse(s);
			}
		} catch(ParseException ignore) {
			// The fallback needs "GMT" somewhere after the first character.
			int index = s.indexOf("GMT");
			if(index <= 0) {
				return null;
			}
			TimeZone timeZone;
			if(s.length() > index + 1) {
				try {
					// The zone comes from the text starting at "GMT", such as "GMT+0200".
					timeZone = TimeZone.getTimeZone(s.substring(index));
				} catch(Exception ignore2) {
					return null;
				}
				// The text is cut right after "GMT" so that it ends at the pattern's literal
				// 'GMT'.
				s = s.substring(0, index + 3);
			} else {
				timeZone = null;
			}
			Date date;
			try {
				// A leading digit selects the day-first pattern; any other first character selects
				// the weekday-first one.
				if(s.charAt(0) >= '0' && s.charAt(0) <= '9') {
					synchronized(GMT_DD_MMM_FORMAT) {
						date = GMT_DD_MMM_FORMAT.parse(s);
					}
				} else {
					synchronized(GMT_EEE_MMM_FORMAT) {
						date = GMT_EEE_MMM_FORMAT.parse(s);
					}
				}
			} catch(ParseException ignore2) {
				return null;
			}
			// The text was read as local time; moving it by the local offset and back by the zone's
			// offset gives the instant the text names.
			if(timeZone != null) {
				// With a local offset of UTC+8 and the text "… 10:00:00 GMT+0200", the parse
				// yields 10:00 local. Adding 8 hours and subtracting 2 gives 10:00 at +02:00.
				date.setTime(date.getTime() + TimeZone.getDefault().getRawOffset() - timeZone.getRawOffset());
			}
			return date;
		}
	}

	/**
	 * 解析数值
	 *
	 * @param object
	 *            数值
	 * @return 编译结果
	 */
	public static ArrayList<?> parseArrayList(Object object) {
		// Null input gives null.
		if(object == null) {
			return null;
		}
		// 列表
		if(object instanceof ArrayList) {
			// An ArrayList is returned as the same instance, so converters that read it share it
			// with the caller.
			return (ArrayList<?>) object;
		}
		// 数组
		if(object.getClass().isArray()) {
			// Primitive arrays are boxed element by element.
			try {
				int length = Array.getLength(object);
				ArrayList<Object> list = new ArrayList<>(length);
				for(int i = 0; i < length; i ++ ) {
					list.add(Array.get(object, i));
				}
				return list;
			} catch(Exception ignore) {
				return null;
			}
		}
		// 集合
		if(object instanceof Collection) {
			// Other collections, sets included, are copied in iteration order.
			return new ArrayList<>((Collection<?>) object);
		}
		// 迭代器
		if(object instanceof Iterable) {
			ArrayList<Object> list = new ArrayList<>();
			((Iterable<?>)object).forEach(list::add);
			return list;
		}
		// 文本
		if(object instanceof CharSequence) {
			// Maps and other types fall through to null.
			return parseArrayList((CharSequence) object);
		}
		// 以上都不是
		return null;
	}
	
	/**
	 * 解析数值
	 *
	 * @param charSequence
	 *            文本
	 * @return 编译结果
	 */
	public static ArrayList<Object> parseArrayList(CharSequence charSequence) {
		if(charSequence == null) {
			return null;
		}
		// After leading whitespace and quotes, the text must start with '['; otherwise it is not a
		// list.
		String string = with(charSequence.toString(), '[', ']');
		if(string == null) {
			return null;
		}
		ArrayList<Object> arrayList = Json.parse(string).getArrayList();
		// An empty list also gives null, so "[]" is treated as no list.
		return arrayList == null || arrayList.size() == 0 ? null : arrayList;
	}
	
	/**
	 * 解析数值
	 *
	 * @param object
	 *            数值
	 * @return 编译结果
	 */
	public static HashMap<String, Object> parseHashMap(Object object) {
		// Types that can never be a name-to-value map are rejected first.
		if(object == null || object instanceof Number || object instanceof Collection || object instanceof Boolean ||
				object.getClass().isArray()) {
			return null;
		}
		// 集合
		if(object instanceof MapResult) {
			// A MapResult is returned as the same instance, without a copy.
			return (MapResult) object;
		}
		// 集合
		if(object instanceof Map) {
			// Other maps are copied with keys turned into strings, and null keys are dropped. The
			// copy keeps the source's order.
			HashMap<String, Object> res = new LinkedHashMap<>();
			((Map)object).forEach((key, value) -> {
				if(key == null)
					return;
				res.put(key.toString(), value);
			});
			// The copy preserves the source's order.
			return res;
		}
		// 文本
		if(object instanceof CharSequence) {
			return parseHashMap((CharSequence) object);
		}
		// 以上都不是
		return JsonReflect.create(object.getClass()).getHashMap(object);
	}
	
	/**
	 * 解析数值
	 *
	 * @param charSequence
	 *            文本
	 * @return 编译结果
	 */
	public static HashMap<String, Object> parseHashMap(CharSequence charSequence) {
		if(charSequence == null) {
			return null;
		}
		// After leading whitespace and quotes, the text must start with '{'; otherwise it is not a
		// map.
		String string = with(charSequence.toString(), '{', '}');
		if(string == null) {
			return null;
		}
		// An empty map gives null, like an empty list.
		HashMap<String, Object> hashMap = Json.parse(string).getHashMap();
		return hashMap == null || hashMap.size() == 0 ? null : hashMap;
	}
	
	/**
	 * 获取头尾切换文本
	 *
	 * @param  string
	 *             字符串
	 * @param  start
	 *             开始文本
	 * @param  end
	 *             结束文本
	 *
	 * @return 文本
	 */
	static String with(String string, char start, char end) {
		// Whitespace and quote characters are skipped from the front; the first other character
		// must be start, or the result is null.
		int before = -1;
		while(true) {
			before ++ ;
			if(before >= string.length()) {
				return null;
			}
			char c = string.charAt(before);
			if(c <= ' ' || c == '\'' || c == '"') {
				continue;
			}
			if(c != start) {
				return null;
			}
			break;
		}
		// The same skipping is done from the back; the last other character must be end.
		int after = string.length();
		while(-- after > before) {
			char c = string.charAt(after);
			if(c <= ' ' || c == '\'' || c == '"') {
				continue;
			}
			if(c != end) {
				return null;
			}
			break;
		}
		return string.substring(before, after);
	}
	
	/**
	 * 创建 LinkedList
	 *
	 * @param length
	 *              数量
	 * @param <T>
	 *              类型
	 * @return 产生对象
	 */
	public static <T> LinkedList<T> createLinkedList(int length) {
		// LinkedList takes no capacity, so length is not used.
		return new LinkedList<>();
	}
	
	/**
	 * 创建 ArrayList
	 *
	 * @param length
	 *              数量
	 * @param <T>
	 *              类型
	 * @return 产生对象
	 */
	public static <T> ArrayList<T> createArrayList(int length) {
		// length is only an initial capacity; elements are added later.
		return new ArrayList<>(length);
	}
	
	/**
	 * 创建 HashSet
	 *
	 * @param length
	 *              数量
	 * @param <T>
	 *              类型
	 * @return 产生 HashSet
	 */
	public static <T> HashSet<T> createHashSet(int length) {
		// length sets the initial capacity, not a size limit.
		return new HashSet<>(length);
	}
	
	/**
	 * 创建 LinkedHashSet
	 *
	 * @param length
	 *              数量
	 * @param <T>
	 *              类型
	 * @return LinkedHashSet
	 */
	public static <T> LinkedHashSet<T> createLinkedHashSet(int length) {
		return new LinkedHashSet<>(length);
	}
	
	/**
	 * 创建 Vector
	 *
	 * @param length
	 *              数量
	 * @param <T>
	 *              类型
	 * @return Vector
	 */
	public static <T> Vector<T> createVector(int length) {
		return new Vector<>(length);
	}
	
	/**
	 * 创建 HashMap
	 *
	 * @param <K>
	 *              Key 类型
	 * @param <V>
	 *              Value 类型
	 * @return HashMap
	 */
	public static <K, V> HashMap<K, V> createHashMap() {
		return new HashMap<>();
	}
	
	/**
	 * 创建 LinkedHashMap
	 *
	 * @param <K>
	 *              Key 类型
	 * @param <V>
	 *              Value 类型
	 * @return LinkedHashMap
	 */
	public static <K, V> LinkedHashMap<K, V> createLinkedHashMap() {
		return new LinkedHashMap<>();
	}
	
	/**
	 * 创建 Hashtable
	 *
	 * @param <K>
	 *              Key 类型
	 * @param <V>
	 *              Value 类型
	 * @return Hashtable
	 */
	public static <K, V> Hashtable<K, V> createHashtable() {
		return new Hashtable<>();
	}

	/**
	 * 按下标获取数据
	 */
	private interface ArrayGet {
		/**
		 * 获取数据
		 *
		 * @return 数据
		 */
		Object get(int index);
	}
	/**
	 * 迭代器
	 */
	public interface CollectionIterable extends Iterable<Object> {
		/**
		 * 数组长度
		 *
		 * @return 数组长度
		 */
		int length();
	}
	/** Map 记录信息 */
	public record MapEntry(String key, Object value) {
	}

	/**
	 * 转换器缓存
	 */
	private static class TypeTranslateCache {
		/** 内置转换器 */
		public TypeTranslate translate;
	}
}
