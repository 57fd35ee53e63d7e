package cc.jalronia.godpen.content.html.extract;

import java.util.HashMap;

/**
 * Map 结果
 */
public class MapResult extends HashMap<String, Object> {
}
