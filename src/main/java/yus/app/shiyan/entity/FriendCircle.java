/*
 * Plain data holder for one post in a topic: author nickname and avatar, text, small and large
 * image strings, and creation time. Its comments and praises are each kept twice, once as a string
 * and once as a typed list. Every field is read and written only through its getter and setter,
 * with no checks or conversion.
 */
package yus.app.shiyan.entity;

import java.util.List;

/* 话题中的说说 */
public class FriendCircle {

	private long id;
	/**
	 * Creation time is a long here, unlike the String create_time of Message and News.
	 */
	private long create_time;
	private String nickname;
	private String avatar;
	private String content;
	private String imgSmall;
	private String imgBig;
	/**
	 * Comments in string form; nothing in this class derives listComment from it, so a caller that
	 * sets one must set the other itself.
	 */
	private String commentList;
	/**
	 * Praises in string form, kept apart from listPraise in the same way.
	 */
	private String praiseList;
	/**
	 * Typed comments; null until setListComment is called.
	 */
	private List<FriendCircleComment> listComment;
	private List<FriendCirclePraise> listPraise;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgSmall() {
		return imgSmall;
	}

	public void setImgSmall(String imgSmall) {
		this.imgSmall = imgSmall;
	}

	public String getImgBig() {
		return imgBig;
	}

	public void setImgBig(String imgBig) {
		this.imgBig = imgBig;
	}

	public String getCommentList() {
		return commentList;
	}

	public void setCommentList(String commentList) {
		this.commentList = commentList;
	}

	public String getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(String praiseList) {
		this.praiseList = praiseList;
	}

	public List<FriendCircleComment> getListComment() {
		return listComment;
	}

	public void setListComment(List<FriendCircleComment> listComment) {
		this.listComment = listComment;
	}

	public List<FriendCirclePraise> getListPraise() {
		return listPraise;
	}

	public void setListPraise(List<FriendCirclePraise> listPraise) {
		this.listPraise = listPraise;
	}
}
