/*
 * Wraps an arbitrary Java object and reads or writes its members by name. It does this through an
 * ObjectReflect built for the object's runtime class. Index access and removal are not supported
 * and return false or null.
 */
package cc.jalronia.godpen.analysis.json;

import cc.jalronia.godpen.reflect.ObjectReflect;
import cc.jalronia.godpen.reflect.ObjectReflectBuild;

import java.util.ArrayList;
import java.util.HashMap;

public final class JsonObject extends Json {


    private Object object;

    /**
     * This is rebuilt on every setObject call, so it follows the class of the object currently
     * held.
     */
    private ObjectReflect<?> reflect;



    JsonObject(Object object) {
        setObject(object);
    }


    @Override
    public Object getObject() {
        return object;
    }

    @Override
    boolean setObject(Object data) {
        // Unlike the other nodes, any data is accepted and true is returned. A null argument
        // throws NullPointerException at getClass.
        object = data;
        reflect = ObjectReflectBuild.create(object.getClass());
        return true;
    }

    @Override
    boolean setValue(String key, Object value) {
        // The result of ObjectReflect.set is passed through unchanged.
        return reflect.set(object, key, value);
    }

    @Override
    boolean setValue(int index, Object value) {
        return false;
    }

    @Override
    Object getValue(String key) {
        return reflect.get(object, key);
    }

    @Override
    Object getValue(int index) {
        return null;
    }

    @Override
    public Object removeValue(String key) {
        return null;
    }

    @Override
    public Object removeValue(int index) {
        return null;
    }

    @Override
    Boolean getBooleanValue() {
        return null;
    }

    @Override
    Number getNumberValue() {
        return null;
    }

    @Override
    CharSequence getCharSequenceValue() {
        return null;
    }

    @Override
    public HashMap<String, Object> getHashMap() {
        // The map is produced by ObjectReflect from the held object's members.
        return reflect.getHashMap(object);
    }

    @Override
    public ArrayList<Object> getArrayList() {
        return null;
    }

}
