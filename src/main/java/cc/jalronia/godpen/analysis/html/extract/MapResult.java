/*
 * String-keyed map type that Structure builds for keyed results and merges.
 */
package cc.jalronia.godpen.analysis.html.extract;

import java.util.HashMap;

public class MapResult extends HashMap<String, Object> {
}
