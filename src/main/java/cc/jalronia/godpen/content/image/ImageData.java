/*
 * Wraps a BufferedImage and encodes it to bytes or files. Most formats are written from the image
 * directly, while jpg, jpeg and bmp are first drawn onto an RGB copy over the background color, so
 * transparent areas take that color. Every PNG, JPG and write helper ends in getBytes, and 0.75 is
 * the quality used when none is given.
 */
package cc.jalronia.godpen.content.image;

import cc.jalronia.godpen.file.SuperFile;
import cc.jalronia.godpen.util.Path;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;

/**
 * BufferedImage的操作实体
 *
 */
public class ImageData {

    /*
     * BufferedImage
     */
    private final BufferedImage image;

    /**
     * jpg背景色，默认为白色
     */
    private Color backgroundColor;

    ImageData(final BufferedImage image) {
        backgroundColor = Color.WHITE;
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }

    /**
     * 设置JPG格式图片的背景色
     *
     * @param color 颜色
     */
    public void setBackgroundColor(final Color color) {
        backgroundColor = color;
    }

    /**
     * 获取JPG格式的图片
     *
     * @return BufferedImage图像
     */
    public BufferedImage getJpegImage() {
        // With no background color and an image that is already TYPE_INT_RGB, no conversion is
        // needed. The same image object is returned rather than a copy, so later changes to it
        // show in both.
        if (backgroundColor == null && image.getType() == BufferedImage.TYPE_INT_RGB) return image;
        final var width = image.getWidth();
        final var height = image.getHeight();
        final var jpgImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final var g = jpgImage.getGraphics();
        // With a null background the copy is left unfilled, so transparent pixels end up as
        // whatever the new RGB image already holds.
        if (backgroundColor != null) {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
        }
        // The observer returns false to ask for no further updates. Drawing at the source's own
        // width and height keeps the copy pixel for pixel.
        g.drawImage(image, 0, 0, width, height, (img, info, x, y, w, h) -> false);
        return jpgImage;
    }

    /**
     * 获取PNG格式的图片字节数据
     *
     * @return PNG格式二进制
     * @throws IOException 可能的IO异常
     */
    public byte[] getPNG() throws IOException {
        return getBytes("png");
    }

    /**
     * 获得JPG格式的图片字节数据
     *
     * @param quality 质量，只能在0-1（包含）之间
     * @return JPG格式图片二进制数据
     * @throws IOException 可能的IO异常
     */
    public byte[] getJPG(final double quality) throws IOException {
        return getBytes("jpg", quality);
    }

    /**
     * 写PNG格式图片到指定的本地路径
     *
     * @param path 本地路径
     * @throws IOException 可能的IO异常
     */
    public void writePNG(final File path) throws IOException {
        SuperFile.write(path, getPNG());
    }

    /**
     * 写JPG格式图片到指定的路径
     *
     * @param path    路径
     * @param quality 质量，只能在0-1（包含）之间
     * @throws IOException 可能的IO异常
     */
    public void writeJPG(final File path, final double quality) throws IOException {
        SuperFile.write(path, getJPG(quality));
    }

    /**
     * 获取指定格式的图片数据
     *
     * @param imageType 图片格式名称
     * @return 指定格式的图片数据
     * @throws IOException 可能的IO异常
     */
    public byte[] getBytes(final String imageType) throws IOException {
        return getBytes(imageType, 0.75);
    }

    /**
     * 获取指定格式的图片数据，如果是JPEG或者JPG格式，请设置压缩质量
     *
     * @param imageType 图片格式名称
     * @param quality 压缩质量
     * @return 图片数据
     * @throws IOException 可能的IO异常
     */
    public byte[] getBytes(final String imageType, double quality) throws IOException {
        BufferedImage image;
        // Formats other than jpg, jpeg and bmp are handed straight to ImageIO.write on the
        // original image, which keeps any alpha channel.
        if (!isJpegFormat(imageType)) {
            final var outputStream = new ByteArrayOutputStream();
            ImageIO.write(this.image, imageType, outputStream);
            return outputStream.toByteArray();
        } else {
            image = getJpegImage();
        }
        // ImageIO's JPEG writer is looked up by the name "JPEG", so both jpg spellings are
        // normalised to it. bmp keeps its own name and therefore skips the compression settings
        // below.
        var fmt = imageType;
        if (fmt.equalsIgnoreCase("jpg") || fmt.equalsIgnoreCase("jpeg"))
            fmt = "JPEG";
        // next() throws NoSuchElementException when no writer is registered for the format.
        final var writer = ImageIO.getImageWritersByFormatName(fmt).next();
        final var writeParam = writer.getDefaultWriteParam();
        // 压缩类型与质量只对JPEG设置
        if (writeParam.canWriteCompressed() && fmt.equals("JPEG")) {
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionType(fmt);
            // The quality is narrowed to float, and ImageWriteParam rejects values outside 0 to 1
            // with IllegalArgumentException.
            writeParam.setCompressionQuality((float)quality);
        }
        final var outputStream = new ByteArrayOutputStream();
        // The image stream is closed before toByteArray is read, which flushes its buffered bytes
        // into outputStream. The writer is disposed even when writing fails.
        try (final var imageOutputStream = ImageIO.createImageOutputStream(outputStream)) {
            writer.setOutput(imageOutputStream);
            writer.write(null, new IIOImage(image, null, null), writeParam);
        } finally {
            writer.dispose();
        }
        outputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * 写图片到本地目录，图片格式由路径的后缀名决定，没有后缀名时使用png格式
     * 使用建议保存为png格式，减少类型转换时的色彩问题
     *
     * @param path 本地路径
     * @throws IOException 可能的IO异常
     */
    public void write(final File path) throws IOException {
        write(path, 0.75);
    }

    /**
     * 写图片到本地目录，图片格式由路径的后缀名决定，没有后缀名时使用png格式
     * 使用建议保存为png格式，减少类型转换时的色彩问题
     *
     * @param path 本地路径
     * @param quality 写入质量，0-1之间
     * @throws IOException 可能的IO异常
     */
    public void write(final File path, final double quality) throws IOException {
        if (path == null) throw new NullPointerException("本地路径不能为空");
        var name = path.getName();
        // A name with no suffix yields "png", the default passed here. The resulting suffix is
        // then used as the ImageIO format name.
        name = Path.getPostfixName(name, "png");
        write(path, name, quality);
    }

    /**
     * 写图片到本地目录，指定格式名
     *
     * @param path 本地路径
     * @param imageType 图片类型，支持gif,png,bmp,wbmp,jpg,jpeg等
     * @param quality 质量，这是专用于指定jpg格式的质量的，取值在0-1之间
     * @throws IOException 可能在写入时发生的IO异常
     */
    public void write(final File path, final String imageType, final double quality) throws IOException {
        SuperFile.write(path, getBytes(imageType, quality));
    }

    //检查图像格式
    private boolean isJpegFormat(final String formatName) {
        // bmp is included here so that it also goes through the RGB flattening path, not because
        // it is a JPEG format.
        return formatName.equalsIgnoreCase("jpg") || formatName.equalsIgnoreCase("jpeg") ||
                formatName.equalsIgnoreCase("bmp");
    }

}
