package cc.jalronia.godpen.content.json;

import java.util.Map;

/**
 * 集合创建类
 */
public interface MapCreate {

    <K, V> Map<K, V> create();

}
