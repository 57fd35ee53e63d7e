/*
 * Scoped variable lookup as a stack: the given global storages form a fixed base, create pushes a
 * new innermost scope and remove pops it. Lookups search innermost outward; writes go only to the
 * innermost created scope.
 */
package cc.jalronia.godpen.content.html.extract;

import java.util.LinkedList;

/**
 * 变量栈
 */
public class StackVariableStorage implements AbstractVariableStorage {
    private final LinkedList<VariableStorage> stack = new LinkedList<>();
    private final int minSize;

    public StackVariableStorage(InternalStorage... global) {
        if (global != null) {
            for (InternalStorage storage : global) {
                // addFirst puts the last given global on top, so it is searched first.
                stack.addFirst(storage);
            }
        }
        this.minSize = stack.size();
    }

    /**
     * 变量栈新增一个空白变量保存器
     */
    public void create() {
        stack.addFirst(new InternalStorage());
    }

    /**
     * 移除最近新增的一个变量保存器
     */
    public void remove() {
        // minSize keeps the global base from being popped.
        if (stack.size() <= minSize) return;
        stack.removeFirst().clearVariableStorage();
    }

    @Override
    public Object getVariable(String name) {
        if (name == null) return null;
        for (VariableStorage storage : stack) {
            Object found = storage.getVariable(name);
            if (found != null) return found;
        }
        return null;
    }

    @Override
    public void setVariable(String name, Object value) {
        if (name == null || value == null) return;
        // With no scope created, writes are silently dropped, so callers must call create first.
        if (stack.size() <= minSize) return;
        stack.getFirst().setVariable(name, value);
    }

    @Override
    public void clearVariableStorage() {
        while (stack.size() > minSize) {
            remove();
        }
    }

    @Override
    public String toString() {
        return stack.toString();
    }
}
