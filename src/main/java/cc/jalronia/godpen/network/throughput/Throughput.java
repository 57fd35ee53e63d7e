/*
 * Contract for types that report a single size value as a long.
 */
package cc.jalronia.godpen.network.throughput;

public interface Throughput {
    long size();
}
