/*
 * Parses a sample selector string and prints its text form.
 */
package cc.jalronia.godpen.analysis.css;

public class Test {
    public static void main(String[] args) {
        Selector selector = Selector.parse("#a * *");
        System.out.println(selector);
    }
}
