/*
 * Counts bytes read through any stream wrapped by count into one shared atomic total, so streams
 * on several threads can add to it at once.
 */
package cc.jalronia.godpen.network.throughput;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 读取流量统计，所有经count包装的输入流共用一个总数
 */
public class ReadThroughput implements Throughput {

    private final AtomicLong size = new AtomicLong();

    public InputStream count(InputStream input) {
        return new FilterInputStream(input) {
            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b != -1) size.incrementAndGet();
                return b;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                // A return of -1 at end of stream, or of 0, adds nothing; only bytes actually
                // delivered are counted.
                if (n > 0) size.addAndGet(n);
                return n;
            }
        };
    }

    @Override
    public long size() {
        return size.get();
    }
}
