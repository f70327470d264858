/*
 * Public, mutable file-name strings for portrait and cache images; shared static state any code
 * may overwrite.
 */
package yus.app.shiyan.setting;

/**
 * 图片文件名，拍照/选图时改写
 */
public class Constant {
    public static String portraitFileName = "portrait.jpg";
    public static String cacheFileName = "cache.jpg";
    public static String portraitFileFormat = ".png";
}
