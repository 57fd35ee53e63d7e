/*
 * Represents a function call node. The parsed name and parameters are resolved to a
 * FunctionHandler class through the owning Extract, which checks its own functions before the
 * global ones. That class is then instantiated with the parameters. Resolution runs at parse time
 * and again on every call, so registering a function later changes which handler runs. stringify
 * prints name(params) unless the handler writes its own form.
 */
package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.json.JsonReflect;
import cc.jalronia.godpen.content.text.Params;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class FunctionDefinition extends HandlerNode {

    private final Extract extract;
    private final String name;
    private final Params params;
    private FunctionHandler functionHandler;

    public FunctionDefinition(Extract extract, String name, Params params) {
        this.extract = extract;
        this.name = name;
        this.params = params;
    }

    public void refreshFunction() {
        Class<? extends FunctionHandler> function = extract.getFunction(name);
        // An unknown name clears the handler. The error is raised only when the node executes.
        if (function == null) {
            functionHandler = null;
            return;
        }
        // Keeps the existing instance if the name still maps to the same class.
        if (functionHandler != null && functionHandler.getClass() == function) {
            return;
        }
        JsonReflect<? extends FunctionHandler> reflect = JsonReflect.create(function);
        try {
            // Constructors are tried in order: one taking Params, then one taking String[], then
            // newInstanceByList with the parameter values.
            Constructor<? extends FunctionHandler> constructor = reflect.getDeclaredConstructors(Params.class);
            if (constructor != null) {
                functionHandler = constructor.newInstance(params);
                return;
            }
            constructor = reflect.getDeclaredConstructors(String[].class);
            if (constructor != null) {
                functionHandler = constructor.newInstance((Object) params.toStringArray());
                return;
            }
            functionHandler = reflect.newInstanceByList(params.getObjectValues());
        } catch (InvocationTargetException | InstantiationException | IllegalAccessException e) {
            // No matching constructor leads to an error that names this call through its
            // stringified form.
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("函数参数类型无法匹配 " + this);
        }
    }

    @Override
    Object call(StackVariableStorage stackVariableStorage, Object object) {
        // Resolves again before each call so that functions registered after parsing are found.
        this.refreshFunction();
        return super.call(stackVariableStorage, object);
    }

    @Override
    Object execute(StackVariableStorage stackVariableStorage, Object object) {
        if (functionHandler == null) {
            throw new NullPointerException("函数未定义 " + this);
        }
        return functionHandler.execute(stackVariableStorage, object);
    }

    @Override
    public void stringify(String before, ExtractStringBuilder string) {
        if (functionHandler != null) {
            if (functionHandler.stringifyFunction(string)) {
                return;
            }
        }
        string.append(name).append('(');
        if (params != null) {
            StringBuilder stringify = new StringBuilder();
            params.stringify(stringify);
            string.append(stringify);
        }
        string.append(')');
    }
}
