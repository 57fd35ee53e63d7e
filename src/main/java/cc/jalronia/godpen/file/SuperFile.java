package cc.jalronia.godpen.file;

import cc.jalronia.godpen.content.image.ImageData;
import cc.jalronia.godpen.content.image.ImageHandle;
import cc.jalronia.godpen.thread.CacheThreadPool;
import cc.jalronia.godpen.util.Path;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * 增强功能
 * 提供文件的写入创建，多线程删除，复制，图片读写，指定路径压缩解压
 *
 */
public class SuperFile extends File {

    private static final int DEFAULT_THREAD_COUNT = 4;

    /**
     * This lock is shared by all write calls to serialize parent-folder creation.
     */
    private static final Object FOLDER_LOCK = new Object();

    /**
     * 创建实例
     *
     * @param pathName 路径
     */
    public SuperFile(String pathName) {
        super(pathName);
    }

    /**
     * 创建实例
     *
     * @param parent 父路径
     * @param child  子路径
     */
    public SuperFile(String parent, String child) {
        super(parent, child);
    }

    /**
     * 创建实例
     *
     * @param parent 父路径
     * @param child  子路径
     */
    public SuperFile(File parent, String child) {
        super(parent, child);
    }

    /**
     * 创建实例
     *
     * @param uri 文件路径
     */
    public SuperFile(URI uri) {
        super(uri);
    }

    /**
     * 获取所有文件
     *
     * @param file 文件对象
     * @return 不包含目录的文件列表
     */
    public static List<FilePath> getAllFile(File file) {
        return getAllFile(file, null);
    }

    /**
     * 获取所有文件
     *
     * @param file 文件对象
     * @param res  储存结果的列表，为 null 时新建
     * @return 不包含目录的文件列表
     */
    public static List<FilePath> getAllFile(File file, List<FilePath> res) {
        // A list passed in is appended to and returned. A missing file returns it unchanged.
        if (res == null) res = new LinkedList<>();

        // 不存在
        if (!file.exists()) return res;
        // 开始递归
        getAllFile(file, new Path(), res);
        return res;
    }

    /**
     * This is the recursive helper. The current name is appended first, so the root's own name is
     * the first segment of every relative path.
     */
    private static void getAllFile(File file, Path relative, List<FilePath> res) {
        relative.addLastName(file.getName());

        // 是文件
        if (file.isFile()) {
            res.add(new FilePath(file, relative));
            return;
        }

        // 是文件夹
        String absolutePath = file.getAbsolutePath() + "/";
        String[] list = file.list();
        // list is null for an unreadable folder or on an I/O error; such folders add nothing.
        if (list == null) return;
        for (String s : list) getAllFile(new File(absolutePath + s), relative.copy(), res);
    }

    /**
     * 快速删除文件或文件夹
     *
     * @param threadCount 线程开启数量
     * @param list        文件列表
     * @return 是否删除成功
     */
    private static boolean executeThreadDelete(int threadCount, LinkedList<File> list) {
        CacheThreadPool task = new CacheThreadPool(threadCount);
        // There is one count per top-level item. An empty list gives a zero latch, and the method
        // returns true at once.
        CountDownLatch count = new CountDownLatch(list.size()); // 线程倒数计数器
        boolean[] flag = {true}; // 是否全部删除成功

        for (File file : list) executeThreadDelete(file, task, count, flag);

        try {
            // An interrupt ends the wait early and clears the thread's interrupt status. The
            // returned flag can then be true while deletes are still pending.
            count.await(); // 让当前线程阻塞等待，当线程倒数计数器归 0 时结束阻塞
        } catch (InterruptedException ignored) {
        }

        return flag[0];
    }

    /**
     * 快速删除文件或文件夹
     *
     * @param file  要删除的文件
     * @param task  线程池
     * @param count 线程倒数计数器
     * @param flag  是否全部删除成功
     */
    private static void executeThreadDelete(File file, CacheThreadPool task, CountDownLatch count, boolean[] flag) {
        // After any failure, pending items skip their delete but still count down, so callers
        // waiting on a latch are released.
        if (!flag[0]) {
            count.countDown(); // 线程倒数计数松动一个计数...
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                CountDownLatch child = new CountDownLatch(files.length); // 子文件倒数计数器
                // The tree is walked on the calling thread and only the delete calls run on the
                // pool, so pool threads never block on a latch.
                for (File f : files) executeThreadDelete(f, task, child, flag);

                try {
                    // Children are deleted before their folder because File.delete fails on a
                    // non-empty directory. This wait keeps the folder's own delete from being
                    // queued until every child task has counted down.
                    child.await(); // 让当前线程阻塞等待，当子文件倒数计数器归 0 时结束阻塞
                } catch (InterruptedException ignored) {
                }
            }
        }

        // 开启线程删除当前文件
        task.execute(() -> {
            // flag is a one-element array so the lambda can write it. Once it is false it stays
            // false, and later deletes are skipped.
            if (flag[0] && !file.delete()) flag[0] = false;

            count.countDown(); // 线程倒数计数松动一个计数...
        });
    }

    /**
     * 根据路径删除文件，线程默认：4
     *
     * @param paths 路径数组
     * @return 是否删除成功
     */
    public static boolean threadDeleteList(String... paths) {
        return threadDeleteList(DEFAULT_THREAD_COUNT, paths);
    }

    /**
     * 根据路径删除文件
     *
     * @param threadCount 线程开启数量
     * @param paths       路径数组
     * @return 是否删除成功
     */
    public static boolean threadDeleteList(int threadCount, String... paths) {
        // A null or empty array throws NullPointerException, not IllegalArgumentException. A null
        // element is reported with its index.
        if (paths == null || paths.length == 0) throw new NullPointerException("需要删除文件不能为空");

        File[] files = new File[paths.length];
        for (int i = 0; i < files.length; i++) {
            if (paths[i] == null) throw new NullPointerException("需要删除的路径不能为空：index = " + i);
            files[i] = new File(paths[i]);
        }
        return threadDeleteList(threadCount, files);
    }

    /**
     * threadDeleteList 辅助类
     *
     * @param path 路径
     * @param file 文件
     */
    private record DeleteFile(Path path, File file) {
    }

    /**
     * 根据文件快速删除
     *
     * @param threadCount 线程开启数量
     * @param files       文件数组
     * @return 是否删除成功
     */
    public static boolean threadDeleteList(int threadCount, File... files) {
        // 判断参数
        if (files == null || files.length == 0) throw new NullPointerException("需要删除文件不能为空");

        // 转换文件结构
        DeleteFile[] paths = new DeleteFile[files.length];
        for (int i = 0; i < paths.length; i++) {
            if (files[i] == null) throw new NullPointerException("需要删除文件不能为空：index = " + i);
            String path = files[i].getAbsolutePath();
            paths[i] = new DeleteFile(new Path(path), files[i]);
        }

        // 路径升序
        Arrays.sort(paths, (o1, o2) -> o1.path.size() - o2.path.size());
        LinkedList<File> list = new LinkedList<>();
        // The sort above orders paths by segment count, so shallower paths reach the map before
        // deeper ones. Only files for which addIfParent returns true are queued.
        PathMap map = new PathMap();

        // 优化：过滤子目录
        for (DeleteFile item : paths) if (map.addIfParent(item.path)) list.add(item.file);

        return executeThreadDelete(threadCount, list);
    }

    /**
     * 创建上级文件夹（确保自己的父路径存在）
     *
     * @return 是否成功
     */
    public boolean mkdirsParent() {
        File file = getParentFile();
        if (file != null && !file.exists()) {
            // The method returns true when there is no parent or the parent already exists.
            return file.mkdirs();
        }
        return true;
    }

    /**
     * 解压回调
     */
    public interface Uncompress {

        /**
         * 开始解压
         *
         * @param path 文件路径
         * @param data 解压后的数据
         */
        void uncompress(String path, byte[] data);
    }

    /**
     * 多线程删除
     *
     * @return 是否删除成功
     */
    public boolean executeThreadDelete() {
        return executeThreadDelete(DEFAULT_THREAD_COUNT);
    }

    /**
     * 多线程删除
     *
     * @param threadCount 线程开启数量
     * @return 是否删除成功
     */
    public boolean executeThreadDelete(int threadCount) {
        // A path that does not exist counts as success. A plain file is deleted on the calling
        // thread without a pool.
        if (threadCount <= 0) throw new IllegalArgumentException("线程数不能小于1");
        // 不存在
        if (!exists()) return true;
        // 是文件，直接删
        if (isFile()) return super.delete();

        CacheThreadPool task = new CacheThreadPool(threadCount);
        // This single count is released only after the whole tree has been handled.
        CountDownLatch count = new CountDownLatch(1); // 线程倒数计数器
        boolean[] flag = {true}; // 是否全部删除成功

        executeThreadDelete(this, task, count, flag);

        try {
            // As above, an interrupt returns early with whatever the flag holds at that moment.
            count.await(); // 让当前线程阻塞等待，当线程倒数计数器归 0 时结束阻塞
        } catch (InterruptedException ignored) {
        }

        return flag[0];
    }

    /**
     * 文件复制
     *
     * @param source 源文件
     * @param target 复制的目标
     * @return 复制的文件数
     * @throws IOException IO 错误
     */
    public static int copy(File source, File target) throws IOException {
        return copy(source, target, false);
    }

    /**
     * 文件强制复制
     *
     * @param source 源文件
     * @param target 复制的目标
     * @return 复制的文件数
     * @throws IOException IO 错误
     */
    public static int coverCopy(File source, File target) throws IOException {
        return copy(source, target, true);
    }

    /**
     * 文件复制
     *
     * @param source 源文件
     * @param target 复制的目标
     * @param cover  是否强制覆盖文件
     * @return 复制的文件数
     * @throws IOException IO 错误
     */
    public static int copy(File source, File target, boolean cover) throws IOException {
        if (!source.exists()) return 0;

        if (source.isFile()) {
            copyFile(source, target, cover);
            return 1;
        }

        // The target folder is created if missing. Copying into an existing folder merges with its
        // contents.
        if (!target.exists() && !target.mkdirs()) throw new RuntimeException("文件夹创建失败");
        return copyFolder(source, target, cover);
    }

    private static void copyFile(File source, File target, boolean cover) throws IOException {
        // Without cover an existing target file is kept; with cover FileOutputStream truncates it.
        if (!cover && target.exists()) return;
        FileInputStream input = new FileInputStream(source);
        FileOutputStream output = new FileOutputStream(target);
        byte[] bytes = new byte[1024];
        int len;
        while ((len = input.read(bytes)) != -1) output.write(bytes, 0, len);
        input.close();
        output.close();
    }

    private static int copyFolder(File source, File target, boolean cover) throws IOException {
        // requireNonNull turns a failed listing into a NullPointerException.
        String[] list = Objects.requireNonNull(source.list());
        // count starts at the number of direct entries, folders included, then adds each
        // subfolder's count. A folder with 2 files and 1 subfolder holding 3 files returns 3 + 3 =
        // 6.
        int count = list.length;
        for (String s : list) {
            File sourceFile = new File(source.getAbsolutePath() + "/" + s);
            File targetFile = new File(target.getAbsolutePath() + "/" + s);
            if (sourceFile.isFile()) {
                copyFile(sourceFile, targetFile, cover);
                continue;
            }
            // mkdir is enough here because the parent target folder was created one level up.
            if (!targetFile.exists() && !targetFile.mkdir()) throw new RuntimeException("文件夹创建失败");
            count += copyFolder(sourceFile, targetFile, cover);
        }
        return count;
    }

    /**
     * 获取文件后缀名（包括小数点，不存在为 null）
     *
     * @return 后缀名
     */
    public String getPostfix() {
        return getPostfix(null);
    }

    /**
     * 获取文件后缀名（包括小数点，不存在为null）
     *
     * @return 后缀名
     */
    public String getPostfixName() {
        // Same as getPostfix(): the dot is kept, unlike getPostfixName(String).
        return getPostfix(null);
    }

    /**
     * 获取文件后缀名
     *
     * @return 后缀名
     */
    public String getPostfix(String defaultPostfix) {
        String fileName = getName();
        int index = fileName.lastIndexOf('.');
        if (index == -1) return defaultPostfix;
        // The dot is kept: "a.tar.gz" gives ".gz", ".bashrc" gives ".bashrc", and "a." gives ".".
        return fileName.substring(index);
    }

    /**
     * 获取文件后缀名称（不存在为 defaultPostfix）
     * 
     * @param defaultPostfix 不存在的默认值
     * @return 后缀名称
     */
    public String getPostfixName(String defaultPostfix) {
        String name = getName();
        int index = name.lastIndexOf('.');
        if (index == -1) return defaultPostfix;
        // The dot is dropped: "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc".
        return name.substring(index + 1);
    }

    /**
     * 将想要压缩的字节数据以模拟文件的方式保存于内存压缩包中
     *
     * @param files 待压缩的字节数据
     * @return 内存压缩包
     * @throws IOException IO 错误
     */
    public static ByteArrayOutputStream internalCompress(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ZipOutputStream output = new ZipOutputStream(byteArrayOutputStream);
        Set<Map.Entry<String, byte[]>> entries = files.entrySet();
        for (Map.Entry<String, byte[]> entry : entries) {
            // Map keys become entry names, so no two entries share a name.
            output.putNextEntry(new ZipEntry(entry.getKey()));
            // 写入内存压缩包
            output.write(entry.getValue());
        }
        // close writes the zip's central directory, so the bytes form a complete archive only
        // after it. A ByteArrayOutputStream stays readable after close.
        output.close();
        return byteArrayOutputStream;
    }

    /**
     * 解压文件
     *
     * @param path   文件路径
     * @param result 回调接口，在这里接收解压后的文件
     * @throws IOException IO 错误
     */
    public static void internalUncompress(File path, Uncompress result) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // A missing file only prints the stack trace. The method then returns without calling
        // result and without an IOException.
        if (inputStream == null) return;
        internalUncompress(inputStream, result);
    }

    /**
     * 解压二进制数据
     *
     * @param data   二进制数据
     * @param result 回调接口，在这里接收解压后的文件
     * @throws IOException IO 错误
     */
    public static void internalUncompress(byte[] data, Uncompress result) throws IOException {
        internalUncompress(new ByteArrayInputStream(data), result);
    }

    /**
     * 解压压缩包
     *
     * @param data   压缩包输入流
     * @param result 回调接口，在这里接收解压后的文件
     * @throws IOException IO 错误
     */
    public static void internalUncompress(InputStream data, Uncompress result) throws IOException {
        // Closing zis at the end also closes the caller's stream. read returns -1 at the end of
        // the current entry, so the inner loop collects exactly one entry.
        ZipInputStream zis = new ZipInputStream(data);
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            // Directory entries produce no callback. Files inside them arrive with their stored
            // entry names, such as "dir/a.txt".
            if (entry.isDirectory()) continue;
            String name = entry.getName();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int length;
            byte[] buffer = new byte[8096];
            while ((length = zis.read(buffer, 0, buffer.length)) > -1) byteArrayOutputStream.write(buffer, 0, length);
            // 解压回调
            result.uncompress(name, byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
        }
        zis.close();
    }

    /**
     * 压缩文件到指定位置
     *
     * @param filePath   压缩源文件夹路径
     * @param outputFile 输出 zip 文件的完整路径
     * @throws IOException IO 错误
     */
    public static void fileCompress(String filePath, String outputFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outputFile));
        BufferedOutputStream bos = new BufferedOutputStream(out);
        File input = new File(filePath);
        exeCompress(out, bos, input, null);
        // Closing bos also closes out. The zip is only complete on disk after this close.
        bos.close();
        out.close();
    }

    private static void exeCompress(ZipOutputStream out, BufferedOutputStream bos, File input, String name) throws IOException {
        if (name == null) name = input.getName();
        // 是文件夹
        if (input.isDirectory()) {
            File[] list = input.listFiles();
            // 有子文件或文件夹
            if (list != null && list.length != 0) {
                // Entry names start with the source's own name, so compressing folder "a" holding
                // "b/c.txt" yields entry "a/b/c.txt". A folder with children gets no entry of its
                // own; only empty folders are written, with a trailing "/".
                for (File file : list) exeCompress(out, bos, file, name + "/" + file.getName());
                return;
            }
            // 空文件夹
            out.putNextEntry(new ZipEntry(name + "/"));
            return;
        }
        // 是文件
        out.putNextEntry(new ZipEntry(name));
        FileInputStream fis = new FileInputStream(input);
        BufferedInputStream bis = new BufferedInputStream(fis);
        int len;
        byte[] buf = new byte[1024];
        while ((len = bis.read(buf)) != -1) bos.write(buf, 0, len);
        // 确保数据在下一个条目开始前写入当前条目
        bos.flush();
        // bos buffers on top of out, so the flush above has to run before the next putNextEntry.
        // Otherwise buffered bytes land in the following entry.
        bis.close();
        fis.close();
    }

    /**
     * 解压文件
     *
     * @param zipPath    待解压问文件路径
     * @param outputPath 解压到指定文件夹
     * @throws IOException Io 错误
     */
    public static void fileUncompress(String zipPath, String outputPath) throws IOException {

        // 读取源文件
        File srcFile = new File(zipPath);
        if (!srcFile.exists()) throw new IOException(srcFile.getPath() + "所指文件不存在");
        ZipFile zipFile = new ZipFile(srcFile);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            // 文件夹
            if (entry.isDirectory()) {
                String dirPath = outputPath + "/" + entry.getName();
                // The check runs before mkdirs, so a folder that escapes outputPath is never
                // created.
                checkEntryPath(outputPath, new File(dirPath));
                // mkdirs also returns false when the folder already exists, so only a folder that
                // is still missing afterwards fails here.
                if (!new File(dirPath).mkdirs() && !new File(dirPath).isDirectory()) throw new IOException("创建文件夹失败：" + dirPath);
                continue;
            }
            // 文件
            File targetFile = new File(outputPath + "/" + entry.getName());
            // The check runs before any parent folder or file is created for this entry.
            checkEntryPath(outputPath, targetFile);
            // 确保父文件夹存在
            if (!targetFile.getParentFile().exists() && !targetFile.getParentFile().mkdirs()) {
                throw new IOException("创建文件夹失败：" + targetFile.getParentFile().getAbsolutePath());
            }
            // 创建目标文件
            if (!targetFile.createNewFile()) throw new IOException("创建文件失败：" + targetFile.getAbsolutePath());
            // 写入文件流
            InputStream is = zipFile.getInputStream(entry);
            // createNewFile above fails for an existing file, so extraction never overwrites.
            // Entries extracted earlier stay on disk when it throws.
            FileOutputStream fos = new FileOutputStream(targetFile);
            int len;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) fos.write(buf, 0, len);
            fos.close();
            is.close();
        }
        zipFile.close();
    }

    /**
     * 确保压缩包条目解压后位于输出文件夹内
     *
     * @param outputPath 输出文件夹
     * @param file       条目对应的文件
     * @throws IOException 条目超出输出文件夹
     */
    private static void checkEntryPath(String outputPath, File file) throws IOException {
        String root = new File(outputPath).getCanonicalPath();
        if (!root.endsWith(File.separator)) root += File.separator;
        // Canonical paths resolve ".." and symbolic links. The added separator stops a sibling
        // with a shared prefix from passing: with root "/out", "/output/a" would otherwise match.
        // An entry that resolves to the root itself also fails.
        if (!file.getCanonicalPath().startsWith(root)) throw new IOException("压缩包条目超出解压目录：" + file.getPath());
    }

    /**
     * 以二进制形式写入数据
     *
     * @param file  文件对象
     * @param bytes 写入数据
     * @return 是否成功
     * @throws NullPointerException 数据或文件对象为空
     * @throws IOException          IO异常
     */
    public static boolean write(File file, byte[] bytes) throws IOException {
        // 参数判断
        if (file == null) throw new NullPointerException("文件对象不能为空");
        if (bytes == null) throw new NullPointerException("数据不能为空");
        // 创建上级文件夹
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            synchronized (FOLDER_LOCK) {
                // FOLDER_LOCK serializes folder creation across writes, so two threads creating
                // the same parent cannot both try mkdirs at once. isDirectory is rechecked inside
                // the lock.
                if (!parentFile.isDirectory() && !parentFile.mkdirs()) throw new IOException("创建文件夹失败：" + parentFile.getAbsolutePath());
            }
        }
        // 写入文件
        FileOutputStream output = new FileOutputStream(file);
        output.write(bytes);
        output.close();
        // The method always returns true when it returns at all; every failure surfaces as an
        // exception.
        return true;
    }

    /**
     * 读取文件的纯文本数据（编码格式为 UTF-8）
     *
     * @param file 文件对象
     * @return 文本内容
     * @throws NullPointerException 文件对象为空
     * @throws IOException          打开文件IO异常
     */
    public static String readText(File file) throws IOException {
        return readText(file, StandardCharsets.UTF_8);
    }

    /**
     * 读取文件的纯文本数据
     *
     * @param encode 编码格式，当为 null 时由系统决定该集合
     * @param file   文件对象
     * @return 文本内容
     * @throws NullPointerException 文件对象为空
     * @throws IOException          打开文件IO异常
     */
    public static String readText(File file, Charset encode) throws IOException {
        if (file == null) throw new NullPointerException("文件对象不能为空");
        byte[] content = read(file);
        // read returns null for a missing path or a directory, and that null is passed on to the
        // caller.
        if (content == null) return null;
        // A null charset uses the platform default.
        return encode == null ? new String(content) : new String(content, encode);
    }

    /**
     * 读取文件的二进制数据
     *
     * @param file 文件对象
     * @return 文件二进制
     * @throws NullPointerException 文件对象为空
     * @throws IOException          打开文件IO异常
     */
    public static byte[] read(File file) throws IOException {
        if (file == null) throw new NullPointerException("文件对象不能为空");
        // Anything that is not a regular file gives null rather than an exception.
        if (!file.isFile()) return null;
        FileInputStream inputStream = new FileInputStream(file);
        byte[] bytes = inputStream.readAllBytes();
        inputStream.close();
        return bytes;
    }

    /**
     * 读取图片
     *
     * @param file 文件对象
     * @return 图片
     * @throws IOException IO 异常
     */
    public static BufferedImage readImage(File file) throws IOException {
        return ImageIO.read(file);
    }

    /**
     * 写入文件，自动识别文件路径的后缀名（如果是 .jpg, 会添加白色背景后写入）
     *
     * @param file  文件对象
     * @param image 图片对象
     * @throws IOException IO 异常
     */
    public static void write(File file, BufferedImage image) throws IOException {
        // With no dot in the name, the format is "png". Only "jpg", in any case, gets a white
        // background, so a ".jpeg" name is written without one.
        String postfix = new SuperFile(file.getAbsolutePath()).getPostfixName("png");
        write(file, image, postfix, postfix.equalsIgnoreCase("jpg") ? Color.WHITE : null);
    }

    /**
     * 写入文件
     *
     * @param file      文件对象
     * @param image     图片对象
     * @param writeType 写入的格式
     * @throws IOException IO 异常
     */
    public static void write(File file, BufferedImage image, String writeType) throws IOException {
        write(file, image, writeType, null);
    }

    /**
     * 写入文件
     *
     * @param file            文件对象
     * @param image           图片对象
     * @param writeType       写入的格式，为 null 时使用 jpg
     * @param backgroundColor 背景色（当写入格式不支持透明时需要使用或是使用 jpg）
     * @throws IOException IO 异常
     */
    public static void write(File file, BufferedImage image, String writeType, Color backgroundColor) throws IOException {
        if (image == null) throw new NullPointerException("图片对象不能为空");
        // A null format falls back to "jpg", while write(File, BufferedImage) derives the format
        // from the name.
        if (writeType == null) writeType = "jpg";
        ImageData imageData = ImageHandle.getData(image);
        imageData.setBackgroundColor(backgroundColor);
        byte[] bytes = imageData.getBytes(writeType);
        write(file, bytes);
    }

}
