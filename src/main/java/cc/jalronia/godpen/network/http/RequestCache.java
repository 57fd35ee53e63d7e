/*
 * Stores byte payloads as files under a root directory, each file named by N.md5 of a URL's UTF-8
 * bytes. The constructor deletes files at least seven days old and records the remaining names in
 * fileSet. get answers only for names in that set whose file still exists, and set writes the file
 * and records its name.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.file.SuperFile;
import cc.jalronia.godpen.util.N;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Objects;

public class RequestCache {
    private final File root;
    private final HashSet<String> fileSet = new HashSet<>();

    public RequestCache() {
        this(new File("C:/ProgramData/Godpen/cache"));
    }

    public RequestCache(final File root) {
        if (!root.isDirectory() && !root.mkdirs())
            throw new IllegalArgumentException("文件夹创建失败");

        this.root = root;

        final long time = System.currentTimeMillis();
        // 604,800,000 ms, which is seven days; the product fits in an int before it is widened to
        // long.
        final long maxAge = 60 * 60 * 24 * 7 * 1000;

        for (String s : Objects.requireNonNull(root.list())) {
            final File file = new File(this.root + "/" + s);

            if (!file.isFile()) continue;

            if (time - file.lastModified() >= maxAge)
                try {
                    // If deletion fails, the old file is kept and recorded like a fresh one.
                    if (file.delete()) continue;
                } catch (Exception ignored) {
                }

            fileSet.add(s);
        }
    }

    public void set(String url, final byte[] data) {
        if (url == null) throw new NullPointerException("URL不能为空");

        url = N.md5(url.getBytes(StandardCharsets.UTF_8));
        final File file = new File(root + "/" + url);

        try {
            // The name is recorded even if the write fails; get then drops it when no file exists.
            SuperFile.write(file, data);
        } catch (IOException ignored) {
        }

        synchronized (fileSet) {
            fileSet.add(url);
        }
    }

    public byte[] get(String url) {
        if (url == null) throw new NullPointerException("URL不能为空");

        url = N.md5(url.getBytes(StandardCharsets.UTF_8));
        final File file;

        synchronized (fileSet) {
            if (!fileSet.contains(url)) return null;

            file = new File(root + "/" + url);

            // A file removed from disk after it was recorded is dropped from the set here.
            if (!file.isFile()) {
                fileSet.remove(url);
                return null;
            }
        }

        try {
            // Reading happens outside the lock, and a read error is answered like a cache miss.
            return SuperFile.read(file);
        } catch (IOException e) {
            return null;
        }
    }

    public File getRoot() {
        return root;
    }

    public void clear() {
        final File[] files = root.listFiles();

        if (files == null || files.length == 0) return;

        // More than 100 files passes 30 to threadDeleteList, otherwise 3. fileSet is left as is,
        // and get drops names whose files are gone.
        SuperFile.threadDeleteList(files.length > 100 ? 30 : 3, root.listFiles());
    }
}
