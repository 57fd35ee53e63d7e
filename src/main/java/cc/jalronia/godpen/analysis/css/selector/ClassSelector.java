/*
 * Matches elements by class name, which is trimmed and lower-cased on construction. Searching uses
 * getElementsByClassName below the given element, and filtering checks whether the element's own
 * class names contain it.
 */
package cc.jalronia.godpen.analysis.css.selector;

import cc.jalronia.godpen.analysis.css.ClassName;
import cc.jalronia.godpen.analysis.html.Element;
import cc.jalronia.godpen.analysis.html.ElementList;

import java.util.Queue;

/**
 * 类名选择器，标签属性选择器，以"."开头，后边跟着类名。
 * 例如：
 * <pre>{@code .a}</pre>
 */
public class ClassSelector extends SelectorNode {
    // 类名
    private final ClassName className;

    /**
     * 创建一个类名选择器
     *
     * @param className 需要选择的类名
     */
    public ClassSelector(String className) {
        // Blank or null names are rejected with NullPointerException, and " Foo " is stored as
        // foo.
        if (className == null || (className = className.trim().toLowerCase()).length() == 0) {
            throw new NullPointerException("className不能为空");
        }
        this.className = new ClassName(className);
    }

    @Override
    public void selectElement(Element element, Queue<Element> elements) {
        ElementList elementList = element.getElementsByClassName(this.className);
        if (elementList.isEmpty()) return;
        for (Element child : elementList) {
            elements.add(child);
        }
    }

    @Override
    public void matchingElement(Element element, Queue<Element> elements) {
        // Only the element itself is tested here; its descendants are left to selectElement.
        if (element.getClassName().contains(this.className)) {
            elements.add(element);
        }
    }

    @Override
    public void stringify(StringBuilder string) {
        string.append('.').append(this.className);
    }
}
