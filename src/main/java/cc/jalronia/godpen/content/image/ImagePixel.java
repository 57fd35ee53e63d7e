/*
 * Holds an image as one int array of ARGB pixels in row-major order (index y * width + x) together
 * with its width and height. It is filled either by grabbing the pixels of a BufferedImage or by
 * wrapping an existing array, and getBufferedImage turns it back into an image. The gray methods
 * read that array and produce new results, without changing it.
 */
package cc.jalronia.godpen.content.image;

import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

/**
 * 图片像素处理类
 */
public class ImagePixel {

    private final int[] pixel;
    private final int width;
    private final int height;

    public ImagePixel(BufferedImage image){
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.pixel = new int[width*height];
        // PixelGrabber delivers the pixels in the default ARGB model, starting at offset 0 with
        // one row of width ints per scan line.
        PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, this.pixel, 0, width);
        try {
            if (!pg.grabPixels()) {
                throw new RuntimeException("获取图片像素异常");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The array is kept as given, not copied, so later writes by the caller show through this
     * object.
     */
    public ImagePixel(int[] pixel, int width, int height){
        if (pixel == null){
            throw new NullPointerException("图片像素不能为空");
        }
        if (width*height != pixel.length){
            throw new NullPointerException("图片宽高与像素数量不符合");
        }
        this.pixel = pixel;
        this.width = width;
        this.height = height;
    }

    /**
     * 获取图片灰度值
     */
    public int[] getGrayValue(){
        int[] array = new int[pixel.length];
        for (int i = 0; i < pixel.length; i++) {
            int rgb = pixel[i];
            // The three weights add up to 65536, so the shift by 16 gives a weighted average in
            // 0..255 and alpha is ignored; pure white gives 255 * 65536 >> 16 = 255.
            array[i] = ((((rgb >> 16) & 0xFF) * 19595) + (((rgb >> 8) & 0xFF) * 38469) + ((rgb & 0xFF) * 7472)) >> 16;
        }
        return array;
    }

    /**
     * 获取图片灰度图
     */
    public ImagePixel getGray(){
        int[] array = new int[pixel.length];
        for (int i = 0; i < pixel.length; i++) {
            int rgb = pixel[i];
            rgb = ((((rgb >> 16) & 0xFF) * 19595) + (((rgb >> 8) & 0xFF) * 38469) + ((rgb & 0xFF) * 7472)) >> 16;
            // Alpha is forced to 255 and the gray value goes into red, green and blue, so the
            // source's transparency is lost.
            array[i] = (255 << 24) | (rgb << 16) | (rgb << 8) | rgb; // 灰度化
        }
        return new ImagePixel(array, width, height);
    }

    /**
     * Returns the internal array itself; writes to it change this object.
     */
    public int[] getPixel() {
        return pixel;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public BufferedImage getBufferedImage(){
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixel, 0, width);
        return image;
    }
}
