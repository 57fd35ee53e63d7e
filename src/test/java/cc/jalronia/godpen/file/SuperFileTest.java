/*
 * Tests the static helpers of SuperFile against a temporary folder. Writing creates missing parent
 * folders, and reads come back as text, bytes or images. copy keeps files already at the target,
 * while coverCopy overwrites them. A threaded delete removes whole trees and drops paths nested in
 * others. getAllFile lists only files, with paths that start at the listed folder's name. A zip
 * round trip restores files and empty folders, while entries that climb out of the target are
 * refused with IOException.
 */
package cc.jalronia.godpen.file;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class SuperFileTest {
    static {
        // Headless mode is set in a static block so it holds before any AWT class is used here,
        // letting the image tests run without a display.
        System.setProperty("java.awt.headless", "true");
    }

    @TempDir
    File dir;

    /**
     * Writing through SuperFile itself means every call depends on write creating parents such as
     * a/b.
     */
    private File put(String name, String text) throws IOException {
        File file = new File(dir, name);
        SuperFile.write(file, text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    void writesAndReadsTextBytesAndImages() throws IOException {
        File text = put("a/b/t.txt", "汉字 text");
        assertEquals("汉字 text", SuperFile.readText(text));
        assertArrayEquals("汉字 text".getBytes(StandardCharsets.UTF_8), SuperFile.read(text));
        // Reading a directory returns null rather than throwing.
        assertNull(SuperFile.read(new File(dir, "a")));

        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(1, 1, 0xff123456);
        File png = new File(dir, "img/p.png");
        SuperFile.write(png, image);
        BufferedImage back = SuperFile.readImage(png);
        assertEquals(3, back.getWidth());
        assertEquals(0xff123456, back.getRGB(1, 1));
        // jpg is flattened onto white: a transparent pixel reads back near white
        File jpg = new File(dir, "img/p.jpg");
        SuperFile.write(jpg, image);
        // Only the lowest byte, the blue channel, is checked, with 0xf0 as the bound because JPEG
        // compression shifts colours; getPostfixName yields the extension without its dot.
        assertTrue((SuperFile.readImage(jpg).getRGB(0, 0) & 0xff) > 0xf0);
        assertEquals("jpg", new SuperFile(jpg.getPath()).getPostfixName(null));
    }

    @Test
    void copyKeepsExistingFilesAndCoverCopyOverwrites() throws IOException {
        put("src/a.txt", "new a");
        put("src/sub/b.txt", "new b");
        File target = new File(dir, "dst");
        put("dst/a.txt", "old a");

        // copy returns 3 for this tree while leaving the existing a.txt untouched, and a missing
        // source yields 0.
        assertEquals(3, SuperFile.copy(new File(dir, "src"), target));
        assertEquals("old a", SuperFile.readText(new File(target, "a.txt")));
        assertEquals("new b", SuperFile.readText(new File(target, "sub/b.txt")));
        // Copying a single file onto an existing one also keeps the old content.
        SuperFile.copy(new File(dir, "src/a.txt"), new File(target, "a.txt"));
        assertEquals("old a", SuperFile.readText(new File(target, "a.txt")));

        SuperFile.coverCopy(new File(dir, "src"), target);
        assertEquals("new a", SuperFile.readText(new File(target, "a.txt")));
        assertEquals(0, SuperFile.copy(new File(dir, "missing"), target));
    }

    @Test
    @Timeout(10)
    void threadDeleteRemovesTreesAndSkipsNestedPaths() throws IOException {
        for (int i = 0; i < 20; i++) put("t/d" + (i % 4) + "/f" + i + ".txt", "x");
        // The class-level Timeout of 10 seconds on this method fails the test if the threaded
        // delete never finishes; the root folder t must be gone too.
        assertTrue(new SuperFile(new File(dir, "t").getPath()).executeThreadDelete(3));
        assertFalse(new File(dir, "t").exists());

        put("u/a/1.txt", "x");
        put("u/b/2.txt", "x");
        put("v.txt", "x");
        File u = new File(dir, "u");
        // the nested path comes first and is dropped, its parent deletes it
        assertTrue(SuperFile.threadDeleteList(2, new File(u, "a/1.txt"), u, new File(dir, "v.txt")));
        assertFalse(u.exists());
        assertFalse(new File(dir, "v.txt").exists());
        // An empty name array is expected to throw NullPointerException instead of returning.
        assertThrows(NullPointerException.class, () -> SuperFile.threadDeleteList(2, new String[0]));
    }

    @Test
    void getAllFileListsFilesWithRelativePaths() throws IOException {
        put("r/x.txt", "1");
        put("r/s/y.txt", "2");
        assertTrue(new File(dir, "r/empty").mkdirs());
        // Names go into a TreeSet because listing order is not fixed; the empty folder r/empty
        // produces no entry.
        List<FilePath> all = SuperFile.getAllFile(new File(dir, "r"));
        TreeSet<String> names = new TreeSet<>();
        for (FilePath p : all) names.add(p.toString());
        assertEquals(new TreeSet<>(List.of("r/s/y.txt", "r/x.txt")), names);
        // A missing folder gives an empty list, not null.
        assertTrue(SuperFile.getAllFile(new File(dir, "none")).isEmpty());
    }

    @Test
    void zipRoundTripAndZipSlipGuard() throws IOException {
        put("z/a.txt", "alpha");
        put("z/s/b.txt", "beta");
        // The empty folder e checks that directory entries survive compression, and the entries
        // keep z as their first name, so files land under out/z.
        assertTrue(new File(dir, "z/e").mkdirs());
        String zip = new File(dir, "z.zip").getPath();
        SuperFile.fileCompress(new File(dir, "z").getPath(), zip);
        File out = new File(dir, "out");
        SuperFile.fileUncompress(zip, out.getPath());
        assertEquals("alpha", SuperFile.readText(new File(out, "z/a.txt")));
        assertEquals("beta", SuperFile.readText(new File(out, "z/s/b.txt")));
        assertTrue(new File(out, "z/e").isDirectory());

        File evil = new File(dir, "evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evil))) {
            // Extracting ../escaped.txt into out2 would write beside out2 in dir; uncompress must
            // throw IOException and leave no such file.
            zos.putNextEntry(new ZipEntry("../escaped.txt"));
            zos.write(1);
        }
        File out2 = new File(dir, "out2");
        assertThrows(IOException.class, () -> SuperFile.fileUncompress(evil.getPath(), out2.getPath()));
        assertFalse(new File(dir, "escaped.txt").exists());
        // A missing archive is reported as IOException as well.
        assertThrows(IOException.class, () -> SuperFile.fileUncompress(new File(dir, "no.zip").getPath(), out2.getPath()));
    }

    @Test
    void uncompressAcceptsADirectoryEntryForAnExistingFolder() throws IOException {
        File zip = new File(dir, "d.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("d/a.txt"));
            zos.write('a');
            // The directory entry d/ arrives after d/a.txt has already created the folder, so
            // uncompress must accept a directory entry for a folder that already exists.
            zos.putNextEntry(new ZipEntry("d/"));
        }
        File out = new File(dir, "out");
        SuperFile.fileUncompress(zip.getPath(), out.getPath());
        assertEquals("a", SuperFile.readText(new File(out, "d/a.txt")));
    }
}
