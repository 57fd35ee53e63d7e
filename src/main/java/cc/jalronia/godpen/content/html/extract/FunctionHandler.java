/*
 * Base for script functions. stringifyFunction returning false lets FunctionDefinition print
 * name(params).
 */
package cc.jalronia.godpen.content.html.extract;

public class FunctionHandler extends HandlerNode {

    @Override
    public void stringify(String before, ExtractStringBuilder string) {
        this.stringifyFunction(string);
    }

    public boolean stringifyFunction(ExtractStringBuilder string) {
        return false;
    }
}
