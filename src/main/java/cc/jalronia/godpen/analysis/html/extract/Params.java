/*
 * Holds the argument list for a function call and allows reads at any position without bounds
 * errors.
 */
package cc.jalronia.godpen.analysis.html.extract;

import cc.jalronia.godpen.analysis.json.Json;
import cc.jalronia.godpen.analysis.json.JsonNull;

import java.util.ArrayList;

/**
 * 函数执行参数列表
 */
public class Params {

    private final ArrayList<Object> params;

    public Params() {
        params = new ArrayList<>();
    }

    public Params(ArrayList<Object> params) {
        // Keeps the caller's list itself, so later changes to that list are seen here.
        this.params = params;
    }

    public ArrayList<Object> getParams() {
        return params;
    }

    /**
     * 添加参数对象
     *
     * @param json 节点
     */
    public void add(Json json) {
        params.add(json);
    }

    /**
     * 获取参数
     *
     * @param i 参数位置
     */
    public Object get(int i) {
        // Out-of-range positions return a new JsonNull instead of throwing, so functions can read
        // optional arguments without checking the count.
        if (i < 0 || i >= params.size()) return new JsonNull();
        else return params.get(i);
    }

    public void stringify(StringBuilder string) {
        Json.stringifyArray(string, params, false);
    }

}
