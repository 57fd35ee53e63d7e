/*
 * Pairs a folder made by FolderBuild with its path relative to the build root: name and extension
 * queries read the relative Path, while getFile and getAbsolutePath read the File.
 */
package cc.jalronia.godpen.file;

import cc.jalronia.godpen.util.Path;

import java.io.File;

public class FilePath {
    final File file;
    /**
     * Starts as the leaf folder's name and is filled in toward the root as FolderInfo.create
     * prepends each ancestor's name on the way back up, so X becomes B/X.
     */
    final Path relative;

    FilePath(File file, Path relative) {
        this.file = file;
        this.relative = relative;
    }

    /**
     * 获取文件/文件夹名
     * */
    public String getName() {
        return relative.getLastName();
    }

    /**
     * 获取文件扩展名
     * */
    public String getPostfix() {
        return relative.getPostfix();
    }

    /**
     * 获取文件扩展名
     * @param defaultPostfix 当文件没有扩展名时，使用该参数代替
     * */
    public String getPostfix(String defaultPostfix) {
        return relative.getPostfix(defaultPostfix);
    }

    /**
     * 获取文件/文件夹本身
     * */
    public File getFile() {
        return file;
    }

    /**
     * 文件/文件夹的路径（包含文件/文件夹名）
     * */
    public String getAbsolutePath() {
        return file.getPath();
    }

    /**
     * 相对路径 {@link FolderBuild#create()}
     * */
    public Path getRelativePath() {
        return relative;
    }

    @Override
    public String toString() {
        // 注意此处不是打印文件的路径，而是打印的相对路径
        return relative.toString();
    }
}
