/*
 * Plain bean for one home carousel item, holding its title, share link and image URL.
 */
package yus.app.shiyan.entity;

/* 首页轮播图 */
public class Banner {

	private String title;
	private String shareUrl;
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
