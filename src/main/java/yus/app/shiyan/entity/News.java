/*
 * Holds one news item: id, title, comment, praise and read counts, creation time, author nickname,
 * image, share URL, praise flag and content, all as Strings. It is Serializable and offers an
 * empty constructor plus one that fills only image, title and content.
 */
package yus.app.shiyan.entity;

import java.io.Serializable;

/* 资讯 */
public class News implements Serializable {

	private String id;
	private String title;
	/**
	 * Counts are kept as text; callers parse them before any arithmetic.
	 */
	private String comment_num;
	private String praise_num;
	private String read_num;
	private String create_time;
	private String nickname;
	private String image;
	private String shareUrl;
	/**
	 * Praise state held as text; the class does not interpret its value.
	 */
	private String isPraised;
	private String content;

	/**
	 * Leaves every field null until a setter is called.
	 */
	public News() {
	}

	/**
	 * Fills only image, title and content; id, the counts and the rest stay null.
	 */
	public News(String image, String title, String content) {
		this.image = image;
		this.title = title;
		this.content = content;
	}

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

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	public String getRead_num() {
		return read_num;
	}

	public void setRead_num(String read_num) {
		this.read_num = read_num;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getIsPraised() {
		return isPraised;
	}

	public void setIsPraised(String isPraised) {
		this.isPraised = isPraised;
	}
}
