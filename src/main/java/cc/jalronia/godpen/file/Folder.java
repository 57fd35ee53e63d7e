/*
 * Keeps an in-memory set of one directory's subdirectory names, scanned once at construction and
 * then updated by create and delete, which also change the disk. Disk changes made elsewhere after
 * the scan are not seen by the set.
 */
package cc.jalronia.godpen.file;

import cc.jalronia.godpen.util.N;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 用于创建，删除，列出文件夹（非线程安全）
 * */
public class Folder implements Iterable<String> {
    /**
     * 当前文件夹的路径（包含文件夹名）
     * */
    private final String path;
    private final String name;
    /**
     * 子文件夹名列表（必须为大写字母）
     * */
    private final HashSet<String> list = new HashSet<>();

    public Folder(File path) {
        this.path = path.getPath();
        name = path.getName().toUpperCase();
        // File.list returns null when the path is not a readable directory, which leaves the set
        // empty.
        String[] list = path.list();
        if (list == null) {
            return;
        }
        for (String s : list) {
            // Plain files are skipped; names are stored uppercased, so contains and delete need
            // uppercase arguments to match scanned entries.
            if (new File(path + "/" + s).isDirectory()) {
                this.list.add(s.toUpperCase());
            }
        }
    }

    /**
     * 创建文件夹，基于子文件夹列表取一个不重复的随机文件夹名，
     * 尝试100次仍未创建成功则抛出异常
     * */
    public File create() {
        // 随机取一个文件夹名
        for (int count = 0; ++count <= 100; ) {
            String name = N.soleCode();
            if (!list.add(name)) {
                // 文件夹已存在
                continue;
            }
            File file = new File(path + "/" + name);
            // A name new to the set may still exist on disk if it appeared after the scan;
            // isDirectory catches that, and a failed mkdir also moves on to the next attempt.
            if (!file.isDirectory() && file.mkdir()) {
                return file;
            }
        }
        throw new RuntimeException("文件夹创建失败");
    }

    /**
     * 是否存在指定文件夹名
     * */
    public boolean contains(String name) {
        return list.contains(name);
    }

    /**
     * 删除子文件夹（若子文件夹内还有其它内容将删除失败）
     * */
    public boolean delete(String name) {
        if (!list.remove(name)) {
            return false;
        }
        return new File(path + "/" + name).delete();
    }

    /**
     * 当前文件夹的名称
     * */
    public String getName() {
        return name;
    }

    /**
     * 当前文件夹的路径（包含文件夹名）
     * */
    public String getPath() {
        return path;
    }

    /**
     * 获取子文件夹数量
     * */
    public int size() {
        return list.size();
    }

    /**
     * 获取子文件夹列表（如果该列表导致并发更新异常，而未对该列表进行复制或加锁，{@link #contains(String)}、{@link #delete(String)}、{@link #iterator()}三个方法在调用时可能再向上抛一层并发更新异常）
     * */
    public HashSet<String> list() {
        return list;
    }

    @Override
    public Iterator<String> iterator() {
        return list.iterator();
    }
}
