package cc.jalronia.godpen.analysis.json;

import cc.jalronia.godpen.analysis.Retract;
import cc.jalronia.godpen.analysis.StringAnalysis;
import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.file.SuperFile;
import cc.jalronia.godpen.reflect.GenericType;
import cc.jalronia.godpen.reflect.Translate;
import cc.jalronia.godpen.util.N;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base wrapper around one plain Java value. Each subclass returns null from the accessors that do
 * not fit its data, so callers test results instead of catching type errors.
 */
public abstract class Json {
	
	/**
	 * 全局JSON配置
	 */
	private static final JsonConfig GLOBAL_JSON_CONFIG = new JsonConfig();
	
	/**
	 * 启用转义时的特殊字符转换规则
	 */
	private static final N.CharacterTranslate TRANSLATE_ENABLE = N::escape;
	
	/**
	 * 禁用转义时的特殊字符转换规则，仅转义双引号
	 */
	private static final N.CharacterTranslate TRANSLATE_DISABLED = c -> c == '"' ? "\\\"" : String.valueOf(c);
	
	/**
	 * 时间日期简单格式化
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/*
		从多种类型实例化Json对象
	 */
	/**
	 * 从多种类型实例化Json对象，以下类型会实例化为对应的子类，其他Java对象一律实例化为JsonObject
	 * <ul>
	 *     <li>{@link Json} - 直接返回该对象</li>
	 *     <li>null - new JsonNull()</li>
	 *     <li>array - JsonArray</li>
	 *     <li>{@link Map} - JsonMap</li>
	 *     <li>{@link List} - JsonList</li>
	 *     <li>{@link CharSequence} 兼容String - JsonString</li>
	 *     <li>{@link Number} - JsonNumber</li>
	 *     <li>{@link Boolean} - JsonBoolean</li>
	 *     <li>{@link Collection} - JsonCollection</li>
	 *     <li>Java对象 - JsonObject</li>
	 * </ul>
	 * @param object Json数据源
	 * @return Json
	 */
	public static Json create(Object object) {
		// Order matters: a Json is returned as is so it is never wrapped twice, and List is tested
		// before Collection so lists get index access through JsonList. Anything unmatched falls
		// through to JsonObject.
		if (object instanceof Json json) return json;
		if (object == null) return new JsonNull();
		if (object.getClass().isArray()) return new JsonArray(object);
		if (object instanceof Map<?, ?> map) return new JsonMap(map);
		if (object instanceof List<?> list) return new JsonList(list);
		if (object instanceof CharSequence string) return new JsonString(string);
		if (object instanceof Number number) return new JsonNumber(number);
		if (object instanceof Boolean bool) return new JsonBoolean(bool);
		if (object instanceof Collection<?> collection) return new JsonCollection(collection);
		return new JsonObject(object);
	}
	
	/**
	 * 从Map实例化为Json对象
	 * @param map Map对象
	 * @return JsonMap
	 */
	public static Json create(Map<?, ?> map) {
		if(map == null) return new JsonNull();
		return new JsonMap(map);
	}
	
	/**
	 * 从List实例化为Json对象
	 * @param list List对象
	 * @return Json
	 */
	public static Json create(List<?> list) {
		if(list == null) return new JsonNull();
		return new JsonList(list);
	}
	
	/**
	 * 从Collection实例化为Json对象
	 * @param collection Collection对象
	 * @return Json
	 */
	public static Json create(Collection<?> collection) {
		if(collection == null) return new JsonNull();
		return new JsonCollection(collection);
	}
	
	/**
	 * 从Number实例化为Json对象
	 * @param number Number对象
	 * @return Json
	 */
	public static Json create(Number number) {
		if(number == null) return new JsonNull();
		return new JsonNumber(number);
	}
	
	/**
	 * 从Boolean实例化为Json对象
	 * @param bool Boolean对象
	 * @return Json
	 */
	public static Json create(Boolean bool) {
		if(bool == null) return new JsonNull();
		return new JsonBoolean(bool);
	}
	
	/**
	 * 从CharSequence实例化为Json对象
	 * @param string CharSequence对象
	 * @return Json
	 */
	public static Json create(CharSequence string) {
		if(string == null) return new JsonNull();
		return new JsonString(string);
	}
	
	/**
	 * 解析Json文件
	 * @param file 文件对象
	 * @return Json对象
	 */
	public static Json parse(final File file) {
		// A read failure gives JsonNull, the same result as a document that parses to null.
		try {
			return parse(SuperFile.readText(file));
		} catch (IOException e) {
			return new JsonNull();
		}
	}
	
	/**
	 * 解析Json文档字符串
	 * @param string Json文档的字符串
	 * @return Json对象或集合类
	 */
	public static Json parse(final String string) {
		if(string == null) return new JsonNull();
		// Uses the global config. The parsed Map, List, scalar or null goes through create, so the
		// result is never null.
		return create(analysis(new StringAnalysis(string.toCharArray())));
	}
	
	/**
	 * 解析Json文档字符串
	 * @param string Json文档的字符串
	 * @param config 指定Json配置
	 * @return Json
	 */
	public static Json parse(String string, JsonConfig config) {
		if(string == null) return new JsonNull();
		return create(analysis(new StringAnalysis(string.toCharArray()), '\0', config));
	}
	
	/**
	 * 解析文档字符串
	 * <p>
	 * 1. key没有双引号包围也会被检测为字符串 <br>
     * 2. value为true,false转换为Boolean <br>
     * 3. value为undefined,null转换为null <br>
     * 4. 尾随无效的逗号 <br>
     * 5. 数字转换为BigDecimal或BigInteger
	 * </p>
	 * @param analysis 目标解析字符串
	 * @return 返回解析的结果，可能是Map、List、字符串、数字、布尔值或null
	 */
	public static Object analysis(final StringAnalysis analysis) {
		return analysis(analysis, '\0', GLOBAL_JSON_CONFIG);
	}
	
	/**
	 * 解析字符串，遇到参数<b>end</b>时结束
	 * @param analysis 目标解析字符串
	 * @param end 结束字符
	 * @param config Json配置
	 * @return 在参数end字符前解析到的Json文档
	 */
	private static Object analysis(final StringAnalysis analysis, final char end, final JsonConfig config) {
		// A null character means nothing is left to read, so empty input yields null.
		final Character character = analysis.nextNotNull(null);
		if(character == null) return null;
		final char c = character;
		// Single quotes and the configured string character are accepted as well as double quotes.
		if(c == '"' || c == '\'' || c == config.getStringChar()) return analysis.nextString(c);
		if(c == config.getMapLeft()) return analysisMap(analysis, end, config);
		if(c == config.getArrayLeft()) return analysisArray(analysis, end, config);
		// The first character is stepped back over so analysisConstant reads it as part of the
		// constant.
		analysis.skipNext();
		return analysisConstant(analysis, end, config);
	}
	
	/**
	 * 解析map字符串
	 * <p>
	 * 1. key没有双引号包围也会被检测为字符串 <br>
     * 2. value为true,false转换为Boolean <br>
     * 3. value为undefined,null转换为null
	 * </p>
	 * @param analysis 目标解析字符串
	 * @param end 结束字符
	 * @return 解析到的Map实例
	 */
	public static HashMap<String, Object> analysisMap(final StringAnalysis analysis, final char end) {
		return analysisMap(analysis, end, GLOBAL_JSON_CONFIG);
	}
	
	/**
	 * 解析map字符串
	 * <p>
	 * 1. key没有双引号包围也会被检测为字符串 <br>
   * 2. value为true,false转换为Boolean <br>
   * 3. value为undefined,null转换为null
	 * </p>
	 * @param analysis 目标解析字符串
	 * @param end 结束字符
	 * @param config Json配置
	 * @return 解析到的Map实例，一般是{@link LinkedHashMap}
	 */
	private static HashMap<String, Object> analysisMap(final StringAnalysis analysis, final char end, JsonConfig config) {
		// A LinkedHashMap keeps keys in document order. Serialising the result gives the same key
		// order back.
		final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		while (analysis.hashNext()) {
			final Character character = analysis.nextNotNull(null);
			if(character == null) return map;
			final char c = character;
			// The caller's end character closes the map as well as the configured right brace.
			if(c == end || c == config.getMapRight()) break;
			final String key;
			if(c == '"' || c == '\'') {
				key = analysis.nextString(c).trim();
				// A quoted key must be followed by ':'; otherwise parsing stops and the entries
				// read so far are returned.
				if(analysis.nextNotNull(' ') != ':') return map;
			} else {
				analysis.skipNext();
				// An unquoted key is everything up to ':', trimmed, so "a b:1" gives key "a b".
				key = analysis.nextString(':').trim();
			}
			final Object value = analysis(analysis, end, config);
			// Entries whose key trims to nothing are dropped, but their value is still consumed.
			if(key.length() > 0) map.put(key, value);
			// Any character other than a comma after a value ends the map. After a trailing comma
			// the next pass reads the right brace and breaks, which is how "{a:1,}" is accepted.
			if(analysis.nextNotNull(' ') != ',') break;
		}
		return map;
	}
	
	/**
	 * 解析Array字符串
	 * <p>
	 * 1. value为true,false转换为Boolean <br>
	 * 2. value为undefined,null转换为null
	 * </p>
	 * @param analysis 目标解析字符串
	 * @param end 结束字符
	 * @return 解析得到的数组
	 */
	public static ArrayList<Object> analysisArray(final StringAnalysis analysis, final char end) {
		return analysisArray(analysis, end, GLOBAL_JSON_CONFIG);
	}
	
	/**
	 * 解析Array字符串
	 * <p>
	 * 1. value为true,false转换为Boolean <br>
     * 2. value为undefined,null转换为null
	 * </p>
	 * @param analysis 目标解析字符串
	 * @param end 结束字符
	 * @param config Json配置
	 * @return 解析得到的数组，一般是ArrayList
	 */
	private static ArrayList<Object> analysisArray(final StringAnalysis analysis, final char end, JsonConfig config) {
		final ArrayList<Object> array = new ArrayList<>();
		while(analysis.hashNext()) {
			final Character character = analysis.nextNotNull(null);
			if(character == null) return array;
			final char c = character;
			if(c == end || c == config.getArrayRight()) break;
			// A comma is consumed as a separator. Any other character is stepped back over so the
			// value parser reads it.
			if(c == ',') {
				// A trailing comma before the closing bracket (or the end of input) adds no
				// element, so "[1,2,]" gives [1, 2] just as "{a:1,}" gives {a: 1}.
				final Character following = analysis.nextNotNull(null);
				if(following == null) return array;
				final char f = following;
				if(f == end || f == config.getArrayRight()) break;
			}
			analysis.skipNext();
			array.add(analysis(analysis, end, config));
		}
		return array;
	}
	
	/**
	 * 解析Json中的常量
	 * <p>
	 * 1. null,undefined转换为null <br>
	 * 2. true,false转换为Boolean <br>
	 * 3. nan转换为0 <br>
     * 4. 数字转换为BigDecimal或BigInteger
	 * </p>
	 * @param analysis 目标解析字符串
	 * @param end 结束字符
	 * @param config Json配置
	 * @return 解析的常量
	 */
	private static Object analysisConstant(final StringAnalysis analysis, final char end, JsonConfig config) {
		// Reads raw characters up to a separator or closing character. That character is stepped
		// back over so the enclosing map or array loop sees it.
		final StringBuilder constant = new StringBuilder();
		boolean isNumber = false;
		boolean isDouble = false;
		while(analysis.hashNext()) {
			char c = analysis.next();
			// Both separators and both closing characters end a constant in any context, so a map
			// separator inside an array also ends the value.
			if(
					c == end ||
					c == config.getArraySeparator() ||
					c == config.getMapSeparator() ||
					c == config.getArrayRight() ||
					c == config.getMapRight()
			) {
				analysis.skipNext();
				break;
			}
			if(c == '-') {
				constant.append(c);
			} else if(c == '.') {
				// A second '.' makes the whole constant null, e.g. 1.2.3.
				if(isDouble) return null;
				constant.append(c);
				isDouble = true;
			} else if(c >= '0' && c <= '9') {
				constant.append(c);
				// Any digit marks the text as a number candidate. An exponent, as in "1e5", is
				// read as a BigDecimal like a '.'.
				isNumber = true;
			} else {
				constant.append(c);
			}
		}
		final String string = constant.toString().trim();
		if(isNumber) {
			try {
				// "12" gives BigInteger 12 and "-1.5" gives BigDecimal -1.5. Text that fails to
				// parse, such as "12px", falls through to the keyword and string handling.
				return isDouble || string.indexOf('e') >= 0 || string.indexOf('E') >= 0 ? new BigDecimal(string) : new BigInteger(string);
			} catch (Exception ignored) {}
		}
		// Keywords match case-insensitively ("TRUE", "Null"). An unmatched constant is returned in
		// its original case.
		final String value = string.toLowerCase();
		return switch (value) {
			case "true" -> true;
			case "false" -> false;
			// "nan" becomes the Integer 0, not a BigDecimal.
			case "nan" -> 0;
			case "null", "undefined" -> null;
			// The configured null string is compared in lower case, so it only matches if the
			// config holds it in lower case.
			default -> value.equals(config.getNullString()) ? null : string;
		};
	}
	
	/**
	 * 获取实际数据对象
	 * @return 实际数据对象
	 */
	public abstract Object getObject();
	
	/**
	 * 设置数据对象
	 * @param data 数据对象
	 * @return true - 成功设置，false - 数据对象类型不匹配
	 */
	abstract boolean setObject(Object data);
	
	/**
	 * 使用当前Json数据填充原始类实例
	 * @param original 原始类实例
	 */
	public void fillInstance(final Object original) {
		Translate.fill(original, this.getObject());
	}
	
	/**
	 * 根据当前Json对象的类型生成类型实例
	 * <p>
	 * Map类型按String键、Object值转换，Collection类型按Object元素转换，其他类型直接转换
	 * </p>
	 * @param cls 类型，不能为空，否则抛出 NullPointerException
	 * @param <T> 实例类型
	 * @return 类型实例
	 */
	public <T> T newInstance(final Class<T> cls) {
		if(cls == null) throw new NullPointerException("类型不能为空: cls = null");
		// Null data gives null instead of an empty instance of cls.
		if(this.getObject() == null) return null;
		// Map targets are built with String keys and Object values, and collection targets with
		// Object elements. Element types are not inferred from cls.
		if(Map.class.isAssignableFrom(cls)) return (T) Translate.translate(this.getObject(), new GenericType(cls, String.class, Object.class));
		if(Collection.class.isAssignableFrom(cls)) return (T) Translate.translate(this.getObject(), new GenericType(cls, Object.class));
		return Translate.translate(this.getObject(), cls);
	}
	
	/**
	 * 根据当前Json对象的类型生成数组类型实例
	 * @param cls 类型
	 * @param <T> 类型
	 * @return 类型数组实例
	 */
	public <T> T[] newInstanceArray(final Class<T> cls) {
		if(cls == null) throw new NullPointerException("类型不能为空: cls = null");
		if(this.getObject() == null) return null;
		return (T[]) Translate.translate(this.getObject(), cls.arrayType());
	}
	
	/**
	 * 根据当前Json对象的类型生成指定类型ArrayList实例
	 * @param cls 类型
	 * @param <T> 泛型
	 * @return ArrayList实例
	 */
	public <T> java.util.ArrayList<T> newInstanceList(final Class<T> cls) {
		if(cls == null) throw new NullPointerException("类型不能为空: cls = null");
		if(this.getObject() == null) return null;
		return (java.util.ArrayList<T>) Translate.translate(this.getObject(), new GenericType(java.util.ArrayList.class, cls));
	}
	
	/**
	 * 内部调用的抽象方法，子类根据自身类型重写该方法
	 * @param key 索引/键
	 * @param value 值
	 * @return true - 设置成功，false - 不适用
	 */
	abstract boolean setValue(String key, Object value);
	
	/**
	 * 根据键，设置值，如果不存在键值对，则添加键值对
	 * @param key 键
	 * @param value 值
	 * @return true - 设置成功，false - 不适用的操作
	 */
	public boolean set(final String key, final Object value) {
		// Only the key overload rejects null; the int overload passes any index to the subclass.
		if(key == null) throw new IllegalArgumentException("键不能为空");
		return setValue(key, value);
	}
	
	/**
	 * 内部调用的抽象方法，子类根据自身类型重写该方法
	 * @param index 索引
	 * @param value 值
	 * @return true - 设置成功，false - 不适用
	 */
	abstract boolean setValue(int index, Object value);
	
	/**
	 * 针对Json数组或集合，根据索引值进行替换，索引越界返回false
	 * @param index 索引
	 * @param value 值
	 * @return true - 设置成功，false - 不适用的操作
	 */
	public boolean set(final int index, final Object value) {
		return setValue(index, value);
	}
	
	/**
	 * 内部调用的抽象方法，子类根据自身类型重写该方法
	 * @param key 键
	 * @return 值
	 */
	abstract Object getValue(String key);
	
	/**
	 * 根据键获取值
	 * @param key 键
	 * @return 值
	 */
	public Json get(final String key) {
		// Never returns null: a missing key becomes a JsonNull wrapper.
		return create(getValue(key));
	}
	
	/**
	 * 内部调用的抽象方法，子类根据自身类型重写该方法
	 * @param index 索引
	 * @return 值
	 */
	abstract Object getValue(int index);
	
	/**
	 * 根据索引获取值
	 * @param index 索引
	 * @return 值
	 */
	public Json get(final int index) {
		return create(getValue(index));
	}
	
	/**
	 * 根据键删除值，返回被删除的Json的实际对象
	 * @param key 键
	 * @return 值
	 * @see #removeValue(int)
	 */
	public abstract Object removeValue(String key);
	
	/**
	 * 根据键删除值，返回被删除的Json对象，当键值对不存在，则返回null
	 * @param key 键
	 * @return 值
	 */
	public Json remove(final String key) {
		// A missing key gives a JsonNull wrapper, never null.
		return create(removeValue(key));
	}
	
	/**
	 * 针对Json数组或集合，根据索引删除值，返回被删除的Json的实际对象，索引越界会返回空
	 * @param index 索引
	 * @return 值
	 */
	public abstract Object removeValue(int index);
	
	/**
	 * 针对Json数组或集合，根据索引删除值，返回被删除的Json对象，索引越界会返回空
	 * @param index 索引
	 * @return 值
	 */
	public Json remove(final int index) {
		return create(removeValue(index));
	}
	
	/**
	 * 内部调用的抽象方法，子类根据自身类型重写该方法
	 * @return 布尔值
	 */
	abstract Boolean getBooleanValue();
	
	/**
	 * 内部调用的抽象方法，子类根据自身类型重写该方法
	 * @return 数值
	 */
	abstract Number getNumberValue();
	
	/**
	 * 获取布尔值，不自动转为字符串，类型不匹配返回空
	 * @return 布尔值
	 */
	public Boolean getBooleanObject() {
		return getBooleanValue();
	}
	
	/**
	 * 获取Byte数值，不自动转为字符串，类型不匹配返回空
	 * @return byte的包装类实例
	 */
	public Byte getByteObject() {
		final Number number = getNumberValue();
		// Narrowing keeps only the low bits, e.g. 300 becomes 44 as a byte.
		return number != null ? number.byteValue() : null;
	}
	
	/**
	 * 获取Short数值，不自动转为字符串，类型不匹配返回空
	 * @return Short的包装类实例
	 */
	public Short getShortObject() {
		final Number number = getNumberValue();
		return number != null ? number.shortValue() : null;
	}
	
	/**
	 * 获取Int数值，不自动转为字符串，类型不匹配返回空
	 * @return Int的包装类实例
	 */
	public Integer getIntObject() {
		final Number number = getNumberValue();
		// Fractions are cut toward zero, e.g. BigDecimal 1.9 gives 1.
		return number != null ? number.intValue() : null;
	}
	
	/**
	 * 获取Long数值，不自动转为字符串，类型不匹配返回空
	 * @return Long的包装类实例
	 */
	public Long getLongObject() {
		final Number number = getNumberValue();
		return number != null ? number.longValue() : null;
	}
	
	/**
	 * 获取Float数值，不自动转为字符串，类型不匹配返回空
	 * @return Float的包装类实例
	 */
	public Float getFloatObject() {
		final Number number = getNumberValue();
		return number != null ? number.floatValue() : null;
	}
	
	/**
	 * 获取Double数值，不自动转为字符串，类型不匹配返回空
	 * @return Double的包装类实例
	 */
	public Double getDoubleObject() {
		final Number number = getNumberValue();
		return number != null ? number.doubleValue() : null;
	}
	
	/**
	 * 获取布尔值，不自动转为字符串，类型不匹配返回默认值
	 * @param defaultValue 默认值
	 * @return 布尔值
	 * @see #getBooleanObject()
	 */
	public boolean getBoolean(final boolean defaultValue) {
		final Boolean bool = getBooleanValue();
		return bool != null ? bool : defaultValue;
	}
	
	/**
	 * 获取byte数值，不自动转为字符串，类型不匹配返回默认值
	 * @param defaultValue 默认值
	 * @return byte
	 * @see #getByteObject()
	 */
	public byte getByte(final byte defaultValue) {
		final Number number = getNumberValue();
		return number != null ? number.byteValue() : defaultValue;
	}
	
	/**
	 * 获取short数值，不自动转为字符串，类型不匹配返回默认值
	 * @param defaultValue 默认值
	 * @return short
	 * @see #getShortObject()
	 */
	public short getShort(final short defaultValue) {
		final Number number = getNumberValue();
		return number != null ? number.shortValue() : defaultValue;
	}
	
	/**
	 * 获取int数值，不自动转为字符串，类型不匹配返回默认值
	 * @param defaultValue 默认值
	 * @return int
	 * @see #getIntObject()
	 */
	public int getInt(final int defaultValue) {
		final Number number = getNumberValue();
		return number != null ? number.intValue() : defaultValue;
	}
	
	/**
	 * 获取long数值，不自动转为字符串，类型不匹配返回默认值
	 * @param defaultValue 默认值
	 * @return long
	 * @see #getLongObject()
	 */
	public long getLong(final long defaultValue) {
		final Number number = getNumberValue();
		return number != null ? number.longValue() : defaultValue;
	}
	
	/**
	 * 获取float数值，不自动转为字符串，类型不匹配返回默认值
	 * @param defaultValue 默认值
	 * @return float
	 * @see #getFloatObject()
	 */
	public float getFloat(final float defaultValue) {
		final Number number = getNumberValue();
		return number != null ? number.floatValue() : defaultValue;
	}
	
	/**
	 * 获取double数值，不自动转为字符串，类型不匹配返回默认值
	 * @param defaultValue 默认值
	 * @return double
	 * @see #getDoubleObject()
	 */
	public double getDouble(final double defaultValue) {
		final Number number = getNumberValue();
		return number != null ? number.doubleValue() : defaultValue;
	}
	
	/**
	 * 获取大整数，如果原始类型不是数字类型，返回空
	 * @return 大整数
	 */
	public BigInteger getBigInteger() {
		final Number number = getNumberValue();
		if(number == null) return null;
		if(number instanceof BigInteger bigInteger) return bigInteger;
		if(number instanceof BigDecimal bigDecimal) return bigDecimal.toBigInteger();
		// Other Number types go through longValue, so a Double 2.7 gives 2.
		return new BigInteger(String.valueOf(number.longValue()));
	}
	
	/**
	 * 获取大小数，如果原始类型不是数字类型，返回空
	 * @return 大小数
	 */
	public BigDecimal getBigDecimal() {
		final Number number = getNumberValue();
		if(number == null) return null;
		if(number instanceof BigDecimal bigDecimal) return bigDecimal;
		if(number instanceof BigInteger bigInteger) return new BigDecimal(bigInteger);
		// Going through the decimal text keeps short values exact: Double 0.1 gives BigDecimal
		// 0.1, not its long binary expansion.
		return new BigDecimal(String.valueOf(number));
	}
	
	/**
	 * 内部调用的抽象方法，子类根据自身类型重写该方法
	 * @return 字符串
	 */
	abstract CharSequence getCharSequenceValue();
	
	/**
	 * 获取CharSequence的字符串表示形式，如果不是CharSequence，返回空
	 * @return 字符串形式
	 */
	public String getString() {
		return getString(null);
	}
	
	/**
	 * 获取CharSequence的字符串表示形式，如果不是CharSequence，返回默认值
	 * @param defaultValue 默认值
	 * @return 字符串形式或者默认值
	 */
	public String getString(final String defaultValue) {
		final CharSequence charSequence = getCharSequenceValue();
		return charSequence == null ? defaultValue : charSequence.toString();
	}
	
	/**
	 * 获取StringBuffer实例
	 * @return StringBuffer对象
	 */
	public StringBuffer getStringBuffer() {
		return getStringBuffer(null);
	}
	
	/**
	 * 获取StringBuffer实例
	 * @param defaultValue StringBuffer默认值
	 * @return StringBuffer对象
	 */
	public StringBuffer getStringBuffer(final StringBuffer defaultValue) {
		final CharSequence charSequence = getCharSequenceValue();
		// When the value already is a StringBuffer, that same instance is returned. Otherwise the
		// result is a fresh copy.
		if(charSequence instanceof StringBuffer string) return string;
		return charSequence == null ? defaultValue : new StringBuffer(charSequence.toString());
	}
	
	/**
	 * 获取StringBuilder实例
	 * @return StringBuilder实例
	 */
	public StringBuilder getStringBuilder() {
		return getStringBuilder(null);
	}
	
	/**
	 * 获取StringBuilder实例
	 * @param defaultValue 默认值
	 * @return StringBuilder实例
	 */
	public StringBuilder getStringBuilder(final StringBuilder defaultValue) {
		final CharSequence charSequence = getCharSequenceValue();
		if(charSequence instanceof StringBuilder string) return string;
		return charSequence == null ? defaultValue : new StringBuilder(charSequence.toString());
	}
	
	/**
	 * 获取Json数据为HashMap类型，如果原始数据不是Map则返回空
	 * @return HashMap
	 */
	public abstract HashMap<String, Object> getHashMap();
	
	/**
	 * 获取Json数据为ArrayList类型，如果原始数据不是集合类型，则返回空
	 * @return ArrayList
	 */
	public abstract ArrayList<Object> getArrayList();
	
	/**
	 * 判断该Json对象是否为Null
	 * @return true - 为Null，false - 不为Null
	 */
	public boolean isNull() {
		// True for JsonNull and for any wrapper whose data is null.
		return getObject() == null;
	}
	
	/**
	 * 按配置转义字符串并追加到字符串缓存
	 * @param string 字符串缓存实例
	 * @param data 字符串
	 * @param config Json配置
	 */
	private static void stringifyString(final StringBuilder string, final String data, final JsonConfig config) {
		if(config.isUseUnicode()) {
			// In Unicode mode, non-escape still escapes the double quote, whatever the configured
			// string character is.
			string.append(N.encodeUnicode(data, config.isNonEscape() ? TRANSLATE_DISABLED : TRANSLATE_ENABLE));
		} else if(config.isNonEscape()) {
			for (final char c : data.toCharArray()) {
				// Without Unicode mode, non-escape escapes only the configured string character.
				if(c == config.getStringChar()) {
					string.append('\\').append(config.getStringChar());
				}else{
					string.append(c);
				}
			}
		} else {
			for (final char c : data.toCharArray()) {
				string.append(TRANSLATE_ENABLE.translate(c));
			}
		}
	}
	
	/**
	 * 把Json文档转字符串形式
	 * @param string 字符串缓存实例
	 * @param data 任意对象或者集合等数据
	 * @param isFormat 是否格式化
	 * @param retract 缩进信息，isFormat = false，则可以为null
	 * @param config Json转换配置
	 */
	private static void stringify(StringBuilder string, Object data, final boolean isFormat, final Retract retract, final JsonConfig config) {
		if(data == null) {
			// Null is written as the configured null string, not always "null".
			string.append(config.getNullString());
			return;
		}
		// Nested wrappers are unwrapped down to the plain value before its type is checked.
		while (data instanceof Json json) {
			data = json.getObject();
		}
		if(data instanceof Date date) {
			final String s;
			// SimpleDateFormat is not thread-safe, so the shared instance is only used under this
			// lock.
			synchronized (dateFormat) {
				s = dateFormat.format(date);
			}
			// Formatted dates are written quoted but not escaped.
			string.append(config.getStringChar()).append(s).append(config.getStringChar());
			return;
		} else if (data instanceof Number || data instanceof Boolean) {
			string.append(data);
			return;
		} else if (data instanceof CharSequence) {
			string.append(config.getStringChar());
			stringifyString(string, data.toString(), config);
			string.append(config.getStringChar());
			return;
		} else if (data instanceof Image image) {
			string.append(config.getStringChar()).append(Translate.imageToString(image)).append(config.getStringChar());
			return;
		} else if (data instanceof HtmlElement element) {
			// The element's HTML is escaped like any other text, so its quotes and line breaks
			// cannot end the JSON string early.
			string.append(config.getStringChar());
			stringifyString(string, element.stringify(), config);
			string.append(config.getStringChar());
			return;
		} else {
			// Array conversion is tried before map conversion. A value that neither converts to is
			// written as the null string.
			final ArrayList<?> array = Translate.parseArray(data);
			if (array != null) {
				stringifyArray(string, array, true, isFormat, retract, config);
				return;
			} else {
				final HashMap<String, Object> map = Translate.parseMap(data);
				if(map == null) {
					string.append(config.getNullString());
					return;
				}
				stringifyMap(string, map, true, isFormat, retract, config);
			}
		}
	}
	
	/**
	 * 转换数组/集合等类型
	 * @param string 字符串
	 * @param isBracket 是否使用中括号
	 * @param isFormat 是否格式化
	 * @param retract 缩进信息
	 * @param config Json配置
	 */
	public static void stringifyArray(final StringBuilder string, final Collection<?> collection, final boolean isBracket, final boolean isFormat, final Retract retract, final JsonConfig config) {
		// Array elements are never put on separate lines. Formatting only adds a space after each
		// separator.
		if(isBracket) string.append(config.getArrayLeft());
		boolean interval = false;
		for (final Object value: collection) {
			if(interval) {
				string.append(config.getArraySeparator());
				if(isFormat) string.append(' ');
			} else {
				interval = true;
			}
			stringify(string, value, isFormat, retract, config);
		}
		if(isBracket) string.append(config.getArrayRight());
	}
	
	/**
	 * 转换数组/集合等类型
	 * @param string 字符串
	 * @param isBracket 是否使用中括号
	 */
	public static void stringifyArray(final StringBuilder string, final Collection<?> collection, final boolean isBracket) {
		stringifyArray(string, collection, isBracket, false, null, GLOBAL_JSON_CONFIG);
	}
	
	/**
	 * 转换map集合
	 * @param string 字符串
	 * @param isBracket 是否使用中括号
	 * @param isFormat 是否格式化
	 * @param retract 缩进信息
	 * @param config Json配置
	 */
	private static void stringifyMap(final StringBuilder string, final Map<?, ?> map, final boolean isBracket, final boolean isFormat, final Retract retract, final JsonConfig config) {
		if(isBracket) {
			// Indentation grows before entries are written and shrinks before the closing brace,
			// so the brace lines up with its parent. retract must be non-null whenever isFormat is
			// true.
			if(isFormat) retract.add(1);
			string.append(config.getMapLeft());
		}
		boolean interval = false;
		for (final Map.Entry<?, ?> entry: map.entrySet()) {
			// Null keys are skipped before toString is called on them.
			if(entry.getKey() == null) continue;
			final String key = entry.getKey().toString();
			final Object value = entry.getValue();
			// With non-empty enabled, null-valued entries are skipped completely, separator
			// included.
			if(config.isNonEmpty() && value == null) continue;
			if(interval) {
				// The separator is written before the newline, so in formatted output commas end
				// lines.
				string.append(config.getMapSeparator());
			} else {
				interval = true;
			}
			if(isFormat) string.append('\n');
			if(isFormat) string.append(retract.get());
			string.append(config.getStringChar());
			stringifyString(string, key, config);
			string.append(config.getStringChar());
			string.append(config.getMapLink());
			if(isFormat) string.append(' ');
			stringify(string, value, isFormat, retract, config);
		}
		if(isBracket) {
			if(isFormat) retract.add(-1);
			// An empty map prints its braces with no newline between them.
			if(interval && isFormat) {
				string.append('\n');
				string.append(retract.get());
			}
			string.append(config.getMapRight());
		}
	}
	
	/**
	 * 转换map集合
	 * @param string 字符串
	 * @param isBracket 是否使用中括号
	 */
	private static void stringifyMap(final StringBuilder string, final Map<?, ?> map, final boolean isBracket) {
		stringifyMap(string, map, isBracket, false, null, GLOBAL_JSON_CONFIG);
	}
	
	/**
	 * 把任意数据或对象转为文档字符串形式
	 * @param string 字符串缓存实例
	 * @param data 任意数据或对象
	 * @param isFormat 是否格式化
	 */
	public static void stringify(final StringBuilder string, final Object data, final boolean isFormat) {
		// An indentation tracker is only created when formatting, matching the rule that retract
		// may be null otherwise.
		stringify(string, data, isFormat, isFormat ? new Retract() : null, GLOBAL_JSON_CONFIG);
	}
	
	/**
	 * 把任意数据或对象转为文档字符串形式
	 * @param data 任意对象或集合等形式
	 * @param isFormat 是否格式化
	 * @return 文档字符串形式
	 */
	public static String stringify(final Object data, final boolean isFormat) {
		final StringBuilder string = new StringBuilder();
		stringify(string, data, isFormat);
		return string.toString();
	}
	
	/**
	 * 把任意数据或对象转为文档字符串形式
	 * @param data 任意对象或集合等形式
	 * @return 文档字符串形式
	 * @see #stringifyFormat(Object)
	 */
	public static String stringify(final Object data) {
		return stringify(data, false);
	}
	
	/**
	 * 把任意数据或对象转为格式化过的文档字符串形式
	 * @param data 任意对象或集合等形式
	 * @return 文档字符串形式
	 * @see #stringify(Object)
	 */
	public static String stringifyFormat(final Object data) {
		return stringify(data, true);
	}
	
	/**
	 * 把Json文档转换为字符串形式
	 * @return 标准Json文档的字符串形式
	 * @see #stringify(Object)
	 */
	public String stringify() {
		return stringify(this.getObject());
	}
	
	/**
	 * 把Json文档转换为字符串形式，带格式化的
	 * @return 标准Json文档的字符串形式，带格式化
	 * @see #stringifyFormat(Object)
	 */
	public String stringifyFormat() {
		return stringifyFormat(this.getObject());
	}
	
	@Override
	public String toString() {
		// Always the compact form; use stringifyFormat for indented output.
		return stringify();
	}
	
}
