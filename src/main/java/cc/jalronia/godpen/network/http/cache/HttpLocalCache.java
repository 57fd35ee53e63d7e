/*
 * Manages a directory of cached HTTP responses, each stored under the MD5 of its trimmed URL.
 * create shares one LocalCacheFile per absolute path among all handles and counts them. close
 * drops a handle, and the last close removes the shared index and empties it, leaving the files on
 * disk. get looks in the in-memory index first and then on disk. set registers a CacheFile in the
 * index and writes the response through it.
 */
package cc.jalronia.godpen.network.http.cache;

import cc.jalronia.godpen.network.http.Response;
import cc.jalronia.godpen.util.N;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 本地缓存文件夹存放的都是缓存文件，以MD5形成URL的数据摘要作为缓存文件名，防止URL中带有特殊符号影响文件的存放<br>
 * 本地缓存文件夹中对缓存文件的数量不作限制
 */
public class HttpLocalCache {

    /**
     * One LocalCacheFile per absolute directory path is shared by all handles on it. Its
     * referenceCount field counts the open handles and is changed only under this map's lock.
     */
    private static final HashMap<String, LocalCacheFile> localCacheFileMap = new HashMap<>();

    /**
     * Guards only the isClose flip in close.
     */
    private final Object lock = new Object();

    /**
     * Set to null by close.
     */
    private LocalCacheFile localCacheFile;

    private boolean isClose;

    private HttpLocalCache(LocalCacheFile localCacheFile) {
        this.localCacheFile = localCacheFile;
    }

    public static HttpLocalCache create(File file) {
        if (file == null) {
            throw new NullPointerException("\u8def\u5f84\u4e0d\u80fd\u4e3a\u7a7a");
        }
        String path = file.getAbsolutePath();
        synchronized (localCacheFileMap) {
            LocalCacheFile localCacheFile = localCacheFileMap.get(path);
            if (localCacheFile == null) {
                localCacheFile = new LocalCacheFile(file, path);
                try {
                    // Failures are ignored, so a handle is still returned when stale files cannot
                    // be removed.
                    localCacheFile.reload();
                } catch (IOException e) {
                    // ignore
                }
                localCacheFileMap.put(path, localCacheFile);
            }
            // Counts every handle, the first one included, which matches the decrement in close.
            localCacheFile.referenceCount++;
            return new HttpLocalCache(localCacheFile);
        }
    }

    /**
     * 获取缓存路径
     * @return 缓存路径
     */
    public File getCachePath() {
        return localCacheFile.getCachePath();
    }

    /**
     * 重新加载
     */
    public void reload() {
        if (isClose) {
            throw new NullPointerException("\u5f53\u524d\u672c\u5730\u7f13\u5b58\u5df2\u5173\u95ed");
        }
        try {
            localCacheFile.reload();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * 获取指定URL缓存内容
     * @param url URL
     * @return 指定URL缓存内容，如果缓存中不存在指定URL则返回null
     */
    public CacheFile get(String url) {
        if (isClose) {
            throw new NullPointerException("\u5f53\u524d\u672c\u5730\u7f13\u5b58\u5df2\u5173\u95ed");
        }
        // Trimming means " a " and "a" map to the same cache file.
        if (url == null || (url = url.trim()).length() == 0) {
            return null;
        }
        String id = N.md5(url);
        CacheFile storageFile;
        synchronized (localCacheFile.lock) {
            try {
                // This creates the directory if it is missing. A directory that cannot be created
                // counts as a miss.
                localCacheFile.checkCachePath();
            } catch (IOException e) {
                return null;
            }
            storageFile = localCacheFile.get(id);
        }
        // The in-memory entry wins. Otherwise the file is read from disk, and that result is not
        // added to the map. An outmoded entry is a miss.
        if (storageFile != null) {
            return storageFile.isOutmoded(System.currentTimeMillis()) ? null : storageFile;
        }
        File file = new File(getFilePath(id));
        // 检查文件
        if (!file.isFile()) {
            return null;
        }
        try {
            storageFile = CacheFile.create(file);
            return storageFile.isOutmoded(System.currentTimeMillis()) ? null : storageFile;
        } catch (IOException e) {
            // A malformed file is deleted so it is not parsed again. The result is a miss whether
            // or not the deletion succeeds.
            if (!file.delete()) {
                return null;
            }
            return null;
        }
    }

    /**
     * 设置URL缓存内容
     * @param url URL
     * @param response 响应对象
     * @param time 缓存时间（单位：秒）
     */
    public CacheFile set(String url, Response response, int time) throws IOException {
        if (isClose) {
            throw new NullPointerException("\u5f53\u524d\u672c\u5730\u7f13\u5b58\u5df2\u5173\u95ed");
        }
        if (url == null || (url = url.trim()).length() == 0) {
            throw new NullPointerException("URL\u4e0d\u80fd\u4e3a\u7a7a");
        }
        if (response == null) {
            throw new NullPointerException("\u54cd\u5e94\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a");
        }
        // A time of 0 means "do not cache": nothing is written and null is returned.
        if (time == 0) {
            return null;
        }
        if (time < 0) {
            throw new IllegalArgumentException("\u7f13\u5b58\u65f6\u95f4\u4e0d\u80fd\u5c0f\u4e8e0");
        }
        String id = N.md5(url);
        File file = new File(getFilePath(id));
        CacheFile cacheFile;
        synchronized (localCacheFile.lock) {
            try {
                localCacheFile.checkCachePath();
            } catch (IOException e) {
                return null;
            }
            // Reusing the existing CacheFile sends concurrent sets for one URL through the same
            // isWrite guard.
            cacheFile = localCacheFile.computeIfAbsent(id, key -> new CacheFile(file));
        }
        // Converts seconds to milliseconds. The long multiply keeps large values intact; 3000000
        // seconds gives 3000000000, which would overflow int arithmetic.
        cacheFile.write(response, time * 1000L);
        return cacheFile;
    }

    /**
     * 删除指定URL缓存文件
     * @param url URL
     */
    public void delete(String url) throws IOException {
        // The URL is hashed as given, without the trimming that get and set apply.
        String id = N.md5(url);
        File file = new File(getFilePath(id));
        if (!file.delete()) {
            throw new IOException("\u6587\u4ef6\u5220\u9664\u5931\u8d25\uff1aurl = " + url + ", path = " + file.getAbsolutePath());
        }
        // The index entry is dropped only after the file is deleted. A missing file throws before
        // this point.
        localCacheFile.remove(id);
    }

    /**
     * 删除当前缓存文件夹中的所有缓存数据
     */
    public void deleteAll() throws IOException {
        synchronized (localCacheFile.lock) {
            String[] files = localCacheFile.rootFile.list();
            if (files == null) {
                return;
            }
            for (String fileName : files) {
                // Only files named with the cache suffix are touched. A failed deletion throws and
                // leaves the index as it was.
                if (fileName.endsWith(LocalCacheFile.FILE_POSTFIX)) {
                    File file = new File(localCacheFile.rootPath + '/' + fileName);
                    if (file.isFile() && !file.delete()) {
                        throw new IOException("\u6587\u4ef6\u5220\u9664\u5931\u8d25\uff1apath = " + file.getAbsolutePath());
                    }
                }
            }
            localCacheFile.clear();
        }
    }

    private String getFilePath(String id) {
        // Builds rootPath + "/" + id + ".cache", the same naming that reload turns back into keys.
        return localCacheFile.rootPath + '/' + id + LocalCacheFile.FILE_POSTFIX;
    }

    public void close() {
        synchronized (lock) {
            if (isClose) {
                return;
            }
            isClose = true;
        }
        synchronized (localCacheFileMap) {
            // Only the last open handle removes the shared entry, and the files on disk stay.
            if (--localCacheFile.referenceCount == 0) {
                localCacheFileMap.remove(localCacheFile.rootPath);
                localCacheFile.clear();
            }
            localCacheFile = null;
        }
    }

}
