/*
 * Runs an extraction script against a saved HTML page and prints the outcome.
 */
package cc.jalronia.godpen.analysis.html.extract;

import cc.jalronia.godpen.file.SuperFile;

import java.io.File;
import java.io.IOException;

/**
 * 测试
 */
public class Test {

    public static void main(String[] args) throws IOException {
        String html = SuperFile.readText(new File("D:/konachan.html"));

        test(html, true);
    }

    private static void test(String html, boolean isPrint) {
        // The script uses keyed blocks, per-element '=>' calls and index pseudo-classes such as
        // [0~2].
        Extract extract = Extract.parse("tags=#tag-sidebar li=>{\n\tname = a:[1] -> text()\n\tcount = .post-count -> text()\n}\nlist = \"#post-list-posts li .thumb\" => {\n  \tsrc = att(\"href\");cover = img => att(src )\n}:[0~2]\n#paginator -> a, em {\n    total = max(int)\n    next = &.next_page => att(\"href\"):[0]\n}\n");

        String stringify = extract.toString();
        // Checks that printing and re-parsing is stable: the text of the re-parsed script must
        // equal the first printing.
        boolean isEquals = stringify.equals(Extract.parse(stringify).toString());

        if (!isPrint) return;

        System.out.println(stringify);
        System.out.println(isEquals);

        // Prints the data extracted from the page as formatted JSON.
        System.out.println(extract.getJson(html).stringifyFormat());
    }

}
