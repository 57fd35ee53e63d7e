/*
 * Static helpers that scale, crop, round, decode and convert BufferedImage objects. The sizing
 * methods (size, zoomPixelCount, cover, contain, scaleDown, scaleUp and the zoomBy methods) only
 * work out a target width and height and wrap them with the image in an ImageZoom. Pixels are
 * produced later, when that ImageZoom calls nearestZoom or linearZoom, and linearZoom hands the
 * work to resize, which shrinks in halving steps with bilinear interpolation. cover first crops
 * through rect and then sizes the crop. The one shared piece of state is the no-op imageObserver
 * used by the direct drawImage calls.
 */
package cc.jalronia.godpen.content.image;

import cc.jalronia.godpen.util.N;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * 图片操作类
 */
public class ImageHandle {

    /**
     * Returning false tells an image producer that no further updates are wanted; nearestZoom,
     * tiled, toBufferedImage and copy pass this observer.
     */
    private final static ImageObserver imageObserver = (img, flag, x, y, width, height) -> false;

    // region 图片缩放

    // region 检查

    private static void checkImage(BufferedImage image, int width, int height){
        // Only nearestZoom calls this check; other paths leave bad sizes to fail in the
        // BufferedImage constructor.
        if (image == null){
            throw new NullPointerException("图片对象不能为空");
        }
        if (width <= 0) {
            throw new IllegalArgumentException("宽度不能小于1");
        }
        if (height <= 0) {
            throw new IllegalArgumentException("高度不能小于1");
        }
    }

    // endregion

    /**
     * 最近邻缩放到指定尺寸
     */
    public static BufferedImage nearestZoom(BufferedImage image, int width, int height){
        if (image == null){
            throw new NullPointerException("图片不能为空");
        }
        checkImage(image, width, height);

        // When the size already matches, the input instance itself is returned rather than a copy,
        // so changes to the result also change the source.
        if (image.getWidth() == width && image.getHeight() == height){
            return image;
        }

        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // No interpolation hint is set on this Graphics, so drawImage scales with Java2D's
        // default, nearest-neighbour sampling.
        bufferedImage.getGraphics().drawImage(image, 0, 0, width, height, imageObserver);
        return bufferedImage;
    }

    /**
     * 线性缩放到指定尺寸
     */
    public static BufferedImage linearZoom(BufferedImage image, int width, int height) {
        if (image == null){
            throw new NullPointerException("图片不能为空");
        }
        // The size is not checked here; a width or height below 1 makes the BufferedImage
        // constructor throw.
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        resize(image, bufferedImage);
        return bufferedImage;
    }

    /**
     * 将原图缩放绘制到目标图片
     * @param src 源图片
     * @param dest 目标图片
     */
    public static void resize(BufferedImage src, BufferedImage dest) {
        // Writes into an existing dest and takes the target size from it. Shrinking by more than
        // half in a single bilinear pass skips source pixels, so large reductions are done in
        // halving steps through a scratch image.
        if (src == null){
            throw new NullPointerException("原图片不能为空");
        }
        if (dest == null){
            throw new NullPointerException("目标图片不能为空");
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int destWidth = dest.getWidth();
        int destHeight = dest.getHeight();

        // 目标尺寸不小于原图一半时，直接缩放
        if (destWidth*2 >= srcWidth && destHeight*2 >= srcHeight) {
            // Example: a 100x80 source into a 60x50 dest passes this test (120 >= 100, 100 >= 80)
            // and is drawn in one bilinear pass.
            Graphics2D g = createGraphics(dest);
            g.drawImage(src, 0, 0, destWidth, destHeight, null);
            g.dispose();
            return;
        }

        // 创建能容纳原图和目标图两者尺寸的临时图片，首次绘制的宽高都不会超出它
        BufferedImage tmp = new BufferedImage(Math.max(srcWidth, destWidth), Math.max(srcHeight, destHeight), dest.getType());
        // With the Src composite each step replaces pixels, alpha included, instead of blending
        // over what the previous, larger step left in tmp.
        Graphics2D g = createGraphics(tmp);
        g.setComposite(AlphaComposite.Src);

        // 将目标尺寸按2倍递增，直到宽或高不小于原图尺寸
        int width = destWidth;
        // Example: a 1000x800 source into a 100x100 dest doubles 100 to 200, 400 and 800, and
        // stops because the height has reached 800. Halving gives a first draw of 400x400; the
        // loop then goes 400 to 200 to 100, and the final draw copies 100x100 onto dest.
        int height = destHeight;
        while (width < srcWidth && height < srcHeight) {
            width *= 2;
            height *= 2;
        }
        // 取其一半作为首次绘制的尺寸（不小于目标尺寸），之后逐步缩小
        srcWidth = Math.max(width / 2, destWidth);
        srcHeight = Math.max(height / 2, destHeight);
        // The first draw scales the whole source into the top-left corner of tmp. Each later pass
        // reads the region twice the new size and writes it back into the top-left corner.
        g.drawImage(src, 0, 0, srcWidth, srcHeight, null);

        // 循环迭代，逐步缩小
        while (srcWidth >= 2*destWidth && srcHeight >= 2*destHeight) {
            // 每次缩小2倍
            srcWidth /= 2;
            srcHeight /= 2;

            // 不小于目标尺寸
            if (srcWidth < destWidth){ srcWidth = destWidth; }
            if (srcHeight < destHeight){ srcHeight = destHeight; }

            // Graphics2D.drawImage()是支持原图大小的四边形区域到目标图的四边形区域的缩放
            // 这里最左上角的坐标都是(0, 0)，所以我们只关心它右下角的坐标就可以了
            g.drawImage(tmp, 0, 0, srcWidth, srcHeight, 0, 0, srcWidth*2, srcHeight*2, null);
        }
        // tmp's Graphics is released before dest gets its own. The final pass maps the last tmp
        // region, now less than twice the dest size in at least one direction, onto all of dest.
        g.dispose();

        Graphics2D des = createGraphics(dest);
        // 经过循环, src单步缩小到小于2*目标图片大小，最后在单步缩小一次，得到目标图大小
        des.drawImage(tmp, 0, 0, destWidth, destHeight, 0, 0, srcWidth, srcHeight, null);
        des.dispose();
    }

    /**
     * 创建二维绘图对象
     */
    private static Graphics2D createGraphics(BufferedImage image){
        // resize uses this for both the scratch image and dest, so every one of its passes is
        // bilinear.
        Graphics2D graphics = image.createGraphics();
        // 设置该画笔可以缩放，RenderingHints.VALUE_INTERPOLATION_BILINEAR:双线性缩放，这种缩放模式可以较好的处理图片
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        return graphics;
    }

    /**
     * 通过尺寸生成图片缩放参数
     * @param width 宽度
     * @param height 高度
     */
    public static ImageZoom size(BufferedImage image, int width, int height){
        // Width and height are stored unchecked; nearestZoom checks them and linearZoom leaves
        // them to the BufferedImage constructor.
        if (image == null){
            throw new NullPointerException("图片不能为空");
        }
        return new ImageZoom(image, width, height);
    }

    /**
     * 像素个数生成缩放参数
     * @param pixelCount 像素个数
     */
    public static ImageZoom zoomPixelCount(BufferedImage image, int pixelCount){
        if (image == null){
            throw new NullPointerException("图片不能为空");
        }
        ImageSize pxSize = getZoomPixelSize(image.getWidth(), image.getHeight(), pixelCount);
        return new ImageZoom(image, pxSize.width(), pxSize.height());
    }

    /**
     * The result keeps the aspect ratio, and its area is only close to pixelCount because N.toInt
     * converts the scaled sides. Dividing both sides by one common divisor cancels out of the
     * formula: each side ends up as side * sqrt(pixelCount / (width * height)). Example: 1920x1080
     * with pixelCount 518400 gives a factor of sqrt(518400 / 2073600) = 0.5, so 960x540.
     */
    public static ImageSize getZoomPixelSize(int width, int height, int pixelCount){
        // 如果目标像素个数相同，直接返回原始尺寸
        if (width * height == pixelCount){
            return new ImageSize(width, height);
        }

        int gcd = N.gcd(width, height); // 求最大公约数
        width /= gcd;
        height /= gcd;

        // 计算当前比例下，大概的像素个数，然后求出目标像素个数与当前像素个数的比例
        double rate = Math.sqrt((double)pixelCount/(width*height));
        width = N.toInt(width * rate);
        height = N.toInt(height * rate);
        return new ImageSize(width, height);
    }

    /**
     * 通过比例生成缩放参数
     * @param rate 缩放比例
     */
    public static ImageZoom size(BufferedImage image, double rate){
        // Math.max keeps each side at least 1, so a 10x3 image at rate 0.1 asks for a height of at
        // least 1 instead of 0.
        if (rate <= 0){
            throw new IllegalArgumentException("缩放比不能小于等于0");
        }
        int width = Math.max(1, N.toInt(image.getWidth() * rate));
        int height = Math.max(1, N.toInt(image.getHeight() * rate));
        return size(image, width, height);
    }

    /**
     * 平铺
     * @param width 宽度
     * @param height 高度
     */
    public static BufferedImage tiled(BufferedImage image, int width, int height){
        // Copies are placed from the top-left corner in steps of the source size, and the canvas
        // clips the last row and column. Example: a 100x100 tile on a 250x150 canvas is drawn at x
        // 0, 100, 200 and y 0, 100, six draws in all.
        BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas.createGraphics();
        for (int x = 0; x < canvas.getWidth(); x += image.getWidth()){
            for (int y = 0; y < canvas.getHeight(); y += image.getHeight()){
                g.drawImage(image, x, y, imageObserver);
            }
        }
        return canvas;
    }

    /**
     * 裁剪+缩放 根据指定尺寸截取图片，按照目标尺寸缩放，截取内容居中
     */
    public static ImageZoom cover(BufferedImage image, int width, int height){
        return cover(image, width, height, 0.5);
    }

    /**
     * 裁剪+缩放 根据指定尺寸截取图片，按照目标尺寸缩放
     * @param offset 水平+垂直截取偏移量 0~1
     */
    public static ImageZoom cover(BufferedImage image, int width, int height, double offset){
        return cover(image, width, height, offset, offset);
    }

    /**
     * 裁剪+缩放 根据指定尺寸截取图片，按照目标尺寸缩放
     * @param xOffset 水平截取偏移量 0~1
     * @param yOffset 垂直截取偏移量 0~1
     */
    public static ImageZoom cover(BufferedImage image, int width, int height, double xOffset, double yOffset){
        // The offsets are clamped to 0..1, so the crop window always stays inside the image.
        xOffset = Math.max(0, Math.min(1, xOffset));
        yOffset = Math.max(0, Math.min(1, yOffset));

        // The crop window takes the target's aspect ratio and uses the image's full height or full
        // width. Example: a 400x200 image (ratio 2) for a 100x100 target (ratio 1) crops 200x200
        // at x = (400 - 200) * 0.5 = 100, y = 0, and sizes that crop to 100x100.
        double imageCoefficient = (double) image.getWidth() / image.getHeight(); // 原图宽高比
        double zoomCoefficient = (double) width / height; // 缩放宽高比
        int zoomHeight, zoomWidth;
        if (imageCoefficient > zoomCoefficient) {
            zoomHeight = image.getHeight();
            zoomWidth = N.toInt(zoomHeight * zoomCoefficient);
        } else {
            zoomWidth = image.getWidth();
            zoomHeight = N.toInt(zoomWidth / zoomCoefficient);
        }
        image = rect(image, N.toInt((image.getWidth() - zoomWidth) * xOffset),
                N.toInt((image.getHeight() - zoomHeight) * yOffset),
                zoomWidth, zoomHeight);
        return size(image, width, height);
    }

    /**
     * 包含缩放 根据指定尺寸缩放图片
     */
    public static ImageZoom contain(BufferedImage image, int width, int height){
        // Fits the image inside the box while keeping its ratio, so one side matches the box and
        // the other is smaller. Example: a 400x200 image in a 100x100 box becomes 100x50.
        double imageCoefficient = (double) image.getWidth() / image.getHeight(); //原图宽高比
        double zoomCoefficient = (double) width / height; //缩放宽高比
        if (imageCoefficient > zoomCoefficient) {
            height = N.toInt(width / imageCoefficient);
        } else {
            width = N.toInt(height * imageCoefficient);
        }
        return size(image, width, height);
    }

    /**
     * 降低缩放 根据指定尺寸降低缩放图片
     */
    public static ImageZoom scaleDown(BufferedImage image, int width, int height){
        double imageCoefficient = (double) image.getWidth() / image.getHeight(); //原图宽高比
        double zoomCoefficient = (double) width / height; //缩放宽高比
        if (imageCoefficient > zoomCoefficient) {
            height = N.toInt(width / imageCoefficient);
        } else {
            width = N.toInt(height * imageCoefficient);
        }

        // Like contain, but the fitted size is kept only when both sides are smaller than the
        // original. Example: 400x200 in a 1000x1000 box fits as 1000x500, which is not smaller, so
        // it stays 400x200.
        if (width >= image.getWidth() || height >= image.getHeight()){
            width = image.getWidth();
            height = image.getHeight();
        }
        return size(image, width, height);
    }

    /**
     * 提高缩放 根据指定尺寸放大缩放图片
     */
    public static ImageZoom scaleUp(BufferedImage image, int width, int height){
        double imageCoefficient = (double) image.getWidth() / image.getHeight(); //原图宽高比
        double zoomCoefficient = (double) width / height; //缩放宽高比
        if (imageCoefficient > zoomCoefficient) {
            height = N.toInt(width / imageCoefficient);
        } else {
            width = N.toInt(height * imageCoefficient);
        }

        // The mirror of scaleDown: the fitted size is kept only when both sides are larger than
        // the original. Otherwise, for example 400x200 in a 100x100 box (fitted 100x50), the
        // original size is kept.
        if (width <= image.getWidth() || height <= image.getHeight()){
            width = image.getWidth();
            height = image.getHeight();
        }
        return size(image, width, height);
    }

    /**
     * 根据最小边缩放图片
     */
    public static ImageZoom zoomByMin(BufferedImage image, int size){
        // A landscape image gets its height set to size, and a square or portrait one its width.
        // Example: 400x200 with size 100 becomes 200x100.
        return image.getWidth() > image.getHeight() ? zoomByHeight(image, size) : zoomByWidth(image, size);
    }

    /**
     * 根据最大边缩放图片
     */
    public static ImageZoom zoomByMax(BufferedImage image, int size){
        // A landscape image gets its width set to size, and a square or portrait one its height.
        return image.getWidth() > image.getHeight() ? zoomByWidth(image, size) : zoomByHeight(image, size);
    }

    /**
     * 根据宽度缩放图片
     */
    public static ImageZoom zoomByWidth(BufferedImage image, int width){
        double coefficient = (double) image.getWidth() / image.getHeight(); // 原图宽高比
        // The height follows the original ratio, e.g. a 400x200 image at width 100 gets height 100
        // / 2 = 50.
        int height = N.toInt(width / coefficient);
        return size(image, width, height);
    }

    /**
     * 根据高度缩放图片
     */
    public static ImageZoom zoomByHeight(BufferedImage image, int height){
        double coefficient = (double) image.getWidth() / image.getHeight(); // 原图宽高比
        int width = N.toInt(height*coefficient);
        return size(image, width, height);
    }

    // endregion

    // region 图片剪辑

    /**
     * 正方形裁剪
     */
    public static BufferedImage square(BufferedImage image){
        return square(image, 0.5, 0.5);
    }

    /**
     * 正方形裁剪
     * @param xOffset 水平截取偏移量 0~1
     * @param yOffset 垂直截取偏移量 0~1
     */
    public static BufferedImage square(BufferedImage image, double xOffset, double yOffset){
        if (image == null){
            throw new NullPointerException("图片对象不能为空");
        }
        // The side is the shorter image edge, and the offsets spread the leftover length. Example:
        // 300x200 at 0.5 crops 200x200 at x = 50, y = 0. The offsets are not clamped here; rect
        // clips whatever falls outside.
        int min = Math.min(image.getWidth(), image.getHeight());
        int x = N.toInt((image.getWidth()-min) * xOffset);
        int y = N.toInt((image.getHeight()-min) * yOffset);
        return rect(image, x, y, min, min);
    }

    /**
     * 矩形裁剪
     * @param x x坐标
     * @param y y坐标
     * @param width 宽度
     * @param height 高度
     */
    public static BufferedImage rect(BufferedImage image, int x, int y, int width, int height){
        //处理大小
        if (width <= 0 || height <= 0){
            // A non-positive requested size gives a new, fully transparent 1x1 image instead of an
            // exception.
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }

        //处理位置/大小
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // The region is clipped to the image bounds. Example: on a 100x100 image, x = -20 with
        // width 50 becomes x = 0 with width 30.
        if (x < 0){ width += x; x = 0; }
        if (x+width > imageWidth){ width = imageWidth - x; }
        if (y < 0){ height += y; y = 0; }
        if (y+height > imageHeight){ height = imageHeight - y; }

        if (width <= 0 || height <= 0){
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        } else {
            // A region covering the whole image returns the input itself. Otherwise getSubimage
            // returns a view that shares the source's pixel data.
            if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight()){
                return image;
            }
            return image.getSubimage(x, y, width, height);
        }
    }

    /**
     * 将给定图片转为圆角
     * @param radius 圆角
     */
    public static BufferedImage makeRound(final BufferedImage image, final double radius) {
        // A zero radius returns the same instance. Any other value is used as both arc width and
        // arc height of the RoundRectangle2D.
        if (radius == 0){
            return image;
        }
        final int w = image.getWidth();
        final int h = image.getHeight();
        final BufferedImage newImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = newImage.createGraphics();
        // Src writes the antialiased white shape as an alpha mask. SrcAtop then draws the image
        // only where that mask has alpha, so the corners stay transparent.
        g2.setComposite(AlphaComposite.Src);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.WHITE);
        g2.fill(new RoundRectangle2D.Double(0, 0, w, h, radius, radius));
        g2.setComposite(AlphaComposite.SrcAtop);
        g2.drawImage(image, 0, 0, null);
        g2.dispose();

        return newImage;
    }

    // endregion

    // region 创建

    /**
     * 根据字节数组中的数据创建图片对象
     * @return 图片对象（获取不到则返回空）
     */
    public static BufferedImage getImage(byte[] data){
        // Null input, an IOException, or a format that ImageIO.read cannot recognise (it returns
        // null then) all give null.
        if (data == null){
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException ignored){
            return null;
        }
    }

    /**
     * 根据Image对象创建图片数据对象，用于压缩等处理
     */
    public static ImageData getData(Image image) throws IOException {
        if (image == null){
            throw new NullPointerException("要压缩的图片不能为空");
        }
        BufferedImage bufferedImage;
        // A BufferedImage is passed through as it is, and any other Image is drawn into a new ARGB
        // copy. Because the variable's static type is BufferedImage, the next call picks the
        // BufferedImage overload.
        if (image instanceof BufferedImage img){
            bufferedImage = img;
        } else {
            bufferedImage = toBufferedImage(image);
        }
        return getData(bufferedImage);
    }

    /**
     * 根据BufferedImage对象创建图片数据对象，用于压缩等处理
     */
    public static ImageData getData(BufferedImage image){
        if (image == null){
            throw new NullPointerException("要压缩的图片不能为空");
        }
        return new ImageData(image);
    }

    // endregion

    // region 转换

    /**
     * Image -> BufferedImage
     */
    public static BufferedImage toBufferedImage(Image image){
        return toBufferedImage(image, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Image -> BufferedImage
     */
    public static BufferedImage toBufferedImage(Image image, int imageType){
        // 借助ImageIcon等待图片加载完成
        new ImageIcon(image);

        // The ImageIcon constructor waits for loading through a MediaTracker, so these sizes are
        // real values rather than -1 for an image that is still loading.
        int width = image.getWidth(imageObserver);
        int height = image.getHeight(imageObserver);
        BufferedImage bufferedImage = new BufferedImage(width, height, imageType);
        bufferedImage.getGraphics().drawImage(image, 0, 0, imageObserver);
        return bufferedImage;
    }

    /**
     * 图片复制
     */
    public static BufferedImage copy(BufferedImage image){
        return copy(image, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * 图片复制
     */
    public static BufferedImage copy(BufferedImage image, int imageType){
        // Always draws into a new image, so the copy never shares pixel data with the source;
        // imageType decides whether alpha survives.
        int width = image.getWidth(imageObserver);
        int height = image.getHeight(imageObserver);
        BufferedImage bufferedImage = new BufferedImage(width, height, imageType);
        bufferedImage.getGraphics().drawImage(image, 0, 0, imageObserver);
        return bufferedImage;
    }

    // endregion

}
