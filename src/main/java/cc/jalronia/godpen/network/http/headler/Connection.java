/*
 * Named options for the Connection header: keep-alive or close.
 */
package cc.jalronia.godpen.network.http.headler;

public enum Connection {
    KEEP_ALIVE,
    CLOSE,
}
