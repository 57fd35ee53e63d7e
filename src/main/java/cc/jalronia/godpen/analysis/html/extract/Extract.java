/*
 * Turns an extractor script into a cached Structure and runs it on input values. parse strips the
 * script and returns the cached instance for identical text; otherwise it lets ExtractAnalysis
 * build the node tree into a new Extract and caches it. Instance variables and functions live in
 * one static store whose function lookup falls back to the global store, which the static block
 * preloads with the built-in functions. Each get parses string input as HTML and runs the
 * structure with a new StackVariableStorage over both stores, and the typed getters narrow that
 * result.
 */
package cc.jalronia.godpen.analysis.html.extract;

import cc.jalronia.godpen.analysis.html.HtmlDocument;
import cc.jalronia.godpen.analysis.html.extract.function.AttFunction;
import cc.jalronia.godpen.analysis.html.extract.function.AvgFunction;
import cc.jalronia.godpen.analysis.html.extract.function.DelFunction;
import cc.jalronia.godpen.analysis.html.extract.function.JoinFunction;
import cc.jalronia.godpen.analysis.html.extract.function.KeysFunction;
import cc.jalronia.godpen.analysis.html.extract.function.LogFunction;
import cc.jalronia.godpen.analysis.html.extract.function.MapFunction;
import cc.jalronia.godpen.analysis.html.extract.function.MaxFunction;
import cc.jalronia.godpen.analysis.html.extract.function.MinFunction;
import cc.jalronia.godpen.analysis.html.extract.function.NumFunction;
import cc.jalronia.godpen.analysis.html.extract.function.SumFunction;
import cc.jalronia.godpen.analysis.html.extract.function.TextFunction;
import cc.jalronia.godpen.analysis.html.extract.function.ValuesFunction;
import cc.jalronia.godpen.analysis.json.Json;

import java.util.HashMap;

/**
 * 提取器是一个复合结构对象
 * 其将解析提取器表达式并组合成可执行的提取流程链条
 */
public class Extract extends Structure implements AbstractInternalStorage {

  /**
   * 提取器缓存
   * 注意：不保证线程安全
   */
  private static final HashMap<String, Extract> extractCache = new HashMap<>();

  /**
   * 全局变量与函数存储器，可用于预设提取器中公共变量与函数。
   */
  private static final InternalStorage globalInternalStorage = new InternalStorage();

  /**
   * 内部变量与函数存储器
   * 注意：该存储器为静态对象，所有提取器对象共享其中的变量与函数。
   */
  private static final InternalStorage internalStorage = new InternalStorage() {

    /**
     * 优先使用当前存储器中的对象，若未找到则从全局设置中返回
     *
     * @param key 函数名
     * @return 自定义函数类
     */
    @Override
    public Class<? extends FunctionHandler> getFunction(String key) {
      Class<? extends FunctionHandler> function = super.getFunction(key);
      // A local function shadows a global one of the same name; variable lookups get no such
      // fallback here, so get passes both stores to StackVariableStorage instead.
      return function == null ? globalInternalStorage.getFunction(key) : function;
    }

  };

  /**
   * 解析提取器脚本来创建{@link Extract}实例
   *
   * @param string 提取器脚本
   * @return {@link Extract}实例对象
   */
  public static Extract parse(String string) {
    // Stripping before the cache lookup lets scripts that differ only in outer whitespace share
    // one instance; a blank script is rejected with NullPointerException.
    if (string == null || (string = string.strip()).length() == 0) {
      throw new NullPointerException("提取器脚本不能为空");
    }
    Extract extract = extractCache.get(string);
    if (extract != null) {
      return extract;
    }
    extract = new Extract();
    ExtractStringAnalysis analysis = new ExtractStringAnalysis(string.toCharArray());
    // The new Extract serves both as the owner used for function lookups and as the structure that
    // receives the parsed statements.
    ExtractAnalysis extractAnalysis = new ExtractAnalysis(extract, extract, analysis);
    extractAnalysis.analysis();
    // The instance is cached only after analysis returns, so a script that throws while parsing is
    // never stored and is parsed again on the next call.
    extractCache.put(string, extract);
    return extract;
  }

  /**
   * 获取全局存储
   *
   * @return 全局存储对象
   */
  public static InternalStorage getGlobalInternalStorage() {
    return globalInternalStorage;
  }

  /**
   * 设置全局变量
   * 构建的所有{@link Extract}实例都会自动设置使用
   *
   * @param key    变量名
   * @param object 变量值
   */
  public static void setGlobalVariable(String key, Object object) {
    globalInternalStorage.setVariable(key, object);
  }

  /**
   * 设置全局函数
   * 构建的所有{@link Extract}实例都会自动设置使用
   *
   * @param key   函数名
   * @param value 自定义函数实现类
   */
  public static void setGlobalFunction(String key, Class<? extends FunctionHandler> value) {
    globalInternalStorage.setFunction(key, value);
  }

  static {
    // The built-ins sit in the global store, so a local setFunction with the same name overrides
    // one through the fallback above, and clearInternalStorage makes the built-in visible again.
    setGlobalFunction("att", AttFunction.class);
    setGlobalFunction("keys", KeysFunction.class);
    setGlobalFunction("values", ValuesFunction.class);
    setGlobalFunction("text", TextFunction.class);
    setGlobalFunction("num", NumFunction.class);
    setGlobalFunction("max", MaxFunction.class);
    setGlobalFunction("min", MinFunction.class);
    setGlobalFunction("sum", SumFunction.class);
    setGlobalFunction("avg", AvgFunction.class);
    setGlobalFunction("log", LogFunction.class);
    setGlobalFunction("join", JoinFunction.class);
    setGlobalFunction("map", MapFunction.class);
    setGlobalFunction("del", DelFunction.class);
  }

  @Override
  public void setVariable(String key, Object object) {
    internalStorage.setVariable(key, object);
  }

  @Override
  public Object getVariable(String key) {
    return internalStorage.getVariable(key);
  }

  @Override
  public void setFunction(String key, Class<? extends FunctionHandler> value) {
    internalStorage.setFunction(key, value);
  }

  @Override
  public Class<? extends FunctionHandler> getFunction(String key) {
    // Goes through the overridden lookup, so names missing from the shared store resolve from the
    // global store.
    return internalStorage.getFunction(key);
  }

  /**
   * 执行提取器脚本
   *
   * @param object 参数对象
   * @return 提取结果
   */
  public Object get(Object object) {
    if (object instanceof String str) {
      // Any String input is treated as HTML source, so get never hands a raw string to the script.
      object = HtmlDocument.parse(str);
    }
    // Each run gets its own StackVariableStorage built over the global and shared stores.
    return call(new StackVariableStorage(globalInternalStorage, internalStorage), object);
  }

  /**
   * 执行提取器脚本
   *
   * @param object 参数对象
   * @param index  当{@link #get(Object)}返回值是一个列表时可获取指定下标项
   * @return 提取结果
   */
  public Object get(Object object, int index) {
    // A negative index is rejected before the script runs; an index past the end gives null
    // instead of throwing, e.g. a size of 3 and an index of 3 returns null.
    if (index < 0) {
      throw new IllegalArgumentException("下标不能小于0");
    }
    ArrayResult array = getArray(object);
    if (array == null) {
      return null;
    }
    return index >= array.size() ? null : array.get(index);
  }

  /**
   * 执行提取器脚本
   *
   * @param object 参数对象
   * @param key    当{@link #get(Object)}返回值是一个映射表时，可获取指定KEY项。
   * @return 提取结果
   */
  public Object get(Object object, String key) {
    if (key == null) {
      throw new IllegalArgumentException("键不能为空");
    }
    // Returns null when the result is not a MapResult, and also when the key is absent.
    MapResult map = getMap(object);
    return map == null ? null : map.get(key);
  }

  /**
   * 执行提取器脚本，并将结果值以{@link ArrayResult}格式转换返回
   *
   * @param object 参数对象
   * @return 提取结果
   */
  public ArrayResult getArray(Object object) {
    object = get(object);
    // Any result that is not an ArrayResult, including null, yields null rather than being
    // converted.
    if (object instanceof ArrayResult) {
      return (ArrayResult) object;
    }
    return null;
  }

  /**
   * 执行提取器脚本，并将结果值以{@link MapResult}格式转换返回
   *
   * @param object 参数对象
   * @return 提取结果
   */
  public MapResult getMap(Object object) {
    object = get(object);
    if (object instanceof MapResult) {
      return (MapResult) object;
    }
    return null;
  }

  /**
   * 执行提取器脚本，并将结果值以{@link Json}格式转换返回
   *
   * @param object 参数对象
   * @return 提取结果
   */
  public Json getJson(Object object) {
    // Unlike getArray and getMap, any result type is handed to Json.create.
    return Json.create(get(object));
  }

  @Override
  public void clearInternalStorage() {
    internalStorage.clearInternalStorage();
  }

  @Override
  public void stringify(String tab, ExtractStringBuilder string) {
    super.stringifyStructure(tab, string);
  }

}
