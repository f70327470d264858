/*
 * Plain data holder for one album: its name, image count and image items.
 */
package yus.photo.domain;

import java.util.List;

/**
 * 一个ImageBucket即为一个相册，含有若干ImageItem
 */
public class ImageBucket {
    public int count = 0;// 图片的数量
    public String bucketName;
    public List<ImageItem> imageList;
}
