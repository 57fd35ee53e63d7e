/*
 * Declares a lookup returning a HeaderProperty for a given AbstractHeader.
 */
package cc.jalronia.godpen.network.http;

public interface HeaderInterceptor {

    HeaderProperty<?> get(AbstractHeader abstractHeader);

}
