/*
 * Holds one praise on a post: the praising user's uid and nickname, with plain getters and
 * setters.
 */
package yus.app.shiyan.entity;

/* 朋友圈点赞 */
public class FriendCirclePraise {

	private long uid;
	private String nickname;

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
}
