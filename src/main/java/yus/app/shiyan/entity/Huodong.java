/*
 * Holds one activity: id, title, start and end dates, user count, state, image and share URL, all
 * as Strings behind plain getters and setters. It implements Serializable, so instances can travel
 * whole through Java serialization; with no declared serialVersionUID, adding or removing a field
 * changes the serial form.
 */
package yus.app.shiyan.entity;

import java.io.Serializable;

/* 活动 */
public class Huodong implements Serializable {

	private String id;
	private String title;
	private String start_date;
	private String end_date;
	/**
	 * A count kept as text; callers must parse it before doing arithmetic.
	 */
	private String user_count;
	/**
	 * State as text; this class does not interpret its value.
	 */
	private String state;
	private String image;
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

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getUser_count() {
		return user_count;
	}

	public void setUser_count(String user_count) {
		this.user_count = user_count;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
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
}
