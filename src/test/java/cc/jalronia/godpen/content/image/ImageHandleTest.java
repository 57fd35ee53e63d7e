package cc.jalronia.godpen.content.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageHandleTest {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Left half red, right half blue, top-left pixel transparent. */
    private static BufferedImage sample(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++) image.setRGB(x, y, x < width / 2 ? 0xffff0000 : 0xff0000ff);
        image.setRGB(0, 0, 0);
        return image;
    }

    @Test
    void loadsFromBytesAndEncodesPngAndJpg() throws IOException {
        byte[] png = ImageHandle.getData(sample(40, 20)).getPNG();
        BufferedImage loaded = ImageHandle.getImage(png);
        assertEquals(40, loaded.getWidth());
        assertEquals(0xffff0000, loaded.getRGB(5, 5));
        assertEquals(0, loaded.getRGB(0, 0) >>> 24);
        assertNull(ImageHandle.getImage(new byte[]{1, 2, 3}));

        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) loaded.setRGB(x, y, 0);
        ImageData data = ImageHandle.getData(loaded);
        byte[] high = data.getJPG(0.95);
        byte[] low = data.getJPG(0.05);
        assertTrue(high.length > low.length);
        BufferedImage jpg = ImageHandle.getImage(high);
        assertEquals(20, jpg.getHeight());
        assertTrue((jpg.getRGB(0, 0) & 0xff) > 0xe0, "transparent turns white");
        assertTrue(((jpg.getRGB(30, 10) & 0xff) > 0xc0) && ((jpg.getRGB(30, 10) >> 16 & 0xff) < 0x40));
        assertThrows(IllegalArgumentException.class, () -> data.getJPG(2));
        data.setBackgroundColor(null);
        assertTrue((ImageHandle.getImage(data.getBytes("jpeg")).getRGB(0, 0) & 0xff) < 0x20, "no fill leaves black");
    }

    @Test
    void jpgAndBmpEncodingsLeaveNoCacheFile(@TempDir File cache) throws Exception {
        ImageIO.setCacheDirectory(cache);
        try {
            assertEquals(20, ImageHandle.getImage(ImageHandle.getData(sample(40, 20)).getJPG(0.75)).getHeight());
            assertArrayEquals(new String[0], cache.list());
            Constructor<cc.jalronia.godpen.image.ImageData> constructor =
                    cc.jalronia.godpen.image.ImageData.class.getDeclaredConstructor(BufferedImage.class);
            constructor.setAccessible(true);
            byte[] bmp = constructor.newInstance(sample(40, 20)).getBytes("bmp");
            assertEquals(0xff0000ff, ImageHandle.getImage(bmp).getRGB(30, 10));
            assertArrayEquals(new String[0], cache.list());
        } finally {
            ImageIO.setCacheDirectory(null);
        }
    }

    @Test
    void zoomsAndResizesToSizes() {
        BufferedImage image = sample(400, 200);
        BufferedImage linear = ImageHandle.size(image, 100, 50).linear();
        assertEquals(100, linear.getWidth());
        assertEquals(50, linear.getHeight());
        assertEquals(0xffff0000, linear.getRGB(20, 25));
        assertEquals(0xff0000ff, linear.getRGB(80, 25));
        BufferedImage small = ImageHandle.size(image, 0.02).linear();
        assertEquals(8, small.getWidth());
        assertEquals(0xff0000ff, small.getRGB(6, 2));
        BufferedImage nearest = ImageHandle.size(image, 2.0).nearest();
        assertEquals(800, nearest.getWidth());
        assertEquals(0xff0000ff, nearest.getRGB(799, 399));
        assertSame(image, ImageHandle.nearestZoom(image, 400, 200));
        assertThrows(IllegalArgumentException.class, () -> ImageHandle.nearestZoom(image, 0, 1));

        ImageZoom contain = ImageHandle.contain(image, 100, 100);
        assertEquals(100, contain.getWidth());
        assertEquals(50, contain.getHeight());
        ImageZoom cover = ImageHandle.cover(image, 100, 100);
        assertEquals(200, cover.getOriginalImage().getWidth());
        assertEquals(0xffff0000, cover.linear().getRGB(20, 50));
        assertEquals(0xff0000ff, cover.linear().getRGB(80, 50));
        assertEquals(400, ImageHandle.scaleDown(image, 1000, 1000).getWidth());
        assertEquals(25, ImageHandle.zoomByMin(image, 25).getHeight());
        assertEquals(50, ImageHandle.zoomByMax(image, 100).getHeight());

        assertEquals(new ImageSize(400, 200), ImageHandle.getZoomPixelSize(400, 200, 80000));
        assertEquals(new ImageSize(20, 10), ImageHandle.getZoomPixelSize(400, 200, 200));
        assertEquals(20, ImageHandle.zoomPixelCount(image, 200).getWidth());
        BufferedImage square = ImageHandle.square(image);
        assertEquals(200, square.getWidth());
        assertEquals(0xffff0000, square.getRGB(50, 50));
        assertEquals(1, ImageHandle.rect(image, 500, 0, 10, 10).getWidth());
    }

    @Test
    void linearZoomShrinkingOneSideAndGrowingTheOtherFillsEveryRow() {
        BufferedImage mixed = ImageHandle.linearZoom(sample(64, 32), 8, 80);
        for (int y = 1; y < 80; y++) assertEquals(0xff, mixed.getRGB(7, y) >>> 24, "row " + y);
        BufferedImage stripes = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 32; y++) stripes.setRGB(x, y, y % 2 == 0 ? 0xffff0000 : 0xff0000ff);
        BufferedImage narrow = ImageHandle.linearZoom(stripes, 8, 32);
        for (int y = 0; y < 32; y++) assertEquals(y % 2 == 0 ? 0xffff0000 : 0xff0000ff, narrow.getRGB(4, y), "row " + y);
    }

    @Test
    void pixelsAndGray() {
        ImagePixel pixel = new ImagePixel(sample(4, 2));
        assertEquals(0xffff0000, pixel.getPixel()[1]);
        int[] gray = pixel.getGrayValue();
        assertEquals(76, gray[1]);
        assertEquals(29, gray[3]);
        BufferedImage grayImage = pixel.getGray().getBufferedImage();
        assertEquals(0xff4c4c4c, grayImage.getRGB(1, 0));
        assertThrows(NullPointerException.class, () -> new ImagePixel(new int[3], 2, 2));
    }
}
