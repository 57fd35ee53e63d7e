/*
 * Layers variable scopes over a fixed set of global storages, with the newest scope at the front
 * of the list. create and remove must be paired around each scope. Writes go to the newest scope,
 * and reads search from newest to oldest, so inner names shadow outer ones.
 */
package cc.jalronia.godpen.analysis.html.extract;

import java.util.LinkedList;

/**
 * 栈形式变量存储器
 */
public class StackVariableStorage implements AbstractVariableStorage {

    private final LinkedList<VariableStorage> stack = new LinkedList<>();
    private final int minSize;

    /**
     * 创建栈变量存储对象
     *
     * @param global 全局存储器列表
     */
    public StackVariableStorage(InternalStorage... global) {
        // addFirst reverses the argument order, so the last global given is searched first.
        // minSize then marks the globals as a floor that remove never pops.
        if (global != null) for (InternalStorage storage : global) stack.addFirst(storage);

        minSize = stack.size();
    }

    /**
     * 创建变量存储器（作用域开始）
     */
    public void create() {
        stack.addFirst(new InternalStorage());
    }

    /**
     * 释放栈顶变量存储器（作用域结束）
     */
    public void remove() {
        if (stack.size() <= minSize) return;

        stack.removeFirst().clearVariableStorage();
    }

    /**
     * 添加自定义变量
     *
     * @param key   变量名
     * @param value 变量值
     */
    @Override
    public void setVariable(String key, Object value) {
        // With no scope created, or with a null key or value, the write is silently dropped, so
        // globals are never written through this class.
        if (key == null || value == null || stack.size() <= minSize) return;

        stack.getFirst().setVariable(key, value);
    }

    /**
     * 获取变量
     *
     * @param key 变量名
     * @return 返回变量值 / null
     */
    @Override
    public Object getVariable(String key) {
        if (key == null) return null;

        for (VariableStorage variableStorage : stack) {
            Object value = variableStorage.getVariable(key);
            // The newest scope is searched first, and the first non-null value wins.
            if (value != null) return value;
        }

        return null;
    }

    /**
     * 清空全部数据
     */
    @Override
    public void clearVariableStorage() {
        while (stack.size() > minSize) remove();
    }

}
