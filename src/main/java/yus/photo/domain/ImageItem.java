/*
 * Serializable data for one picture: its id, thumbnail and full-size paths, and whether it is
 * currently selected.
 */
package yus.photo.domain;

import java.io.Serializable;

/**
 * 单张图片的信息
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = -5910543203340677688L;
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
