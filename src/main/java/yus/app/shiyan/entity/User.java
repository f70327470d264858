/*
 * Holds a user's profile, the shape that UserManager stores and rebuilds: uid, nickname, gender,
 * area, sign note and avatar.
 */
package yus.app.shiyan.entity;

/* 用户 */
public class User {

	/**
	 * Has a setter but no getter, and UserManager neither writes nor reads it, so it is lost when
	 * a user is saved and restored.
	 */
	private int id;
	/**
	 * The uid, not id, is what UserManager persists and what isLogin checks for.
	 */
	private long uid;
	private String nickname;
	private String gender;
	private String area;
	private String sign_note;
	private String avatar;

	public void setId(int id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSign_note() {
		return sign_note;
	}

	public void setSign_note(String sign_note) {
		this.sign_note = sign_note;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
