/*
 * Evaluates a braced block of statements against one input and shapes the result by how the block
 * was built. add records each statement and updates the result type: a single unkeyed statement
 * returns its own value, several unkeyed statements return an array of their non-null values, and
 * any keyed statement switches the block to a map. Keyed blocks open a variable scope for the run,
 * so variable statements can feed later statements, and close it afterwards. stringify prints the
 * statements one per line, indented two spaces deeper at each nesting level.
 */
package cc.jalronia.godpen.analysis.html.extract;

import java.util.LinkedList;

/**
 * 数据处理结构
 */
public class Structure extends Node {

    private final LinkedList<Statement> statements = new LinkedList<>();
    /**
     * True once any keyed statement is added; execute then opens and closes a scope around the
     * run.
     */
    private boolean isCreateStorage;
    private ResultType resultType;

    /**
     * 返回类型
     */
    private enum ResultType {

        OBJECT, // 指定单个
        ARRAY, // 数组
        MAP, // 对象

    }

    /**
     * 执行处理
     * 调用前，确保数据格式正确
     *
     * @param variableStorage 变量存储器
     * @param data            数据
     * @return 返回处理编译后的数据
     */
    @Override
    Object execute(StackVariableStorage variableStorage, Object data) {
        if (statements.size() == 0) return null;
        if (isCreateStorage) variableStorage.create();

        // Exposes the input to statements as "this"; StackVariableStorage drops this write when no
        // scope is open.
        variableStorage.setVariable("this", data);
        Object result = switch (resultType) {
            // Only the first statement runs in this mode, and add guarantees it is the only
            // statement.
            case OBJECT -> statements.getFirst().call(variableStorage, data);
            case ARRAY -> {
                ArrayResult arrayResult = new ArrayResult();
                Object item;
                for (Statement statement : statements)
                    if ((item = statement.call(variableStorage, data)) != null)
                        arrayResult.add(item);

                yield arrayResult.size() == 0 ? null : arrayResult;
            }
            case MAP -> {
                MapResult mapResult = new MapResult();
                for (Statement statement : statements) {
                    if (!isCreateStorage) {
                        isCreateStorage = true;
                        variableStorage.create();
                    }

                    Object item = statement.call(variableStorage, data);
                    if (item == null) continue;

                    // Keyed results go into the map under their key. An unkeyed statement
                    // contributes only when it returns a MapResult, whose entries are merged in;
                    // any other value is dropped.
                    String key = statement.getKey();
                    // Variable statements store their value in the open scope for later statements
                    // and stay out of the result; e.g. "var n = ..." followed by "total = :n" puts
                    // only total in the map.
                    if (statement.isVariable()) {
                        if (key != null) variableStorage.setVariable(statement.getKey(), item);
                    } else if (key != null) mapResult.put(key, item);
                    else if (item instanceof MapResult map) mapResult.putAll(map);
                }

                yield mapResult.size() == 0 ? null : mapResult;
            }
        };

        // Closes the scope opened above, so the caller's stack depth is restored.
        if (isCreateStorage) variableStorage.remove();

        return result;
    }

    /**
     * 添加处理语句
     *
     * @param statement 处理语句
     */
    void add(Statement statement) {
        if (statement == null) throw new IllegalArgumentException("添加的语句对象不能为空");

        isCreateStorage = isCreateStorage || statement.getKey() != null;

        statements.add(statement);
        // Any key makes the block a map for good, because later unkeyed statements match neither
        // of the following branches. The first unkeyed statement gives OBJECT, and a second one
        // turns it into ARRAY.
        if (statement.getKey() != null) resultType = ResultType.MAP;
        else if (statements.size() == 1) resultType = ResultType.OBJECT;
        else if (resultType == ResultType.OBJECT) resultType = ResultType.ARRAY;
    }

    void stringifyStructure(String before, ExtractStringBuilder string) {
        boolean interval = false;
        for (Statement statement : statements) {
            if (interval) string.append('\n');
            else interval = true;
            string.append(before);

            statement.stringify(before, string);
        }
    }

    @Override
    public void stringify(String before, ExtractStringBuilder string) {
        string.append('{');

        if (statements.size() > 0) {
            string.append('\n');

            // Inner lines get two more spaces of indentation, while the closing brace uses the
            // outer indent; an empty block prints just the braces.
            stringifyStructure(before + "  ", string);

            string.append('\n');
        }

        string.append(before).append('}');
    }

}
