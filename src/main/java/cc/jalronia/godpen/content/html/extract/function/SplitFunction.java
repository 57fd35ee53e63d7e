/*
 * Splits a string by one separator, or by several separators applied in turn so that each later
 * separator cuts every piece left by the earlier ones, with N.split making each cut. The
 * constructor that ran decides which of the two fields is non-null, and handler branches on that.
 */
package cc.jalronia.godpen.content.html.extract.function;

import cc.jalronia.godpen.content.html.extract.FunctionHandler;
import cc.jalronia.godpen.util.N;

import java.util.LinkedList;

/**
 * 函数: 分割
 *
 */
public class SplitFunction extends FunctionHandler {

    private final String intervalSingle;

    private final String[] intervalArray;

    /**
     * 一次分割
     *
     * @param interval 分割符
     */
    public SplitFunction(final String interval) {
        if (interval.length() == 0)
            throw new NullPointerException("分割符不能为空");
        intervalSingle = interval;
        intervalArray = null;
    }

    /**
     * 多次分割，第一个索引为最先分割
     *
     * @param interval 分割符，可以传递多个
     */
    public SplitFunction(final String... interval) {
        if (interval.length == 0)
            throw new NullPointerException("分割符不能为空");
        for (final String s : interval) {
            if (s == null || s.length() == 0)
                throw new NullPointerException("分割符不能为空");
        }
        intervalSingle = null;
        intervalArray = interval;
    }

    @Override
    protected Object handler(String string) {
        if (intervalSingle != null)
            return N.split(string, intervalSingle);

        var pieces = new LinkedList<String>();
        pieces.addLast(string);
        for (final String separator : intervalArray) {
            var len = pieces.size();
            // len is read before the pass, so only the pieces present when the pass starts are
            // taken off the front, and their parts are appended at the back, which keeps the
            // order: "a,b;c" split by "," then ";" goes from [a,b;c] to [a, b;c] to [a, b, c].
            while (--len >= 0) {
                string = pieces.removeFirst();
                for (final String split : N.split(string, separator))
                    pieces.addLast(split);
            }
        }
        return pieces.toArray(new String[0]);
    }

}
