/*
 * Pairs a source image with the target width and height worked out by ImageHandle's sizing
 * methods. Nothing is scaled until linear or nearest is called, and either one can be called on
 * the same object.
 */
package cc.jalronia.godpen.content.image;

import java.awt.image.BufferedImage;

/**
 * 图片缩放参数类
 */
public class ImageZoom {

    private final BufferedImage image;
    private final int width;
    private final int height;

    /**
     * The constructor is package-private, so these objects come from classes in this package such
     * as ImageHandle.
     */
    ImageZoom(BufferedImage image, int width, int height){
        this.image = image;
        this.width = width;
        this.height = height;
    }

    // region action

    /**
     * 线性缩放
     */
    public BufferedImage linear(){
        return ImageHandle.linearZoom(image, width, height);
    }

    /**
     * 画素缩放
     */
    public BufferedImage nearest(){
        // Unlike linear, this checks the size and returns the original instance when it already
        // matches.
        return ImageHandle.nearestZoom(image, width, height);
    }

    // endregion

    // region get

    public BufferedImage getOriginalImage(){
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // endregion

}
