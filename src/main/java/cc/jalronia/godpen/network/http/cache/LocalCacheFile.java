/*
 * Holds the in-memory index for one cache directory, mapping each file name minus ".cache" to its
 * CacheFile, and is shared by the HttpLocalCache handles on that directory. reload rebuilds the
 * index from disk, deleting expired or unreadable files as it goes. checkCachePath makes sure the
 * directory exists before reads and writes.
 */
package cc.jalronia.godpen.network.http.cache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

class LocalCacheFile extends HashMap<String, CacheFile> {

    static final String FILE_POSTFIX = ".cache";

    /**
     * The map itself has no synchronization. reload holds this lock, and so do HttpLocalCache's
     * get, set and deleteAll.
     */
    final Object lock = new Object();

    final File rootFile;

    final String rootPath;

    int referenceCount;

    LocalCacheFile(File rootFile, String rootPath) {
        this.rootFile = rootFile;
        this.rootPath = rootPath;
    }

    public void reload() throws IOException {
        // A missing directory leaves the current entries untouched instead of clearing them.
        if (!rootFile.exists()) {
            return;
        }
        synchronized (lock) {
            String[] files = rootFile.list();
            if (files == null) {
                return;
            }
            long nowTime = System.currentTimeMillis();
            // The index is cleared only after the listing succeeds.
            clear();
            for (String fileName : files) {
                if (fileName.endsWith(FILE_POSTFIX)) {
                    File file = new File(rootPath + '/' + fileName);
                    if (file.isFile()) {
                        boolean isDelete = false;
                        try {
                            CacheFile cacheFile = CacheFile.create(file);
                            if (cacheFile.isOutmoded(nowTime)) {
                                isDelete = true;
                            } else {
                                // "abc.cache" becomes the key "abc", the same id HttpLocalCache
                                // derives from a URL.
                                String key = fileName.substring(0, fileName.length() - FILE_POSTFIX.length());
                                this.put(key, cacheFile);
                            }
                        } catch (IOException e) {
                            isDelete = true;
                        }
                        // A file that cannot be deleted aborts the reload and leaves the index
                        // only partly rebuilt.
                        if (isDelete && !file.delete()) {
                            throw new IOException("\u65e0\u6548\u7f13\u5b58\u6587\u4ef6\u5220\u9664\u5931\u8d25\uff1apath = " + file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    void checkCachePath() throws IOException {
        // If the path exists as a regular file, mkdirs fails and this throws.
        if (!rootFile.isDirectory() && !rootFile.mkdirs()) {
            throw new IOException("\u7f13\u5b58\u6587\u4ef6\u5939\u521b\u5efa\u5931\u8d25\uff1apath = " + rootFile.getAbsolutePath());
        }
    }

    /**
     * 获取缓存路径
     * @return 缓存路径
     */
    public File getCachePath() {
        return rootFile;
    }

}
