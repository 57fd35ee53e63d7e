/*
 * Compiles and runs extraction scripts. parse trims the script text and returns a cached compiled
 * instance if one exists. Otherwise it builds the tree through ExtractAnalysis, using this Extract
 * as both the function lookup and the top-level structure. get runs the tree against HTML with a
 * fresh StackVariableStorage. The typed getters reshape or filter that result. Functions and
 * variables resolve through two static storages: a global one, filled with the built-in functions
 * at class load, and a shared local one. Lookups fall back from local to global.
 */
package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.html.Html;
import cc.jalronia.godpen.content.html.extract.function.AttFunction;
import cc.jalronia.godpen.content.html.extract.function.AvgFunction;
import cc.jalronia.godpen.content.html.extract.function.ConFunction;
import cc.jalronia.godpen.content.html.extract.function.DelFunction;
import cc.jalronia.godpen.content.html.extract.function.InnerFunction;
import cc.jalronia.godpen.content.html.extract.function.IsNullFunction;
import cc.jalronia.godpen.content.html.extract.function.JoinFunction;
import cc.jalronia.godpen.content.html.extract.function.KeysFunction;
import cc.jalronia.godpen.content.html.extract.function.LogFunction;
import cc.jalronia.godpen.content.html.extract.function.MapFunction;
import cc.jalronia.godpen.content.html.extract.function.MaxFunction;
import cc.jalronia.godpen.content.html.extract.function.MinFunction;
import cc.jalronia.godpen.content.html.extract.function.NotNullFunction;
import cc.jalronia.godpen.content.html.extract.function.NumFunction;
import cc.jalronia.godpen.content.html.extract.function.SetFunction;
import cc.jalronia.godpen.content.html.extract.function.SplitFunction;
import cc.jalronia.godpen.content.html.extract.function.StrFunction;
import cc.jalronia.godpen.content.html.extract.function.SumFunction;
import cc.jalronia.godpen.content.html.extract.function.TextFunction;
import cc.jalronia.godpen.content.html.extract.function.TrimFunction;
import cc.jalronia.godpen.content.html.extract.function.ValuesFunction;
import cc.jalronia.godpen.content.json.Json;

import java.util.HashMap;

/**
 * 提取器
 */
public class Extract extends Structure implements AbstractInternalStorage {
    /**
     * Keyed by the stripped script text, so scripts that differ only in leading or trailing
     * whitespace share one compiled instance.
     */
    private static final HashMap<String, Extract> extractCache = new HashMap<>();
    private static final InternalStorage globalInternalStorage = new InternalStorage();
    /**
     * Static, so every Extract instance shares these variables and functions. For getFunction
     * only, a name missing here falls back to the global storage; variable lookups do not.
     */
    private static final InternalStorage internalStorage = new InternalStorage() {
        @Override
        public Class<? extends FunctionHandler> getFunction(String name) {
            Class<? extends FunctionHandler> function = super.getFunction(name);
            return function == null ? globalInternalStorage.getFunction(name) : function;
        }
    };

    /**
     * 编译提取器
     *
     * @param string 编码的脚本
     * @return 提取器
     */
    public static Extract parse(String string) {
        // Null, empty and whitespace-only scripts are all rejected. The strip result is written
        // back into string so it is also the cache key.
        if (string == null || (string = string.strip()).length() == 0) {
            throw new NullPointerException("提取器脚本不能为空");
        }
        Extract extract = extractCache.get(string);
        if (extract != null) {
            return extract;
        }
        extract = new Extract();
        // The same Extract is passed twice: once for function resolution and once as the structure
        // that collects the top-level statements.
        new ExtractAnalysis(extract, extract, new ExtractStringAnalysis(string.toCharArray())).analysis();
        extractCache.put(string, extract);
        return extract;
    }

    public static InternalStorage getGlobalInternalStorage() {
        return globalInternalStorage;
    }

    /**
     * 设置全局变量
     *
     * @param name  名称
     * @param value 值
     */
    public static void setGlobalVariable(String name, Object value) {
        globalInternalStorage.setVariable(name, value);
    }

    /**
     * 设置全局函数
     *
     * @param name          名称
     * @param functionClass 函数实现类
     */
    public static void setGlobalFunction(String name, Class<? extends FunctionHandler> functionClass) {
        globalInternalStorage.setFunction(name, functionClass);
    }

    static {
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
        setGlobalFunction("str", StrFunction.class);
        setGlobalFunction("con", ConFunction.class);
        setGlobalFunction("isnull", IsNullFunction.class);
        setGlobalFunction("notnull", NotNullFunction.class);
        setGlobalFunction("split", SplitFunction.class);
        setGlobalFunction("trim", TrimFunction.class);
        setGlobalFunction("set", SetFunction.class);
        setGlobalFunction("inner", InnerFunction.class);
    }

    /**
     * The instance-level storage methods all go to the static shared storage, so a value set
     * through one Extract is visible through any other.
     */
    @Override
    public void setVariable(String name, Object value) {
        internalStorage.setVariable(name, value);
    }

    @Override
    public Object getVariable(String name) {
        return internalStorage.getVariable(name);
    }

    @Override
    public void setFunction(String name, Class<? extends FunctionHandler> functionClass) {
        internalStorage.setFunction(name, functionClass);
    }

    @Override
    public Class<? extends FunctionHandler> getFunction(String name) {
        return internalStorage.getFunction(name);
    }

    @Override
    Object call(StackVariableStorage stackVariableStorage, Object object) {
        // The stack frame is created before the structure runs and cleared after it returns, so
        // variables set during one run do not leak into the next.
        stackVariableStorage.create();
        Object result = super.call(stackVariableStorage, object);
        stackVariableStorage.clearVariableStorage();
        return result;
    }

    /**
     * 执行代码体
     *
     * @param object 内容体
     * @return 提取结果
     */
    public Object get(Object object) {
        // A raw string is treated as HTML and parsed once here, so inner selector steps receive
        // elements instead of text.
        if (object instanceof String string) {
            object = Html.parse(string);
        }
        // Each call gets its own StackVariableStorage built over the global and shared storages.
        return this.call(new StackVariableStorage(globalInternalStorage, internalStorage), object);
    }

    /**
     * 执行代码体
     *
     * @param object 内容体
     * @param index  下标
     * @return 提取结果
     */
    public Object get(Object object, int index) {
        // A negative index throws. An index past the end returns null, as does a result that is
        // not an ArrayResult. For example, index 3 on a two-item array gives null.
        if (index < 0) {
            throw new IllegalArgumentException("下标不能小于0");
        }
        ArrayResult array = this.getArray(object);
        if (array == null) {
            return null;
        }
        return index >= array.size() ? null : array.get(index);
    }

    public Object get(Object object, String key) {
        // A null key throws. A non-map result or a missing key both give null.
        if (key == null) {
            throw new IllegalArgumentException("键不能为空");
        }
        MapResult map = this.getMap(object);
        return map == null ? null : map.get(key);
    }

    /**
     * 执行代码体
     *
     * @param object 内容体
     * @return 提取结果
     */
    public ArrayResult getArray(Object object) {
        object = this.get(object);
        // Any result other than ArrayResult, including null or a single value, gives null rather
        // than being wrapped.
        if (object instanceof ArrayResult array) {
            return array;
        }
        return null;
    }

    /**
     * 执行代码体
     *
     * @param object 内容体
     * @return 提取结果
     */
    public MapResult getMap(Object object) {
        object = this.get(object);
        if (object instanceof MapResult map) {
            return map;
        }
        return null;
    }

    /**
     * 执行代码体
     *
     * @param object 内容体
     * @return 提取结果
     */
    public Json getJson(Object object) {
        // Wraps whatever get returned, including null, through Json.create.
        return Json.create(this.get(object));
    }

    @Override
    public void clearInternalStorage() {
        internalStorage.clearInternalStorage();
    }

    @Override
    public void stringify(String before, ExtractStringBuilder string) {
        super.stringifyStructure(before, string);
    }
}
