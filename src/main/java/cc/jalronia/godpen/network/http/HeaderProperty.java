/*
 * Contract for a typed header value: parse, test, clear, render.
 */
package cc.jalronia.godpen.network.http;

public abstract class HeaderProperty<T> {

    abstract void set(String value);

    abstract boolean isEmpty();

    abstract void clear();

    abstract String stringify();

}
