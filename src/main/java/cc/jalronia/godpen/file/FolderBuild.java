/*
 * Builds a tree of FolderInfo nodes over existing directories, one level per depth entry, and
 * hands out new leaf folders while each level stays within its capacity. The constructor scans the
 * disk once, keeps only branches with room and orders them fullest first. create fills the first
 * branch of each list, drops branches it finds full and makes new folders when none is left.
 * delete follows a full relative path down the tree.
 */
package cc.jalronia.godpen.file;

import cc.jalronia.godpen.util.Path;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * 用于创建有深度要求的文件夹
 * */
public class FolderBuild {
    private final FolderInfo folder;
    private final int depth;
    private int size;

    /**
     * @param depth 0: 不限制，N: 限制的文件夹深度，该参数不能为空，至少要包含一个深度项
     * */
    public FolderBuild(File root, int... depth) {
        if (depth.length < 1) {
            throw new IllegalArgumentException("深度长度不能小于1");
        }
        // Checking starts at index 1, so only the root level's entry may be 0 or negative, which
        // create treats as no limit.
        for (int i = 1; i < depth.length; i++) {
            if (depth[i] <= 0) {
                throw new IllegalArgumentException("深度值不能小于1");
            }
        }
        //如果文件夹不存在将文件夹创建
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IllegalArgumentException("创建文件夹失败");
        }
        // Holds the level count, which is the number of names a full relative path must have.
        this.depth = depth.length;

        // 初始化文件夹
        Structure structure = new Structure();
        // Example: depth {0, 10} gives a root of size 0 (no limit) whose child level holds at most
        // 10 leaf folders per folder; a negative depth[0] is raised to -1.
        structure.size = Math.max(-1, depth[0]);
        Structure now = structure;
        for (int i = 1; i < depth.length; i++) {
            now = now.child = new Structure();
            now.size = depth[i];
        }
        folder = new FolderInfo(root, structure);
        // A one-element array lets the recursive build add up every leaf folder it scans,
        // including those in full branches.
        int[] count = {0};
        folder.build(count);
        folder.sort();
        size = count[0];
    }

    /**
     * 在符合要求的空间内创建一个文件夹，如果文件夹创建失败，返回实例为null
     * 线程安全
     * */
    public FilePath create() {
        // The lock covers both the tree changes made by folder.create and the size update.
        synchronized (this) {
            // 判断在该层文件夹下是否已达到文件夹容量
            // 如果没有，则进入子文件夹，进入子文件夹也要先判断是否达到文件夹容量
            // 依次下去，直到最底层文件夹
            // 如果达到空间上限，直接返回null
            FilePath info = folder.create();
            if (info == null) {
                return null;
            }
            size++;
            return info;
        }
    }

    /**
     * 删除指定路径（注意：该路径必须完整的路用于删除，否则会返回失败）
     * */
    public boolean delete(Path relative) {
        if (relative == null) {
            throw new NullPointerException("路径不能为空");
        }
        // For depth {0, 10} a path must have exactly two names, parent then leaf.
        if (relative.size() != depth) {
            throw new IllegalArgumentException("路径的长度应该和深度一致");
        }
        LinkedList<String> list = relative.toList();
        synchronized (this) {
            if (folder.delete(list)) {
                size--;
                return true;
            }
        }
        return false;
    }

    /**
     * 求已存储的文件夹数量
     * */
    public int size() {
        synchronized (this) {
            return size;
        }
    }

    private static class Structure {
        // 当前层文件夹容量
        public int size;
        // 子文件夹层（为null则为最底层文件夹）
        public Structure child;
    }

    /**
     * 文件夹信息
     * */
    private static class FolderInfo {
        // 当前文件夹信息
        private final Folder folder;
        private final Structure structure;
        // 当存在子文件夹时，子文件夹信息
        private LinkedList<FolderInfo> list;

        public FolderInfo(File root, Structure structure) {
            folder = new Folder(root);
            this.structure = structure;
        }

        /**
         * 按从多到少排序。返回所有子文件夹内已存储的文件夹数量
         * */
        public int sort() {
            if (structure.child == null) {
                // 最后一层不存在子文件夹
                return folder.size();
            }
            if (list == null || list.size() == 0) {
                return 0;
            }
            if (list.size() == 1) {
                return list.getFirst().sort();
            }
            int count = 0;
            FolderSort[] array = new FolderSort[list.size()];
            int index = 0;
            for (FolderInfo info : list) {
                int now = info.sort();
                count += now;
                array[index++] = new FolderSort(info, now);
            }
            // 从多到少排序
            Arrays.sort(array, (a, b) -> b.count - a.count);
            list.clear();
            for (FolderSort folderSort : array) {
                list.add(folderSort.info);
            }
            return count;
        }

        /**
         * 扫描创建子文件夹信息，返回是否存在未达到上限的子文件夹
         * */
        public boolean build(int[] count) {
            if (structure.child == null) {
                // 最后一层不存在子文件夹
                count[0] += folder.size();
                return folder.size() < structure.size;
            }
            for (String s : folder) {
                FolderInfo info = new FolderInfo(new File(folder.getPath() + "/" + s), structure.child);
                // Full branches are still counted but left out of the list, so create never
                // revisits them.
                if (!info.build(count)) {
                    continue;
                }
                if (list == null) {
                    list = new LinkedList<>();
                }
                list.add(info);
            }
            // An upper folder has room through a tracked child or while it has fewer children than
            // its capacity. The root's result is ignored, so its capacity of 0 or -1 does no harm.
            return list != null || folder.size() < structure.size;
        }

        /**
         * 创建新文件夹，返回null代表文件夹无法创建
         * */
        public FilePath create() {
            // Created lazily because build leaves list null when no child had room; leaf-level
            // nodes get an empty list too.
            if (list == null) {
                list = new LinkedList<>();
            }
            while (list.size() > 0) {
                // 存在未达到上限的文件夹（取列表首项）
                FolderInfo info = list.getFirst();
                FilePath path = info.create();
                if (path != null) {
                    path.relative.addFirstName(info.folder.getName());
                    return path;
                }
                // A child that returns null is full and is dropped for good, so the next loop pass
                // tries the following branch.
                list.removeFirst();
            }
            // Only the root can have a capacity of 0 or -1, which skips this check, so the root
            // never runs out of room.
            if (structure.size > 0 && folder.size() >= structure.size) {
                // 已达容量上限
                return null;
            }
            // 未达容量上限，创建新的子文件夹
            // 如果子文件夹层不存在，则表示当前文件夹为最后一层文件夹，直接返回新建的文件夹
            // 否则继续在新建的文件夹中创建
            File file = folder.create();
            if (structure.child == null) {
                return new FilePath(file, new Path(file.getName()));
            }
            // The new folder is empty, so its node creates its first child at once; a non-root
            // level's capacity is at least 1, so that call is expected to succeed.
            FolderInfo info = new FolderInfo(file, structure.child);
            list.add(info);
            FilePath path = info.create();
            if (path == null) {
                throw new RuntimeException("创建文件夹为空，但逻辑上来说，这不应该");
            }
            path.relative.addFirstName(file.getName());
            return path;
        }

        public boolean delete(LinkedList<String> list) {
            String name = list.removeFirst();
            if (this.list != null) {
                for (FolderInfo info : this.list) {
                    // Folder names are stored uppercased, so the path's names must match that case
                    // to reach a tracked branch.
                    if (info.folder.getName().equals(name)) {
                        return info.delete(list);
                    }
                }
            }
            if (list.size() == 0) {
                // 文件夹名不存在于子文件夹信息中，直接删除
                return folder.delete(name);
            }
            // A full branch has no FolderInfo, so its leaf is deleted straight on disk by its full
            // path; File.delete fails on a non-empty folder.
            if (!folder.contains(name)) {
                return false;
            }
            StringBuilder path = new StringBuilder();
            path.append(folder.getPath());
            path.append('/').append(name);
            for (String s : list) {
                path.append('/').append(s);
            }
            return new File(path.toString()).delete();
        }
    }

    private record FolderSort(FolderInfo info, int count) {}
}
