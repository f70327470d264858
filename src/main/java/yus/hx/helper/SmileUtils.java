/*
 * Builds one comment's display text as a plain SpannableString; e.g. sender A replying to B with
 * "hi" gives "A回复B: hi", while a plain comment gives "A: hi".
 */
package yus.hx.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import yus.app.shiyan.entity.FriendCircleComment;

/**
 * 评论的显示文字：发送者[回复目标]: 内容（本项目没有表情集）
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, FriendCircleComment comment) {
		StringBuilder sb = new StringBuilder().append(comment.getNicknameSend());
		// 普通评论的目标为0，回复时才有目标用户
		if (comment.getUidTarget() != 0)
			sb.append("回复").append(comment.getNicknameTarget());
		sb.append(": ").append(comment.getContent());
		return new SpannableString(sb);
	}
}
