/*
 * Declares a key-value store for script variables that can be emptied as a whole.
 */
package cc.jalronia.godpen.analysis.html.extract;

public interface AbstractVariableStorage {

  void setVariable(String key, Object value);

  Object getVariable(String key);

  void clearVariableStorage();

}
