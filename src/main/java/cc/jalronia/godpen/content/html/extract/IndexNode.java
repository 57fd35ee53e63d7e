/*
 * Selects elements from an array or map using parameters parsed once in the constructor into
 * handlers: plain indexes, string keys, inclusive ranges such as 1~3 and stepped patterns such as
 * 4n+2. When the parameters reduce to one plain index or one key, execute returns that single
 * element directly. Otherwise each handler adds positions or keys to an ordered set, and the
 * matching values are gathered into an ArrayResult. Index, range and pattern handlers ignore maps,
 * and the key handler ignores arrays.
 */
package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.json.Json;
import cc.jalronia.godpen.content.json.Translate;
import cc.jalronia.godpen.content.text.Params;
import cc.jalronia.godpen.content.text.ParamsValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * 索引获取节点
 */
public class IndexNode extends Node {
    /**
     * Handlers in parameter order; set to null when the only parameter is one plain index or one
     * key, which is then kept in the field below.
     */
    private LinkedList<Handler> handlerList = new LinkedList<>();
    /**
     * Hold the last plain index and last key seen; both are cleared when more than one handler
     * exists, so a non-null value means it is the only parameter.
     */
    private IndexHandler indexHandler;
    private KeyHandler keyHandler;

    /**
     * 解析索引参数生成内部索引
     * @param params 索引参数列表
     */
    public IndexNode(Params params) throws IllegalArgumentException {
        // An absent or empty parameter list is rejected before any handler is built.
        if (params == null || params.size() == 0) throw new NullPointerException("参数不能为空");
        for (ParamsValue paramsValue : params) {
            String text = paramsValue.value();
            // String parameters always become map keys, even when their text looks like a number.
            if (paramsValue.isString()) {
                handlerList.add(this.keyHandler = new KeyHandler(text));
                continue;
            }

            // A bare integer such as "3" becomes a plain index; a negative one is rejected.
            try {
                // 优先进行数字转换
                handlerList.add(this.indexHandler = new IndexHandler(Integer.parseInt(text)));
            } catch (NumberFormatException e1) {
                // Empty text fails the integer parse, so it is caught here before the range or
                // pattern parsing.
                if (text.length() == 0) throw new IllegalArgumentException("参数不能为空");

                try {
                    // Range form, inclusive at both ends: "1~3" selects indexes 1, 2 and 3; spaces
                    // around either bound are stripped.
                    int index = text.indexOf('~');
                    if (index != -1) {
                        int start = Integer.parseInt(text.substring(0, index).strip());
                        int end = Integer.parseInt(text.substring(index + 1).strip());
                        if (start < 0 || end < 0) throw new IllegalArgumentException("下标不能小于0 " + text);
                        if (end < start) throw new IllegalArgumentException("结束位置不能小于开始位置 " + text);
                        handlerList.add(new RangeHandler(start, end));
                        continue;
                    }

                    // Pattern form: the digits before 'n' give the step, which stays 1 when 'n' is
                    // first or absent; "4n+2" gives step 4.
                    int multiple = 1, offset;
                    index = text.indexOf('n');
                    if (index > 0) {
                        multiple = Integer.parseInt(text.substring(0, index).strip());
                        if (multiple < 1) throw new IllegalArgumentException("倍数不能小于1 " + text);
                    }

                    offset = 0;
                    // Moves past 'n'; with no 'n' indexOf gave -1, so this becomes 0 and text such
                    // as "+2" reads as step 1, offset 2. Whatever follows must start with '+':
                    // "4n+2" yields offset 2, while "n" leaves offset 0.
                    index++;
                    if (index < text.length()) {
                        if (text.charAt(index) != '+') throw new IllegalArgumentException("参数语法错误 " + text);
                        offset = Integer.parseInt(text.substring(index + 1).strip());
                    }
                    // Trace for "4n+2" on a 10-element array: positions 2 and 6 are selected,
                    // since 10 is past the end.
                    handlerList.add(new MultipleHandler(multiple, offset));
                } catch (NumberFormatException e2) {
                    // 无法解析将抛出异常
                    throw new IllegalArgumentException("参数语法错误 " + text);
                }
            }
        }

        // Exactly one parameter that is a plain index or a key drops the list for the direct path;
        // with several parameters both fields are cleared so execute walks the list.
        if (indexHandler != null || keyHandler != null) {
            if (handlerList.size() > 1) {
                indexHandler = null;
                keyHandler = null;
            } else {
                handlerList.clear();
                handlerList = null;
            }
        }
    }

    @Override
    Object execute(StackVariableStorage variable, Object value) {
        // Translate.parseArrayList decides whether the input counts as an array; anything else
        // must be a HashMap or the result is null.
        ArrayList<?> array = Translate.parseArrayList(value);
        LinkedHashSet<Object> sets;

        if (array != null) {
            // Single plain index: the element itself is returned, not wrapped, or null when out of
            // bounds.
            if (indexHandler != null) return indexHandler.get(array);
            // 仅有单个 key 索引时不适用于数组
            if (handlerList == null) return null;
            // The handlers pick positions: LinkedHashSet keeps first-seen order and takes each
            // index once, so "[0, 0~1]" yields elements 0 and 1 once each, while equal values at
            // different indices stay apart. Key handlers add nothing for arrays.
            sets = new LinkedHashSet<>();
            for (Handler handler : handlerList) {
                handler.call(array, sets);
            }
        } else if (value instanceof HashMap<?, ?> map) {
            // Single key: the raw map value, possibly null; a list with keys instead keeps only
            // keys whose values are non-null.
            if (keyHandler != null) return keyHandler.get(map);
            // 仅有单个下标索引时不适用于 Map
            if (handlerList == null) return null;
            sets = new LinkedHashSet<>();
            for (Handler handler : handlerList) {
                handler.call(map, sets);
            }
        } else return null;

        // No matched position yields null rather than an empty ArrayResult.
        if (sets.size() == 0) return null;
        ArrayResult result = new ArrayResult(sets.size());
        // Positions are Integer indexes for arrays and keys for maps, so each is looked up in its
        // matching source.
        for (Object position : sets) result.add(array != null ? array.get((Integer) position) : ((HashMap<?, ?>) value).get(position));
        return result;
    }

    @Override
    public void stringify(String before, ExtractStringBuilder s) {
        s.append('[');
        if (indexHandler != null) {
            indexHandler.stringify(s);
        } else if (keyHandler != null) {
            keyHandler.stringify(s);
        } else {
            boolean interval = false;
            for (Handler handler : handlerList) {
                if (interval) s.append(", ");
                int len = s.length();
                handler.stringify(s);
                // A separator goes before the next handler only if the previous one appended text.
                interval = s.length() > len;
            }
        }
        s.append(']');
    }

    /*
        内部索引处理
     */

    private static class IndexHandler extends Handler {
        private final int index;

        public IndexHandler(int index) {
            if (index < 0) throw new IllegalArgumentException("下标不能小于0 " + index);
            this.index = index;
        }

        @Override
        public void call(ArrayList<?> array, LinkedHashSet<Object> sets) {
            // Out-of-range indexes are skipped instead of throwing.
            if (index < array.size()) sets.add(index);
        }

        public Object get(ArrayList<?> array) {
            if (array == null) return null;
            else return index >= array.size() ? null : array.get(index);
        }

        @Override
        public void stringify(ExtractStringBuilder s) {
            s.append(index);
        }
    }

    private static class RangeHandler extends Handler {
        private final int start, end;

        public RangeHandler(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public void call(ArrayList<?> array, LinkedHashSet<Object> sets) {
            // The end is clipped to the last index, so "2~100" on a 5-element array adds 2, 3 and
            // 4; a start past the end adds nothing.
            int last = Math.min(array.size() - 1, this.end);
            for (int i=start; i<=last; i++) {
                sets.add(i);
            }
        }

        @Override
        public void stringify(ExtractStringBuilder s) {
            s.append(start).append('~').append(end);
        }
    }

    private static class KeyHandler extends Handler {
        private final String key;

        public KeyHandler(String key) {
            this.key = key;
        }

        @Override
        public void call(HashMap<?, ?> map, LinkedHashSet<Object> sets) {
            // A key whose value is null or missing is not added.
            if (map.get(key) != null) sets.add(key);
        }

        public Object get(HashMap<?, ?> map) {
            return map.get(key);
        }

        @Override
        public void stringify(ExtractStringBuilder s) {
            // Keys are written in JSON string form, setting them apart from numeric indexes.
            s.append(Json.stringify(key));
        }
    }

    /**
     * 倍乘处理器
     *
     * eg: 4n+2
     *     4n    进行倍乘
     *     n+2   进行倍乘
     */
    private static class MultipleHandler extends Handler {
        private final int multiple, offset;

        /**
         * 倍乘处理器
         * @param multiple 倍乘,如果希望获取全部 multiple 保持 "1"
         * @param offset  偏移
         */
        public MultipleHandler(int multiple, int offset) {
            this.multiple = multiple;
            this.offset = offset;
        }

        @Override
        public void call(ArrayList<?> array, LinkedHashSet<Object> sets) {
            // Walks from the offset in steps of multiple; the constructor only builds steps of at
            // least 1, so the loop ends.
            for (int i=offset; i<array.size(); i+=multiple) {
                sets.add(i);
            }
        }

        @Override
        public void stringify(ExtractStringBuilder s) {
            // Short form: step 1 is omitted and a zero offset dropped, so (1, 0) prints "n" and
            // (4, 2) prints "4n+2".
            if (multiple != 1) s.append(multiple);

            s.append('n');
            if (offset > 0) s.append('+').append(offset);
        }
    }

    private static abstract class Handler {
        public abstract void stringify(ExtractStringBuilder s);
        /**
         * These no-op overloads let each handler serve only arrays or only maps.
         */
        public void call(ArrayList<?> array, LinkedHashSet<Object> sets) {}
        public void call(HashMap<?, ?> map, LinkedHashSet<Object> sets) {}
    }
}
