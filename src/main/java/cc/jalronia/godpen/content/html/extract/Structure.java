/*
 * Runs a block of statements against the same input inside a new variable scope where "this" names
 * that input, and combines their outputs by a result type fixed as statements are added. One
 * keyless returning statement gives its first non-null output, several give an array, and any
 * keyed one gives a map.
 */
package cc.jalronia.godpen.content.html.extract;

import java.util.LinkedList;

/**
 * 结构
 */
public class Structure extends Node {
    private final LinkedList<Statement> statements = new LinkedList<>();
    private int returnStatementCount;
    private ResultType resultType;

    private enum ResultType {
        /**
         * 返回第一个 <br/>
         * 单有效语句，默认为此结果
         */
        OBJECT,

        /**
         * 返回数组 <br/>
         * 当结果不为 null 且存在多个无 key 结果
         */
        ARRAY,

        /**
         * 返回 Map <br/>
         * 存在一个以上 key
         */
        MAP
    }

    @Override
    Object execute(StackVariableStorage variable, Object value) {
        // A block of only variable statements has no result type and gives null.
        if (statements.size() == 0 || resultType == null) return null;
        // The scope must exist before "this" is set, since the stack drops writes when none is
        // created; it is popped again after the switch.
        variable.create();
        variable.setVariable("this", value);
        Object result = null;

        // 每条语句都以结构的输入作为参数
        switch (resultType) {
            // Stops at the first non-null output of a non-variable statement, so later statements,
            // variable assignments included, do not run.
            case OBJECT -> {
                for (Statement statement : statements) {
                    Object output = statement.call(variable, value);
                    if (!statement.isVariable() && output != null) {
                        result = output;
                        break;
                    }
                }
            }
            case ARRAY -> {
                ArrayResult arrayResult = new ArrayResult();

                for (Statement statement : statements) {
                    Object output = statement.call(variable, value);
                    // Every non-null output is collected, variable statements included.
                    if (output != null) arrayResult.add(output);
                }
                result = arrayResult.size() == 0 ? null : arrayResult;
            }
            case MAP -> {
                MapResult mapResult = new MapResult();

                for (Statement statement : statements) {
                    Object output = statement.call(variable, value);
                    if (output == null) continue;

                    // Keyed returning statements fill their own entry; other outputs are merged in
                    // only when they are MapResult instances.
                    if (!statement.isVariable() && statement.getKey() != null) {
                        mapResult.put(statement.getKey(), output);
                    } else if (output instanceof MapResult map) mapResult.putAll(map);
                }
                result = mapResult.size() == 0 ? null : mapResult;
            }
        }
        variable.remove();
        return result;
    }

    /**
     * 向结构中添加一个语句
     * @param statement 语句
     */
    void add(Statement statement) {
        if (statement == null) throw new IllegalArgumentException("添加的语句对象不能为空");
        // A variable statement without a key is dropped entirely.
        if (statement.isVariable() && statement.getKey() == null) return;
        statements.add(statement);

        if (statement.isVariable()) return;
        returnStatementCount++;

        // Once a key appears the type stays MAP, since later keyless statements match neither
        // other branch. Trace: keyless, keyless, keyed gives OBJECT, ARRAY, then MAP.
        if (statement.getKey() != null) {
            resultType = ResultType.MAP;
        } else if (returnStatementCount == 1) {
            resultType = ResultType.OBJECT;
        } else if (resultType == ResultType.OBJECT) {
            resultType = ResultType.ARRAY;
        }
    }

    void stringifyStructure(String before, ExtractStringBuilder s) {
        boolean interval = false;
        for (Statement statement : statements) {
            if (interval) s.append('\n');
            else interval = true;
            s.append(before);
            statement.stringify(before, s);
        }
    }

    @Override
    public void stringify(String before, ExtractStringBuilder s) {
        s.append('{');
        if (statements.size() > 0) {
            s.append('\n');
            // Nested blocks indent each statement two more spaces.
            stringifyStructure(before + "  ", s);
            s.append('\n');
        }
        s.append(before).append('}');
    }
}
