/*
 * Shows the posts of one topic, passed in as a serialized Topic extra, and lets the user subscribe
 * to the topic, start a new post, comment, reply, delete their own comments and like or unlike
 * posts. Posts come from a paged GET request. Each post's nested comment and praise JSON strings
 * are parsed into lists, and the merged list is kept newest first in dataList, which the inner
 * adapter draws. Every write action sends its request, then updates dataList locally and calls
 * notifyDataSetChanged instead of reloading. Replies work through state shared between taps and
 * the send button: listViewClickIndex plus the tags that showInputView stores on editInput.
 */
package yus.app.shiyan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.simple.eventbus.Subscriber;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.FriendCircle;
import yus.app.shiyan.entity.FriendCircleComment;
import yus.app.shiyan.entity.FriendCirclePraise;
import yus.app.shiyan.entity.Topic;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.hx.helper.SmileUtils;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.photo.activity.PhotoActivity;
import yus.ui.swiperefreshandload.SwipeRefreshLayout;
import yus.utils.ADKDisplayUtil;
import yus.utils.ADKSystemUtils;
import yus.utils.TimeUtil;
import yus.utils.ToastUtil;

/**
 * The activity is driven through BaseActivity hooks. The event-bus subscriber and onStart together
 * decide when the list is reloaded from page 0.
 */
public class TopicDetailActivity extends BaseActivity {

	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout;
	@ViewInject(R.id.listView)
	private ListView listView;

	@ViewInject(R.id.rl_fdc_inputView)
	private RelativeLayout relativeInputView;
	@ViewInject(R.id.edit_pi_input)
	private EditText editInput;

	/**
	 * The topic from the "domain_topic" extra. Its id scopes every request, and its hasSubscribe
	 * flag is changed in place after a successful subscribe.
	 */
	private Topic intentTopic;
	/**
	 * The posts currently shown, sorted by create_time descending. The adapter reads this list by
	 * position, and the comment, delete and praise callbacks edit its elements in place.
	 */
	private List<FriendCircle> dataList = new ArrayList<>();
	private MyListViewAdapter adapter;

	/**
	 * Zero-based page index sent as the "Page" parameter. A refresh resets it to 0 and load-more
	 * increments it.
	 */
	private int page = 0;
	/**
	 * Starts true, so the first onStart loads data. The event-bus subscriber sets it again so that
	 * the next onStart reloads the list.
	 */
	private boolean hasNewData = true;

	@Override
	protected void setShowContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_topic_detail);
		ViewUtils.inject(this);
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView) findViewById(R.id.txt_head_middle)).setText("话题详情");

		// The listener reads intentTopic only when clicked, so it sees the value stored later in
		// bodymethod and any update made by subScribeTopic.
		findViewById(R.id.txt_head_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// hasSubscribe is compared as the string "1". It is taken from the
						// intent's topic and set to "1" after a successful subscribe.
						if (intentTopic.getHasSubscribe().equals("1")) {
							TipsUtil.getInstance().showConfirmDialog(
									TopicDetailActivity.this, "您已订阅了此话题");
						} else {
							subScribeTopic();
						}
					}
				});
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void bodymethod() {

		// The rest of the activity uses intentTopic without null checks, so the starting Intent
		// must carry this extra, as addNewTopicTalk does for the next screen.
		intentTopic = (Topic) getIntent().getSerializableExtra("domain_topic");

		if (intentTopic.getHasSubscribe().equals("1")) {
			((TextView) findViewById(R.id.txt_head_right)).setText("已订阅");
		} else {
			((TextView) findViewById(R.id.txt_head_right)).setText("订阅");
		}

		// BOTH enables pull-to-refresh and load-more. The callbacks below switch the mode to
		// PULL_FROM_START once no further pages remain, and a refresh switches it back.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts at page 0 and turns load-more on again. The result
				// then replaces dataList instead of being appended to it.
				page = 0;
				mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
				getDataFromServer(true);
			}
		});
		mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// page is advanced before the request and rolled back if the request fails.
				page++;
				getDataFromServer(false);
			}
		});

		// The header holds the topic title and image. It is added before setAdapter, which older
		// platform versions require for header views.
		View head = View.inflate(mContext, R.layout.head_topic_detail, null);
		((TextView) head.findViewById(R.id.txt_htd_topicName))
				.setText(intentTopic.getTitle());
		ImageView imgTopicPic = (ImageView) head
				.findViewById(R.id.img_htd_topicPic);
		imageLoader.displayImage(intentTopic.getImage(), imgTopicPic);

		listView.addHeaderView(head);

		adapter = new MyListViewAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Requests page `page` of the topic's posts, 15 per page. isRefresh chooses between replacing
	 * and appending, and decides whether a failure rolls page back.
	 */
	public void getDataFromServer(final boolean isRefresh) {

		Map<String, String> params = new HashMap<>();
		params.put("topicId", intentTopic.getId());
		params.put("uid", "" + UserManager.getUserID(mSetting));
		params.put("withBoard", "0");
		params.put("Page", "" + page);
		params.put("PageNum", "15");

		NetworkEngine engine = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Volley);
		engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getArticleList", params,
				new INetMethod.ICallback() {

					@Override
					public void onSuccess(String jsonStr) {
						Log.e(TAG, "json结果 ： " + jsonStr);
						try {
							switch (parserJsonCode(jsonStr)) {
							case 1:

								List<FriendCircle> parserList = parserList(
										jsonStr, FriendCircle.class);
								// An empty page only matters for load-more: it ends paging. An
								// empty refresh leaves the current list untouched.
								if (parserList != null && parserList.size() > 0) {

									// 内部数据数据类型转换,JSON To Entity
									for (FriendCircle friendCircle : parserList) {
										// 解析Comment
										String commentList = friendCircle
												.getCommentList();
										// A post with no comments or praises carries the literal
										// string "[]". It is skipped, so its list stays unset, and
										// getView treats that as empty.
										if (!commentList.equals("[]")) {
											List<FriendCircleComment> parseCommentArray = JSON
													.parseArray(commentList,
															FriendCircleComment.class);
											friendCircle
													.setListComment(parseCommentArray);
										}
										// 解析Praise
										String praiseList = friendCircle
												.getPraiseList();
										if (!praiseList.equals("[]")) {
											List<FriendCirclePraise> parsePraiseArray = JSON
													.parseArray(praiseList,
															FriendCirclePraise.class);
											friendCircle
													.setListPraise(parsePraiseArray);
										}
									}

									// A refresh replaces what is shown; load-more appends the
									// fetched page. The whole list is then sorted again.
									if (isRefresh) {
										dataList.clear();
									}
									dataList.addAll(parserList);
									// Sorts by create_time, largest first. For example, times 100,
									// 300 and 200 end up as 300, 200, 100. Posts with equal times
									// compare as 0 and keep their relative order.
									Collections.sort(dataList,new Comparator<FriendCircle>() {
												@Override
												public int compare(
														FriendCircle lhs,
														FriendCircle rhs) {
													return lhs.getCreate_time() > rhs.getCreate_time() ? -1
															: lhs.getCreate_time() == rhs.getCreate_time() ? 0
																	: 1;
												}
											});
									adapter.notifyDataSetChanged();

								} else {
									if (!isRefresh) {
										ToastUtil.showShort(mContext, "已无更多内容");
										mSwipeLayout
												.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
									}
								}

								break;

							// Any response code other than 1 stops load-more without changing the
							// list.
							default:
								mSwipeLayout
										.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs for every success outcome, including a JSON parse failure, so
							// the progress dialog and both swipe indicators are always cleared.
							TipsUtil.getInstance().closeNetProgressDialog();
							mSwipeLayout.setRefreshing(false);
							mSwipeLayout.setLoading(false);
						}

					}

					@Override
					public void onError(Exception e) {
						TipsUtil.getInstance().closeNetProgressDialog();
						e.printStackTrace();
						if (!isRefresh) {
							// Undoes the increment made in onLoad so that the next load-more asks
							// for the same page again. A refresh leaves page at 0.
							page--;
						}
						mSwipeLayout.setRefreshing(false);
						mSwipeLayout.setLoading(false);
					}

					// 去除与原列表重复的项，返回新增的部分
					@SuppressWarnings("unused")
					private List<FriendCircle> getNewData(
							List<FriendCircle> parserList) {
						List<FriendCircle> newList = new ArrayList<>();
						for (int i = 0; i < parserList.size(); i++) {
							FriendCircle newItem = parserList.get(i);
							boolean isNew = true;
							for (int j = 0; j < dataList.size(); j++) {
								FriendCircle oldItem = dataList.get(j);
								if (newItem.getId() == oldItem.getId()) {
									isNew = false;
									break;
								}
							}
							if (isNew) {
								newList.add(newItem);
							}
						}
						return newList;
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On the first start, and after a new post was submitted, the list reloads from page 0
		// behind a progress dialog. The flag is then cleared so that returning from other screens
		// does not reload.
		if (hasNewData) {
			TipsUtil.getInstance().showNetProgressDialog(this, null);
			getDataFromServer(true);
			hasNewData = false;
		}
	}

	@Subscriber(tag = "onSubmitTopicTalkSuccess")
	private void onSubmitTopicTalkSuccess(boolean isSuccess) {
		hasNewData = true;
	}

	/**
	 * 订阅话题
	 */
	private void subScribeTopic() {
		TipsUtil.getInstance().showNetProgressDialog(this, "正在订阅...");

		Map<String, String> params = new HashMap<>();
		// The request sends only the user id and the topic id. The result is judged by
		// getReturnCode alone.
		params.put("uid", "" + UserManager.getUserID(mSetting));
		params.put("topicId", intentTopic.getId());

		NetworkEngine engine = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Volley);
		engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=subscribeTopic", params,
				new INetMethod.ICallback() {

					@Override
					public void onSuccess(String jsonStr) {
						int returnCode = getReturnCode(jsonStr);
						switch (returnCode) {
						case 1:
							TipsUtil.getInstance().closeNetProgressDialog();
							// The topic object and the header label are updated locally, so later
							// taps on the header button show the already-subscribed dialog without
							// a request.
							intentTopic.setHasSubscribe("1");
							((TextView) findViewById(R.id.txt_head_right)).setText("已订阅");
							TipsUtil.getInstance().showConfirmDialog(
									TopicDetailActivity.this, "订阅成功");
							break;
						default:
							TipsUtil.getInstance().closeNetProgressDialog();
							// On failure the server's own return message is shown to the user as
							// the dialog text.
							String returnInfo = getReturnInfo(jsonStr);
							TipsUtil.getInstance().showConfirmDialog(
									TopicDetailActivity.this, returnInfo);
							break;
						}
					}

					@Override
					public void onError(Exception e) {
						// On a network error the dialog is only closed and the user sees no
						// message.
						TipsUtil.getInstance().closeNetProgressDialog();
						e.printStackTrace();
					}
				});

	}

	@OnClick(R.id.txt_head_right2)
	public void addNewTopicTalk(View v) {
		// The same Topic is forwarded under the same extra key. The submit screen's success event
		// then triggers a reload here through hasNewData.
		Intent intent = new Intent(mContext, TopicTalkAddActivity.class);
		intent.putExtra("domain_topic", intentTopic);
		startActivity(intent);
	}

	@OnClick(R.id.txt_pi_send)
	public void sendCommentClick(View v) {

		// Trimmed text is used, so input made only of whitespace sends nothing and leaves the
		// input bar open.
		String content = editInput.getText().toString().trim();

		if (!TextUtils.isEmpty(content)) {

			// 带过来的数据
			long targetId = (Long) editInput.getTag();
			long dynamicID = (Long) editInput.getTag(R.id.tag_second);
			String targetUserNickname = (String) editInput
					.getTag(R.id.tag_third);

			Log.v(TAG, " 获得的targetId = " + targetId);
			// targetId为0时使用默认值0
			if (targetId == 0L) {
				targetId = 0L;
			}

			Log.v(TAG, " 传入的参数targetId = " + targetId);
			sendComment2Server(content, targetId, dynamicID, targetUserNickname);
		}

	}

	/**
	 * 上传服务器 :> 评论友圈 ，文章id，发送者id，目标id，评论内容. 如何判断是回复，由双方id来决定
	 * 
	 * @param content
	 * @param dynamicID
	 */
	private void sendComment2Server(final String content,
			final long targetUserId, final long dynamicID,
			String targetUserNickname) {

		ADKSystemUtils.hideKeyboard(this);
		TipsUtil.getInstance().showNetProgressDialog(this, "评论发送中...");

		Map<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getUserID(mSetting) + "");
		params.put("articleId", dynamicID + "");
		params.put("targetId", targetUserId + "");
		params.put("content", content);

		NetworkEngine instance = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://203.0.113.10/api.php/?method=commentArticle", params,
				new INetMethod.ICallback() {

					@Override
					public void onSuccess(String jsonStr) {
						try {
							switch (parserJsonCode(jsonStr)) {
							case 1:
								// 取出commentId
								long commentId = parserJsonID(jsonStr,
										"commentId");
								// 上传评论成功
								FriendCircleComment comment = new FriendCircleComment();
								comment.setCommentId(commentId);
								comment.setContent(content);
								comment.setUidSend(UserManager
										.getUserID(mSetting));
								comment.setNicknameSend(UserManager
										.getUserNickname(mSetting));
								comment.setUidTarget(targetUserId);

								// 从提示文字中拆分出昵称
								String hint = editInput.getHint().toString();
								// Drops the first two characters of the hint, which is the reply
								// prefix added when a comment was tapped. For example, a hint made
								// of that prefix followed by "Tom" yields "Tom". The two-character
								// default hint yields an empty string.
								String tarName = hint.substring(2,
										hint.length());
								comment.setNicknameTarget(tarName);

								// listViewClickIndex is written when the post's comment button or
								// one of its comments is tapped. It indexes dataList directly, so a
								// refresh that reorders or shrinks the list between tap and reply
								// changes which post it lands on.
								FriendCircle friendCircle = dataList
										.get(listViewClickIndex);
								List<FriendCircleComment> listComment = friendCircle
										.getListComment();
								if (listComment == null)
									listComment = new ArrayList<FriendCircleComment>();

								// Appending keeps the comments in send order, because
								// createCommentInLayout draws them in list order.
								listComment.add(comment);

								friendCircle.setListComment(listComment);

								// 刷新列表 这里采用local_update【不严谨的更新】
								adapter.notifyDataSetChanged();

								// Clearing the text and restoring the default hint readies the bar
								// for a plain comment. The editInput tags keep their old values
								// until the next showInputView.
								editInput.setText("");
								editInput.setHint("评论");

								ToastUtil.showShort(mContext, "评论成功");

								break;
							case 0:
								ToastUtil.showShort(mContext, "评论失败");
								break;
							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							TipsUtil.getInstance().closeNetProgressDialog();
						}

					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						TipsUtil.getInstance().closeNetProgressDialog();
					}
				});
	}

	/**
	 * Asks the server to delete a comment. Only after code 1 does it remove the comment from
	 * dataList, found by post id and comment id.
	 */
	private void deleteComment(final long commentId, final long dynamicID) {
		TipsUtil.getInstance().showNetProgressDialog(TopicDetailActivity.this,
				"正在删除");

		Map<String, String> params = new HashMap<>();
		params.put("commentId", "" + commentId);
		params.put("articleId", "" + dynamicID);
		NetworkEngine instance = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://203.0.113.10/api.php/?method=deleteCommentArticle",
				params, new INetMethod.ICallback() {

					@Override
					public void onSuccess(String jsonStr) {
						try {
							switch (parserJsonCode(jsonStr)) {
							case 1:
								int len = dataList.size();
								// 判断是要删除的那条说说
								int deleteCircleIndex = -1;
								// 判断是要删除的说说的哪条评论
								int deleteCommentIndex = -1;

								// The labeled break leaves both loops at the first match. Both
								// indexes stay -1 when the post is no longer in the list, for
								// example after a refresh, or when the comment is missing.
								search: for (int i = 0; i < len; i++) {
									FriendCircle friendCircle = dataList.get(i);
									if (friendCircle.getId() == dynamicID) {
										List<FriendCircleComment> listComment = friendCircle
												.getListComment();
										if (listComment != null) {
											int len2 = listComment.size();
											for (int j = 0; j < len2; j++) {
												FriendCircleComment friendCircleComment = listComment
														.get(j);
												if (friendCircleComment
														.getCommentId() == commentId) {
													deleteCircleIndex = i;
													deleteCommentIndex = j;
													break search;
												}
											}
										}
									}
								}

								if (deleteCommentIndex != -1) {
									// deleteCommentIndex is an int, so this removes by position
									// rather than by object equality.
									dataList.get(deleteCircleIndex)
											.getListComment()
											.remove(deleteCommentIndex);
									adapter.notifyDataSetChanged();
								}

								break;

							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							TipsUtil.getInstance().closeNetProgressDialog();
						}
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						TipsUtil.getInstance().closeNetProgressDialog();
					}
				});
	}

	/**
	 * 点赞网络请求处理 cancelPraiseArticle , 1为取消点赞 praiseArticle 1为点赞
	 * 
	 * @param url
	 * @param dynamicID
	 * @param isNice
	 *            是否为点赞,否为取消赞
	 */
	private void nice2Server(String url, final long dynamicID,
			final boolean isNice) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getUserID(mSetting) + "");
		params.put("articleId", dynamicID + "");

		NetworkEngine instance = NetworkEngine.getInstance(mContext,
				NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyGet(url, params, new INetMethod.ICallback() {

			@Override
			public void onSuccess(String jsonStr) {
				try {
					switch (parserJsonCode(jsonStr)) {
					case 1:

						// 直接增加视觉效果
						if (isNice) {

							// 如果不是取消赞,就新增一个赞item
							FriendCirclePraise praise = new FriendCirclePraise();
							praise.setNickname(UserManager
									.getUserNickname(mSetting));
							praise.setUid(UserManager.getUserID(mSetting));
							// Only the first post whose id matches gets the new praise. The list
							// is created if the post had none, which happens when its praise JSON
							// was "[]".
							for (FriendCircle friendCircle : dataList) {
								long id = friendCircle.getId();
								if (id == dynamicID) {
									List<FriendCirclePraise> listPraise = friendCircle
											.getListPraise();
									if (listPraise == null)
										listPraise = new ArrayList<FriendCirclePraise>();

									listPraise.add(praise);
									friendCircle.setListPraise(listPraise);
									break;
								}
							}
						} else {
							// Cancel is only chosen by the rlNice click when this post's praise
							// list holds the current user, which is why the list is read here
							// without a null check.
							int len = dataList.size();
							for (int i = 0; i < len; i++) {
								FriendCircle friendCircle = dataList.get(i);

								long id = friendCircle.getId();
								if (id == dynamicID) {
									int del = -1;
									List<FriendCirclePraise> listPraise = friendCircle
											.getListPraise();
									// 遍历此条说说的赞列表，找到自己的赞，点取消赞自己的。
									int len2 = listPraise.size();
									long userID = UserManager
											.getUserID(mSetting);
									for (int j = 0; j < len2; j++) {
										FriendCirclePraise fcp = listPraise
												.get(j);
										if (userID == fcp.getUid()) {
											del = j;
											break;
										}
									}
									// Only the first praise by the current user is removed. If
									// none is found, nothing changes, but the list is still
									// redrawn.
									if (del != -1) {
										listPraise.remove(del);
									}
									break;
								}
							}
						}

						// 都需要刷新表
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Exception e) {
				// A failed request only logs the error. The list already shows the state from
				// before the click, so nothing needs rolling back.
				e.printStackTrace();
			}
		});
	}

	/**
	 * Draws each post in dataList: author, text, relative time, praise names, comments and a
	 * thumbnail grid. It also wires the taps that lead to nice2Server, showInputView and
	 * deleteComment.
	 */
	private class MyListViewAdapter extends BaseAdapter {

		/**
		 * Screen width in pixels, read once at construction. The image sizes in
		 * createPicInLinearLayout are all fractions of it.
		 */
		int widthPixels;

		public MyListViewAdapter() {
			DisplayMetrics dm = ADKDisplayUtil
					.getDisplayMetrics(getApplicationContext());
			widthPixels = dm.widthPixels;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		/**
		 * Nothing in this class uses the item or id lookups. Callers work from the position and
		 * dataList directly.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;

			// Recycled rows reuse the ViewHolder stored in the view tag. Because of that, every
			// branch below must reset whatever an earlier post may have set on these views.
			if (convertView == null) {
				view = View.inflate(mContext, R.layout.item_friend_circle, null);
				holder = new ViewHolder();

				ViewUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			final FriendCircle friendCircle = dataList.get(position);

			holder.txtUsername.setText(friendCircle.getNickname());

			imageLoader.displayImage(friendCircle.getAvatar(),
					holder.imgPortrait, optionsPortrait);

			holder.txtContent.setText(friendCircle.getContent());

			long createTime = friendCircle.getCreate_time();
			// create_time is in seconds and is scaled to milliseconds for friendlyTime. For
			// example, 1500000000 becomes 1500000000000.
			long createTimeMillis = 1000 * createTime;
			try {

				String friendlyTime = TimeUtil.friendlyTime(createTimeMillis);
				holder.txtTime.setText(friendlyTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// 点赞容器填充
			List<FriendCirclePraise> listPraise = friendCircle.getListPraise();
			if (listPraise != null && listPraise.size() > 0) {
				// The container is cleared first so a recycled row does not keep the previous
				// post's names. It is rebuilt with one icon and then one name per praise.
				holder.linearPraiseContainer.removeAllViews();

				// 添加图片
				ImageView imageView = new ImageView(mContext);
				int dip2px = ADKSystemUtils.dip2px(mContext, 12);
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
						dip2px, dip2px);
				imgParams.rightMargin = 5;
				imageView.setLayoutParams(imgParams);
				imageView.setBackgroundResource(R.drawable.fc_nice_select);

				holder.linearPraiseContainer.addView(imageView);

				// 记录是否含有自己
				long myUserID = UserManager.getUserID(mSetting);
				boolean myIsNice = false;

				// 添加文本列表
				for (FriendCirclePraise friendCirclePraise : listPraise) {
					TextView textView = new TextView(mContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// 设置每项的外边距
					params.setMargins(4, 0, 4, 0);
					textView.setLayoutParams(params);
					textView.setText(friendCirclePraise.getNickname() + ",");
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

					holder.linearPraiseContainer.addView(textView);

					// 判断点赞列表中是否有自己
					if (myUserID == friendCirclePraise.getUid()) {
						myIsNice = true;
					}
				}

				if (myIsNice) {
					holder.txtNice.setTextColor(getResources().getColor(
							R.color.app_green));
					holder.imgNice.setBackgroundResource(R.drawable.fc_nice_select);
					Log.e(TAG, "myIsNice == true");
				} else {
					holder.txtNice.setTextColor(getResources().getColor(R.color.app_txt_black_dark));
					holder.imgNice.setBackgroundResource(R.drawable.fc_nice_nor);
					Log.e(TAG, "myIsNice == false");
				}
				holder.linearPraiseContainer.setVisibility(View.VISIBLE);
			} else {
				// With no praises the like button is reset to the normal style, because a recycled
				// row may still show another post's highlight.
				holder.linearPraiseContainer.setVisibility(View.GONE);
				holder.txtNice.setTextColor(getResources().getColor(R.color.app_txt_black_dark));
				holder.imgNice.setBackgroundResource(R.drawable.fc_nice_nor);
			}
			// 评论列表的填充
			List<FriendCircleComment> listComment = friendCircle
					.getListComment();
			if (listComment != null) {
				Log.v(TAG, "getView() >>>  " + listComment.size());
			}
			createCommentInLayout(listComment, holder.linearTalksContainer,
					friendCircle.getId(), position);

			holder.rlTalk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is the index into dataList, not the ListView position that counts
					// the header. sendComment2Server relies on this index.
					listViewClickIndex = position;
					// A target user id of 0 marks a comment on the post itself rather than a
					// reply.
					showInputView(0, friendCircle.getId(), null);
				}
			});

			// 赞与评论中间的分割栏的填充。
			if ((listPraise == null || listPraise.size() == 0)
					&& (listComment == null || listComment.size() == 0)) {
				holder.llZanAndTalkView.setVisibility(View.GONE);
			} else {
				holder.llZanAndTalkView.setVisibility(View.VISIBLE);

				if ((listPraise != null && listPraise.size() > 0)
						&& (listComment == null || listComment.size() == 0)) {
					// 显示赞,隐藏评论,赞与评论的分割view
					holder.viewZanAndTalkDivider.setVisibility(View.GONE);
					holder.linearPraiseContainer.setVisibility(View.VISIBLE);
					holder.linearTalksContainer.setVisibility(View.GONE);
				} else if ((listComment != null && listComment.size() > 0)
						&& (listPraise == null || listPraise.size() == 0)) {
					// 显示评论,隐藏赞,赞与评论的分割view
					holder.viewZanAndTalkDivider.setVisibility(View.GONE);
					holder.linearPraiseContainer.setVisibility(View.GONE);
					holder.linearTalksContainer.setVisibility(View.VISIBLE);
				} else {
					// 赞与评论均显示
					holder.viewZanAndTalkDivider.setVisibility(View.VISIBLE);
					holder.linearPraiseContainer.setVisibility(View.VISIBLE);
					holder.linearTalksContainer.setVisibility(View.VISIBLE);
				}
			}

			// 图片view的填充
			String imgSmall = friendCircle.getImgSmall();
			final String imgBig = friendCircle.getImgBig();
			// An empty imgSmall means no pictures. Otherwise both strings are split on ";", and
			// the thumbnail and full-size lists are expected to line up by index.
			if (imgSmall.equals("")) {
				holder.picContainer.removeAllViews();
			} else {
				String[] split = imgSmall.split(";");
				String[] split2 = imgBig.split(";");
				createPicInLinearLayout(holder.picContainer, split, split2);
			}

			// 点赞事件的点击处理。网络 >> 视觉效果。
			holder.rlNice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Decides like or unlike from the praise list at the moment of the click, not
					// from how the button was last drawn.
					boolean isNice = false;
					// 遍历当前点赞的列表，是否含有此uid,若包含则取消赞，否则点赞
					List<FriendCirclePraise> listPraise = friendCircle
							.getListPraise();
					if (listPraise != null && listPraise.size() > 0) {
						long userID = UserManager.getUserID(mSetting);
						for (FriendCirclePraise fcp : listPraise) {
							if (fcp.getUid() == userID) {
								isNice = true;
								break;
							}
						}
					}

					if (isNice) {
						Log.v(TAG, "取消赞");
						nice2Server("http://203.0.113.10/api.php/?method=cancelPraiseArticle",
								friendCircle.getId(), false);

					} else {
						Log.v(TAG, "点赞");
						nice2Server("http://203.0.113.10/api.php/?method=praiseArticle",
								friendCircle.getId(), true);
					}
				}
			});

			return view;
		}

		/**
		 * 显示评论input框
		 */
		private void showInputView(long uidSend, long dynamicID,
				String targetUserNickname) {

			// 输入框
			int[] location = new int[2];
			relativeInputView.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			Log.e(TAG, "输入框  >>> getLocationInWindow >> " + location[0] + ", "
					+ location[1]);
			relativeInputView.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
			Log.e(TAG, "输入框  >>> getLocationOnScreen >> " + location[0] + ", "
					+ location[1]);
			relativeInputView.setVisibility(View.VISIBLE);
			editInput.requestFocus();

			editInput.setTag(uidSend);
			editInput.setTag(R.id.tag_second, dynamicID);
			editInput.setTag(R.id.tag_third, targetUserNickname);

			Log.v(TAG, "editInput.setTag(uidSend);取出 >> "
					+ editInput.getTag());

			// Attached after a delay of 1000 ms, so touch scrolls in the first second do not hide
			// the bar again. Once attached, the listener stays, and later calls set the same
			// instance again.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.setOnScrollListener(listViewScrollListener);
				}
			}, 1000);

			ADKSystemUtils.showKeyboard(mContext);
		}

		/**
		 * 
		 * 
		 * @param listComment
		 * @param parent
		 *            父布局
		 * @param dynamicID
		 *            用于说说的id，用于评论删除
		 */
		private void createCommentInLayout(
				List<FriendCircleComment> listComment, LinearLayout parent,
				final long dynamicID, final int position) {

			// Clearing comes before the empty check, so a recycled row never shows an earlier
			// post's comments.
			parent.removeAllViews();
			if (listComment == null || listComment.size() == 0)
				return;

			for (final FriendCircleComment comment : listComment) {

				LinearLayout linearLayout = new LinearLayout(mContext);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(params);

				TextView txtComment = new TextView(mContext);
				txtComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				// The comment is kept in the view tag, and the click handler reads it back from
				// there.
				txtComment.setTag(comment);

				Spannable smiledText = SmileUtils.getSmiledText(mContext,comment);
				txtComment.setText(smiledText);

				txtComment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FriendCircleComment c = (FriendCircleComment) v
								.getTag();
						long uidSend = c.getUidSend();

						// Ownership is decided by comparing the comment's sender id with the
						// logged-in user id.
						if (UserManager.getUserID(mSetting) == uidSend) {
							// 自己点自己的评论，弹出删除框
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setItems(new String[] { "删除" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											deleteComment(
													comment.getCommentId(),
													dynamicID);
											dialog.dismiss();
										}
									});

							AlertDialog alertDialog = builder.create();
							alertDialog.setCanceledOnTouchOutside(true);// 触摸消失
							alertDialog.show();

							return;
						}

						// Uses the "reply" prefix that sendComment2Server later strips with
						// substring(2) to recover the nickname.
						editInput.setHint(String.format("回复%s",
								c.getNicknameSend()));
						Log.v(TAG, "textview中存的评论对象id : " + c.getUidSend());
						listViewClickIndex = position;

						// The tapped comment's sender becomes the target user id, which the server
						// gets as targetId.
						showInputView(c.getUidSend(), dynamicID,
								c.getNicknameTarget());
					}
				});

				// 一条评论加进父布局中
				parent.addView(txtComment);
			}

		}

		/**
		 * 按照3列方式填充图片列表
		 * 
		 * @param picContainer
		 *            图片列表封装在的layout
		 * @param pics
		 *            图片列表
		 * @param bigPics
		 */
		private void createPicInLinearLayout(LinearLayout picContainer,
				final String[] pics, final String[] bigPics) {

			picContainer.removeAllViews();

			// For example, a width of 1080 gives 216-pixel cells.
			final int baseImgViewWidth = widthPixels / 5;

			if (pics.length == 1) {
				// 只有一张图片:
				LinearLayout linearLayout = new LinearLayout(mContext);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(params);

				final ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
				// Tag 0 is passed as the index into bigPics, so the viewer opens on the only
				// picture.
				imageView.setTag(0);

				linearLayout.addView(imageView);
				picContainer.addView(linearLayout);

				imageLoader.displayImage(pics[0], imageView,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// 根据图片的横竖方向设置显示尺寸
								int bitmapWidth = loadedImage.getWidth();
								int bitmapHeight = loadedImage.getHeight();

								float w;
								float h;

								// Sizes are integer divisions of the screen width. With 1080, a
								// wider-than-tall bitmap gets 540×360, and a tall or square one
								// gets 360×540. The view stays unsized until the load completes.
								if (bitmapWidth > bitmapHeight) {
									w = widthPixels / 2;
									h = widthPixels / 3;
								} else {
									w = widthPixels / 3;
									h = widthPixels / 2;
								}

								ImageView imageView = (ImageView) view;

								LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
										(int) w, (int) h);
								imageView.setLayoutParams(imgParams);
								imageView.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击imgView，查看大图
						Integer tag = (Integer) imageView.getTag();
						Intent intent = new Intent(mContext,
								PhotoActivity.class);
						intent.putExtra("paths_array", bigPics);
						intent.putExtra("index", tag);
						startActivity(intent);
					}
				});
				// 只有一张图片的填充结束
			} else {

				// 获取行号？size%3>0 行号加1
				int picNumber = pics.length;
				// Rounds up to whole rows. For example, 7 pictures give 7/3 = 2 plus 1 for the
				// remainder, so 3 rows.
				int row = picNumber / 3 + (picNumber % 3 > 0 ? 1 : 0);

				for (int i = 0; i < row; i++) {

					LinearLayout linearLayout = new LinearLayout(mContext);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					linearLayout.setLayoutParams(params);

					// 算指定行应有的列数
					int column;
					// A row holds 3 cells while more than 3 pictures remain from its start. For 7
					// pictures the rows get 3, 3 and 1.
					if (pics.length - i * 3 > 3) {
						// 3列
						column = 3;
					} else {
						column = pics.length - i * 3;
					}

					for (int j = 0; j < column; j++) {
						final ImageView imageView = new ImageView(mContext);

						LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
								baseImgViewWidth, baseImgViewWidth);
						imgParams.setMargins(3, 6, 3, 0);
						imageView.setLayoutParams(imgParams);
						imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The flat index i*3+j selects the thumbnail URL and is also the index the
						// photo viewer opens on in bigPics.
						imageView.setTag(i * 3 + j);

						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 点击imgView，查看大图
								Integer tag = (Integer) imageView.getTag();
								Intent intent = new Intent(mContext,
										PhotoActivity.class);
								intent.putExtra("paths_array", bigPics);
								intent.putExtra("index", tag);
								startActivity(intent);
							}
						});

						imageLoader.displayImage(pics[i * 3 + j], imageView);

						linearLayout.addView(imageView);
					}

					picContainer.addView(linearLayout);
					// 指定行列式结束
				}
			}
		}

		/**
		 * Attached by showInputView. Only a finger-driven scroll closes the comment bar and the
		 * keyboard, while idle and fling states are just logged.
		 */
		private AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Log.e(TAG, "scrollState >>> SCROLL_STATE_IDLE >> "
							+ scrollState);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Log.e(TAG, "scrollState >>> SCROLL_STATE_TOUCH_SCROLL >> "
							+ scrollState);
					// 上下滚动时,隐藏inputView
					relativeInputView.setVisibility(View.GONE);
					ADKSystemUtils.hideKeyboard(TopicDetailActivity.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Log.e(TAG, "scrollState >>> SCROLL_STATE_FLING >>"
							+ scrollState);
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};

		// 控件优化类
		class ViewHolder {
			@ViewInject(R.id.img_ifc_portrait)
			ImageView imgPortrait;
			@ViewInject(R.id.txt_ifc_username)
			TextView txtUsername;
			@ViewInject(R.id.txt_ifc_time)
			TextView txtTime;
			@ViewInject(R.id.txt_ifc_content)
			TextView txtContent;
			@ViewInject(R.id.txt_ifc_01)
			TextView txtNice;
			@ViewInject(R.id.txt_ifc_02)
			TextView txtTalk;

			@ViewInject(R.id.ll_ifc_gridView)
			LinearLayout picContainer;
			@ViewInject(R.id.img_ifc_nice)
			ImageView imgNice;
			@ViewInject(R.id.ll_ifc_praiseContainer)
			LinearLayout linearPraiseContainer;
			@ViewInject(R.id.ll_ifc_talksContainer)
			LinearLayout linearTalksContainer;

			@ViewInject(R.id.linear_ifc_zanAndTalkView)
			LinearLayout llZanAndTalkView;

			@ViewInject(R.id.rl_ifc_talk)
			RelativeLayout rlTalk;
			@ViewInject(R.id.rl_ifc_nice)
			RelativeLayout rlNice;

			@ViewInject(R.id.view_ifc_zanAndTalkDivider)
			View viewZanAndTalkDivider;
		}
	}

	/**
	 * Index into dataList of the post last tapped for commenting or replying. getView's click
	 * handlers write it and sendComment2Server reads it.
	 */
	private int listViewClickIndex;
}
