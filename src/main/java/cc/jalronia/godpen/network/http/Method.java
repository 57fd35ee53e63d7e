/*
 * Request method names that Request's first-line parser matches against.
 */
package cc.jalronia.godpen.network.http;

public enum Method {
    GET,
    POST,
    PUT,
    DELETE,
    OPTIONS,
    HEAD,
    CONNECT,
    TRAC,
}
