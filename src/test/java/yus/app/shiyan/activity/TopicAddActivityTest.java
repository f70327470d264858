/*
 * Creates a topic on board 3 as logged-in user 1. It enters a title and checks that the picture
 * popup's first button starts the camera with a file output. It then picks a picture through the
 * album and feeds back the album and crop results. Finally it issues the topic and reads board 3's
 * list from the API, expecting the new topic first with an uploaded png image.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;


import org.junit.Test;
import org.robolectric.Robolectric;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

public class TopicAddActivityTest extends AppTestBase {

	@Test
	public void picksCropsUploadsAndAddsTopic() throws Exception {
		logIn(1, null);
		Intent start = new Intent().putExtra("String_title", "无力吐槽").putExtra("String_boardID", "3");
		TopicAddActivity a = Robolectric.buildActivity(TopicAddActivity.class, start).setup().get();
		((EditText) a.findViewById(R.id.edit_act_topicName)).setText("新开的小区没有公交");

		// 拍照: 弹窗第一个按钮, 启动相机并让它写到一个文件
		a.findViewById(R.id.lli_act_selectTopicPic).performClick();
		popup().<ViewGroup>findViewById(R.id.ll_ip_btnContainer).getChildAt(0).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals("file", camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getScheme());

		// 相册: 弹窗第二个按钮, 系统相册返回一张图, 再由系统裁剪返回 Bitmap
		a.findViewById(R.id.lli_act_selectTopicPic).performClick();
		popup().<ViewGroup>findViewById(R.id.ll_ip_btnContainer).getChildAt(1).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// Feeding back the album result is what makes the screen start the crop step, which is the
		// next intent checked.
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop step returns its bitmap in the "data" extra, and this 30×30 image is what gets
		// uploaded when the topic is issued.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

		a.findViewById(R.id.tx_act_topicIssue).performClick();
		waitFor(a::isFinishing);
		assertTrue(a.isFinishing());

		// The new topic is expected at index 0 of board 3's list for user 1.
		JSONObject topic = JSON.parseObject(api("getTopicList&boardId=3&uid=1")).getJSONArray("dataList").getJSONObject(0);
		assertEquals("新开的小区没有公交", topic.getString("title"));
		// The image URL is passed as the failure message so that its real value shows if the match
		// fails. The file name is generated, so only its folder and extension are fixed by the
		// pattern.
		assertTrue(topic.getString("image"), topic.getString("image").matches("http://img\\.stub\\.local/files/fczApp/.+\\.png"));
	}
}
