package cc.jalronia.godpen.image;

import cc.jalronia.godpen.file.SuperFile;
import cc.jalronia.godpen.util.Path;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Wraps a BufferedImage and encodes it to bytes or files. jpg, jpeg and bmp are written from a
 * flattened RGB copy; other formats are written from the image as is.
 */
public class ImageData {


    /**
     * 图片文件
     */
    private final BufferedImage image;

    /**
     * 背景颜色
     */
    private Color backgroundColor = Color.WHITE;



    /**
     * 创建图片文件对象
     * @param image 图片文件
     */
    ImageData(BufferedImage image) {
        this.image = image;
    }


    /**
     * 获取图片文件流
     * @return 图片文件
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * 设置背景颜色
     * 如果图片为jpg，背景颜色默认白色
     * @param color 要设置的颜色
     */
    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }

    /**
     * 转换为jpegImage
     * @return jpegImage
     */
    public BufferedImage getJpegImage() {
        // The copy is skipped only when no background is wanted and the image already lacks alpha.
        if (backgroundColor == null && image.getType() == BufferedImage.TYPE_INT_RGB) {
            return image;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage jpgImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = jpgImage.getGraphics();
        // Transparent pixels land on this color. With a null color they land on the new image's
        // initial black.
        if (backgroundColor != null) {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
        }
        // The observer ignores asynchronous updates; a BufferedImage source is already fully
        // loaded.
        g.drawImage(image, 0, 0, width, height, (img, info, x, y, w, h) -> false);
        return jpgImage;
    }

    /**
     * 获取图片数组作为png
     * @return 字节流
     */
    public byte[] getPNG() throws IOException {
        return getBytes("png");
    }

    /**
     * 获取图片数组作为jpg
     * @param quality 0-1的质量：0最低，1最高
     * @return 字节流
     */
    public byte[] getJPG(double quality) throws IOException {
        return getBytes("jpg", quality);
    }

    /**
     * 写入png
     * @param path 要写入的文件
     */
    public void writePNG(File path) throws IOException {
        SuperFile.write(path, getPNG());
    }

    /**
     * 写入jpg
     * @param path 要写入的文件
     * @param quality 0-1的质量：0最低，1最高
     */
    public void writeJPG(File path, double quality) throws IOException {
        SuperFile.write(path, getJPG(quality));
    }

    /**
     * 获取图片字节
     * @param imageType 图片类型
     * @return 字节数组
     * @throws IOException 图片写入异常
     */
    public byte[] getBytes(String imageType) throws IOException {
        // Quality 0.75 is the default. Only jpeg uses it.
        return getBytes(imageType, 0.75);
    }

    /**
     * 获取图片字节
     * @param imageType 图片类型
     * @param quality 0-1的质量：0最低，1最高
     * @return 字节数组
     * @throws IOException 图片写入异常
     */
    public byte[] getBytes(String imageType, double quality) throws IOException {

        // 非jpeg格式直接写
        if (!isJpegFormat(imageType)) {
            // If no writer exists for the type, ImageIO.write returns false and writes nothing,
            // and an empty array comes back.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ImageIO.write(image, imageType, outputStream);
            return outputStream.toByteArray();
        }

        // jpeg设置压缩属性写
        BufferedImage image = getJpegImage();
        // Both jpg spellings are looked up under the writer name "JPEG". bmp keeps its own name.
        if (imageType.equalsIgnoreCase("jpg") || imageType.equalsIgnoreCase("jpeg")) {
            imageType = "JPEG";
        }
        // next() throws NoSuchElementException when no writer supports the format.
        ImageWriter writer = ImageIO.getImageWritersByFormatName(imageType).next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        // Quality is cast to float, where 0 gives the smallest file and 1 the best image. Only the
        // JPEG writer sees it; bmp is written uncompressed.
        if (writeParam.canWriteCompressed() && imageType.equals("JPEG")) {
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionType(imageType);
            writeParam.setCompressionQuality((float) quality);
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (ImageOutputStream imageOutputStream = ImageIO.createImageOutputStream(outputStream)) {
            writer.setOutput(imageOutputStream);
            // Null metadata and thumbnails make the writer use its defaults.
            writer.write(null, new IIOImage(image, null, null), writeParam);
        } finally {
            writer.dispose();
        }
        outputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * 写入到本地
     * @param path 文件路径
     * @throws IOException 写入失败
     */
    public void write(File path) throws IOException {
        // Uses the same 0.75 default quality as getBytes.
        write(path, 0.75);
    }

    /**
     * 写入到本地
     * @param path 文件路径
     * @param quality 0-1的质量：0最低，1最高
     * @throws IOException 写入失败
     */
    public void write(File path, double quality) throws IOException {
        if (path == null) {
            throw new NullPointerException("本地路径不能为空");
        }
        String name = path.getName();
        // The image format is taken from the file name's extension.
        name = Path.getPostfixName(name, "png");
        write(path, name, quality);
    }

    /**
     * 写入到本地
     * @param path 文件路径
     * @param imageType 图片类型
     * @param quality 0-1的质量：0最低，1最高
     * @throws IOException 写入失败
     */
    public void write(File path, String imageType, double quality) throws IOException {
        SuperFile.write(path, getBytes(imageType, quality));
    }


    /**
     * 是否为jpeg格式
     * @param formatName 格式名称
     * @return 是否
     */
    private boolean isJpegFormat(String formatName) {
        // bmp goes through the same RGB flattening path as jpeg.
        return formatName.equalsIgnoreCase("jpg") ||
                formatName.equalsIgnoreCase("jpeg") ||
                formatName.equalsIgnoreCase("bmp");
    }

}
