/*
 * Carries one comment between two users as plain fields with getters and setters; the sender and
 * the target are each kept as a uid and nickname pair.
 */
package yus.app.shiyan.entity;

/* 朋友圈点赞+评论实体类 */
public class FriendCircleComment {

	/**
	 * A primitive long, so an id that was never set reads as 0.
	 */
	private long commentId;// 评论ID

	private String content;// 内容
	private long createTime;// 评论时间

	private long uidSend;// 发起评论的用户UID
	private String nicknameSend;// 发起评论的用户昵称
	/**
	 * Target uid and nickname are set separately; nothing keeps them consistent with each other or
	 * with the sender pair.
	 */
	private long uidTarget;// 被评论的用户UID
	private String nicknameTarget;// 被评论的用户昵称

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUidSend() {
		return uidSend;
	}

	public void setUidSend(long uidSend) {
		this.uidSend = uidSend;
	}

	public long getUidTarget() {
		return uidTarget;
	}

	public void setUidTarget(long uidTarget) {
		this.uidTarget = uidTarget;
	}

	public String getNicknameSend() {
		return nicknameSend;
	}

	public void setNicknameSend(String nicknameSend) {
		this.nicknameSend = nicknameSend;
	}

	public String getNicknameTarget() {
		return nicknameTarget;
	}

	public void setNicknameTarget(String nicknameTarget) {
		this.nicknameTarget = nicknameTarget;
	}

	/**
	 * Only content is printed, so ids, time and users are absent from the text.
	 */
	@Override
	public String toString() {
		return "Comment [content=" + content + "]";
	}

}
