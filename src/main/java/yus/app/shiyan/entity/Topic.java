/*
 * Holds one topic: id, title, read and article counts, image and subscription flag, all Strings
 * behind plain getters and setters. It is Serializable so it can be passed whole through Java
 * serialization.
 */
package yus.app.shiyan.entity;

import java.io.Serializable;

/* 话题 */
public class Topic implements Serializable {

	private String id;
	private String title;
	private String read_num;
	private String article_num;
	private String image;
	/**
	 * Subscription state as text; nothing here turns it into a boolean.
	 */
	private String hasSubscribe;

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

	public String getRead_num() {
		return read_num;
	}

	public void setRead_num(String read_num) {
		this.read_num = read_num;
	}

	public String getArticle_num() {
		return article_num;
	}

	public void setArticle_num(String article_num) {
		this.article_num = article_num;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getHasSubscribe() {
		return hasSubscribe;
	}

	public void setHasSubscribe(String hasSubscribe) {
		this.hasSubscribe = hasSubscribe;
	}
}
