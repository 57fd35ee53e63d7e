/*
 * Named compression schemes for Content-Encoding: gzip and deflate.
 */
package cc.jalronia.godpen.network.http.headler;

public enum ContentEncoding {
    GZIP,
    DEFLATE,
}
