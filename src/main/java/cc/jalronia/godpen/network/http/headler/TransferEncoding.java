/*
 * Named Transfer-Encoding option; chunked is its only value.
 */
package cc.jalronia.godpen.network.http.headler;

public enum TransferEncoding {
    CHUNKED,
}
