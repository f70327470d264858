/*
 * Plain holder for a home-page subject entry: id, title, describe text, mobile, image, website and
 * share URL. Every field is a String set and read only through its getter and setter, so no format
 * is checked and unset fields stay null.
 */
package yus.app.shiyan.entity;

/* 首页专题 */
public class HomeSubject {

	/**
	 * The id is a String here, unlike the long id of FriendCircle.
	 */
	private String id;
	private String title;
	private String describe;
	private String mobile;
	private String image;
	private String website;
	private String shareUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
