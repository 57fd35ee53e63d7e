package cc.jalronia.godpen.content.image;

/**
 * 图片尺寸信息类
 */
public record ImageSize(int width, int height) {}
