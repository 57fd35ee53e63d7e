/*
 * Counts bytes written through any stream wrapped by count into one shared atomic total that size
 * reports.
 */
package cc.jalronia.godpen.network.throughput;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 写入流量统计，所有经count包装的输出流共用一个总数
 */
public class WriteThroughput implements Throughput {

    private final AtomicLong size = new AtomicLong();

    public OutputStream count(OutputStream output) {
        return new FilterOutputStream(output) {
            @Override
            public void write(int b) throws IOException {
                out.write(b);
                size.incrementAndGet();
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Writes to the wrapped stream directly, because calling super here would route
                // each byte through the overridden write(int) and count it twice. The count is
                // added only after the write returns.
                out.write(b, off, len);
                size.addAndGet(len);
            }
        };
    }

    @Override
    public long size() {
        return size.get();
    }
}
