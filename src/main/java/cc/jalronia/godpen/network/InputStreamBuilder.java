/*
 * Joins a queue of input streams into one stream. The append methods add single bytes, byte arrays
 * or streams to the tail. Reads drain the head stream and drop it once it reports end of stream,
 * passing it to an optional removal callback. available sums what every queued stream reports, and
 * close closes and removes each stream still queued.
 */
package cc.jalronia.godpen.network;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * 简单的输入流构造器。
 */
public class InputStreamBuilder extends InputStream {
    private final LinkedList<InputStream> list;
    private OnRemove onRemove;

    public InputStreamBuilder() {
        list = new LinkedList<>();
    }

    public void append(int data) {
        append(new byte[]{(byte)data});
    }

    public void append(byte[] data) {
        if(data == null) throw new NullPointerException("字节数组不能为空");
        // Empty arrays are skipped, so no stream that is exhausted from the start enters the
        // queue.
        if(data.length == 0) return;
        append(new ByteArrayInputStream(data));
    }

    public void append(InputStream stream) {
        if(stream == null) throw new NullPointerException("输入流不能为空");
        list.add(stream);
    }

    public InputStream get() {
        // With exactly one stream queued, the caller gets that stream itself, so reads through it
        // never remove it or fire the removal callback.
        return list.size() == 1 ? list.get(0) : this;
    }

    public InputStream get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public int available() throws IOException {
        int result = 0;
        for(InputStream stream : list) {
            result += stream.available();
        }
        return result;
    }

    public int read() throws IOException {
        while (!list.isEmpty()) {
            int data = list.getFirst().read();
            if (data != -1) return data;
            // A stream is removed only after it returns -1, so a stream that is merely slow stays
            // at the head.
            InputStream stream = list.removeFirst();
            if(onRemove != null) {
                onRemove.onRemove(stream);
            }
        }
        return -1;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len < -1) throw new IOException("len < 0");
        int result = len;
        // Streams are read in order until len bytes are copied or the queue empties. For example,
        // with len 10 and 4 bytes left in a single stream, the first read gives 4, the next gives
        // -1 and removes the stream, and the loop ends with len 6.
        while (len > 0 && !list.isEmpty()) {
            int read = list.getFirst().read(b, off, len);
            if (read == -1) {
                InputStream stream = list.removeFirst();
                if(onRemove != null) {
                    onRemove.onRemove(stream);
                }
                continue;
            }
            len -= read;
            off += read;
        }
        result -= len;
        // Returns the bytes copied (10 - 6 = 4 in the example) and gives -1 only when nothing was
        // copied and no stream remains.
        return result == 0 && list.isEmpty() ? -1 : result;
    }

    public void clear() {
        // Drops every stream without closing it and without calling the removal callback.
        list.clear();
    }

    public void close() {
        while(!list.isEmpty()) {
            try {
                // A failed close is ignored so that the remaining streams are still closed and
                // removed.
                list.removeFirst().close();
            } catch (IOException ignored) { }
        }
    }

    /**
     * 设置移除时回调。
     */
    public void setRemoveCallback(OnRemove onRemove) {
        this.onRemove = onRemove;
    }

    /**
     * 获得移除时回调。
     */
    public OnRemove getRemoveCallback() {
        return this.onRemove;
    }

    public interface OnRemove {
        void onRemove(InputStream stream);
    }
}
