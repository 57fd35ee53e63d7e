/*
 * Selects elements of a list by position, built from a parameter list that mixes plain integers,
 * inclusive ranges written as "a~b" and stepped patterns written as "kn+c". The constructor turns
 * each parameter into a handler. If the only parameter is a number, just that handler is kept, and
 * execute returns the single element directly instead of a set. Otherwise execute asks Translate
 * to view the data as an ArrayList and lets each handler add its matches, in order, to a
 * LinkedHashSet, so results keep handler order and repeats are dropped. stringify writes the same
 * syntax back inside brackets.
 */
package cc.jalronia.godpen.analysis.html.extract;

import cc.jalronia.godpen.reflect.Translate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * [ 索引 ]或【：过渡伪类】节点
 */
public class IndexNode extends PseudoClasses {

    /**
     * Handlers in parameter order. The constructor sets this to null when the single-index
     * shortcut is used, so code reading it must check indexHandler first, as execute and stringify
     * do.
     */
    private LinkedList<Handler> handlerList = new LinkedList<>();
    /**
     * Non-null only when the node was built from exactly one numeric parameter; it then replaces
     * the handler list.
     */
    private IndexHandler indexHandler;

    /**
     * 创建索引处理对象
     *
     * @param params 参数列表
     * @throws IllegalArgumentException 参数列表数据异常
     */
    public IndexNode(ArrayList<Object> params) throws IllegalArgumentException {
        // A null or empty parameter list fails with NullPointerException, while a null element or
        // blank string below fails with IllegalArgumentException.
        if (params == null || params.size() == 0)
            throw new NullPointerException("参数不能为空");

        for (Object object : params) {
            if (object == null)
                throw new IllegalArgumentException("参数不能为空");

            if (object instanceof Number) {
                IndexHandler handler = new IndexHandler(((Number) object).intValue());
                // Only a number in the first position is remembered as the shortcut candidate; the
                // check after the loop decides whether it is kept.
                if (handlerList.size() == 0) indexHandler = handler;
                handlerList.add(handler);
            } else if (object instanceof String) {
                String string = ((String) object).strip();
                if (string.length() == 0) throw new IllegalArgumentException("参数不能为空");

                try {
                    // A '~' marks an inclusive range, e.g. "1 ~ 3" parses to start 1 and end 3;
                    // whitespace around each bound is stripped before parsing.
                    int index = string.indexOf('~');
                    if (index != -1) {
                        // 处理范围索引
                        int start = Integer.parseInt(string.substring(0, index).strip());
                        int end = Integer.parseInt(string.substring(index + 1).strip());

                        // These IllegalArgumentExceptions are not caught by the
                        // NumberFormatException handler below, so they reach the caller with their
                        // own message.
                        if (start < 0 || end < 0)
                            throw new IllegalArgumentException("下标不能小于0 " + string);
                        else if (end < start)
                            throw new IllegalArgumentException("结束位置不能小于开始位置 " + string);

                        handlerList.add(new RangeHandler(start, end));
                        continue;
                    }

                    // 处理倍数索引
                    int multiple = 1;
                    // The multiplier is read only when 'n' has text before it: "3n+1" gives 3,
                    // while "n+1" keeps 1 because indexOf returns 0. A string without 'n' leaves
                    // index at -1.
                    if ((index = string.indexOf('n')) > 0) {
                        multiple = Integer.parseInt(string.substring(0, index).strip());
                        if (multiple < 1)
                            throw new IllegalArgumentException("倍数不能小于1 " + string);
                    }

                    int offset = 0;
                    // After the increment, index points just past the 'n' (or at 0 when there is
                    // no 'n'), and any remaining text must start with '+'. Traces: "n" gives
                    // multiple 1 and offset 0; "2n+1" gives 2 and 1; "+3" gives 1 and 3. A bare
                    // "5" is rejected as a syntax error because its first character is not '+'.
                    if (++index < string.length()) {
                        if (string.charAt(index) != '+') throw new NumberFormatException();

                        offset = Integer.parseInt(string.substring(index + 1).strip());
                    }
                    handlerList.add(new MultipleHandler(multiple, offset));
                } catch (NumberFormatException e) {
                    // Parse failures in the bound, multiplier or offset text become a syntax error
                    // that carries the original string.
                    throw new IllegalArgumentException("参数语法错误 " + string);
                }
            } else throw new IllegalArgumentException("参数类型不正确");
        }

        // With one numeric parameter the list is discarded and the index handler alone is used. If
        // other parameters follow, the shortcut is dropped and the number stays in the list as an
        // ordinary handler, so the result becomes a set.
        if (indexHandler != null)
            if (handlerList.size() > 1) indexHandler = null;
            else {
                handlerList.clear();
                handlerList = null;
            }
    }

    /**
     * 执行处理
     * 调用前，确保数据格式正确
     *
     * @param data 数据
     * @return 返回处理编译后的数据
     */
    @Override
    Object execute(StackVariableStorage variableStorage, Object data) {
        // 转换成ArrayList数组
        ArrayList<?> array = Translate.parseArray(data);

        // Single-index form: returns the element itself, or null when the data is not a list or
        // the index is past its end.
        if (indexHandler != null) return indexHandler.get(array);
        if (handlerList.isEmpty()) return null;

        // The set collects matches across handlers: for parameters 0 and 0~1 over [a, b, c], the
        // order is a, b, and the second a is skipped.
        LinkedHashSet<Object> set = new LinkedHashSet<>();
        if (array != null)
            for (Handler handler : handlerList) handler.call(array, set);
        else if (data instanceof HashMap<?, ?> map)
            for (Handler handler : handlerList) handler.call(map, set);

        // An empty match is reported as null rather than as an empty set.
        return set.size() == 0 ? null : set;
    }

    /**
     * 转换成字符串
     *
     * @param string 文档构建器
     */
    @Override
    public void stringify(String before, ExtractStringBuilder string) {
        string.append('[');

        if (indexHandler != null) indexHandler.stringify(string);
        else {
            boolean interval = false;
            for (Handler handler : handlerList) {
                if (interval) string.append(", ");
                int len = string.length();
                handler.stringify(string);
                // A separator is written before the next handler only if this handler appended
                // text, which is measured by comparing the builder length before and after its
                // stringify call.
                interval = string.length() > len;
            }
        }

        string.append(']');
    }

    /**
     * 索引处理
     */
    private static class IndexHandler extends Handler {

        private final int index;

        public IndexHandler(int index) {
            if (index < 0) throw new IllegalArgumentException("下标不能小于0 " + index);
            this.index = index;
        }

        /**
         * 执行索引
         *
         * @param array 数据
         * @param set   元素集合
         */
        @Override
        public void call(ArrayList<?> array, LinkedHashSet<Object> set) {
            // Out-of-range indices add nothing instead of throwing.
            if (index < array.size()) set.add(array.get(index));
        }

        /**
         * 取出元素
         *
         * @param array 数据
         * @return 返回元素 / null
         */
        public Object get(ArrayList<?> array) {
            if (array == null) return null;

            return index >= array.size() ? null : array.get(index);
        }

        /**
         * 转换字符串
         *
         * @param string 字符串构建器
         */
        @Override
        public void stringify(ExtractStringBuilder string) {
            string.append(index);
        }

    }

    /**
     * 范围索引处理
     */
    private static class RangeHandler extends Handler {

        private final int start;
        private final int end;

        /**
         * 创建范围索引处理
         *
         * @param start 开始位置（含）
         * @param end   结束位置（含）
         */
        public RangeHandler(int start, int end) {
            this.start = start;
            this.end = end;
        }

        /**
         * 执行索引
         *
         * @param array 数据
         * @param set   元素集合
         */
        @Override
        public void call(ArrayList<?> array, LinkedHashSet<Object> set) {
            // The end is clamped to the last valid index: 0~5 over three elements yields indices
            // 0, 1 and 2, and a start past the end yields nothing.
            int end = Math.min(array.size() - 1, this.end);

            for (int i = start; i <= end; i++) set.add(array.get(i));
        }

        /**
         * 转换字符串
         *
         * @param string 字符串构建器
         */
        @Override
        public void stringify(ExtractStringBuilder string) {
            string.append(start).append('~').append(end);
        }

    }

    /**
     * 倍数索引处理
     */
    private static class MultipleHandler extends Handler {

        private final int multiple;
        private final int offset;

        /**
         * 创建倍数索引处理
         *
         * @param multiple 倍数
         * @param offset   位置偏移
         */
        public MultipleHandler(int multiple, int offset) {
            this.multiple = multiple;
            this.offset = offset;
        }

        /**
         * 执行索引
         *
         * @param array 数据
         * @param set   元素集合
         */
        @Override
        public void call(ArrayList<?> array, LinkedHashSet<Object> set) {
            // Visits offset, offset+multiple and so on up to the end of the list: multiple 2 and
            // offset 1 over six elements take indices 1, 3 and 5.
            for (int i = offset; i < array.size(); i += multiple) set.add(array.get(i));
        }

        /**
         * 转换字符串
         *
         * @param string 字符串构建器
         */
        @Override
        public void stringify(ExtractStringBuilder string) {
            // Writes back the shortest form the constructor accepts: multiplier 1 and offset 0 are
            // omitted, so (1, 0) prints "n" and (2, 1) prints "2n+1".
            if (multiple != 1) string.append(multiple);
            string.append('n');
            if (offset > 0) string.append('+').append(offset);
        }

    }

    /**
     * 索引处理器
     */
    private static abstract class Handler {

        /**
         * 执行索引
         *
         * @param array 数据
         * @param set   元素集合
         */
        public void call(ArrayList<?> array, LinkedHashSet<Object> set) {
        }

        /**
         * 执行索引
         *
         * @param map 数据
         * @param set 元素集合
         */
        public void call(HashMap<?, ?> map, LinkedHashSet<Object> set) {
        }

        /**
         * 转换字符串
         *
         * @param string 字符串构建器
         */
        public abstract void stringify(ExtractStringBuilder string);

    }

}
