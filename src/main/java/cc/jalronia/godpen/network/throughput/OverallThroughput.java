/*
 * Combines separate read and write counters: each stream passed to count goes to the matching
 * counter, and size reports their sum while readSize and writeSize report each side alone.
 */
package cc.jalronia.godpen.network.throughput;

import java.io.InputStream;
import java.io.OutputStream;

public class OverallThroughput implements Throughput {

    private final ReadThroughput readThroughput = new ReadThroughput();
    private final WriteThroughput writeThroughput = new WriteThroughput();

    /**
     * Input streams counted here affect only readSize and size, never writeSize.
     */
    public InputStream count(InputStream input) {
        return readThroughput.count(input);
    }

    public OutputStream count(OutputStream output) {
        return writeThroughput.count(output);
    }

    @Override
    public long size() {
        return readThroughput.size() + writeThroughput.size();
    }

    public long readSize() {
        return readThroughput.size();
    }

    public long writeSize() {
        return writeThroughput.size();
    }
}
