/*
 * Holds one message: id, sender nickname, content, creation time and avatar, each read and written
 * only through a getter and setter with no checks. The creation time is a String, so any
 * formatting or parsing is left to callers.
 */
package yus.app.shiyan.entity;

/* 消息 */
public class Message {

	private String id;
	private String nickname;
	private String content;
	private String create_time;
	private String avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
