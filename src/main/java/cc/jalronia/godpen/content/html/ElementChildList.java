/*
 * Extends ElementList so each added element that has an id is also indexed by it, letting get(id)
 * return the first element stored under that id.
 */
package cc.jalronia.godpen.content.html;

/**
 * 元素子元素列表
 */
public class ElementChildList extends ElementList {

    private final ElementMap idMap = new ElementMap(ElementMap.ElementType.ELEMENT);

    @Override
    void add(Element element) {
        String id = element.getId();
        if (id != null)
            idMap.add(id, element);
        super.add(element);
    }

    @Override
    public Element get(String id) {
        return idMap.get(id).get(0);
    }
}
