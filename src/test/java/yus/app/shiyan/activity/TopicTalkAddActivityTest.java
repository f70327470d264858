/*
 * Drives posting in a topic end to end. A fake media store backs four real PNG files, and the
 * topic detail screen opens the post screen. Pictures are picked through the folder and grid
 * pickers, and two are removed in the photo viewer. The post is sent twice: the first send fails
 * because one picked file was deleted, and the second succeeds once that file is written again.
 * The detail list then shows the new post, whose picture opens the two uploaded URLs. Each screen
 * is built from the intent the previous one started, so the steps must keep this order.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.entity.Topic;
import yus.photo.activity.ImageFolderActivity;
import yus.photo.activity.ImageGridActivity;
import yus.photo.activity.PhotoActivity;

public class TopicTalkAddActivityTest extends AppTestBase {

	/** The system's media store, holding four pictures of one camera folder. */
	public static class Media extends ContentProvider {
		/**
		 * Must be set before the provider is queried, because query builds every path from it. It
		 * has to be the folder that holds p1.png to p4.png.
		 */
		static File dir;

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection, but every row holds exactly three values
			// (id, path, folder). MatrixCursor rejects a row of another length, so callers must
			// ask for three columns in that order. Selection, arguments and sort order are
			// ignored: i from 1 to 4 always gives ids 1 to 4, files p1.png to p4.png, all in
			// folder Camera.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 1; i <= 4; i++) c.addRow(new Object[] {i, new File(dir, "p" + i + ".png").getPath(), "Camera"});
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void picksPicturesDeletesTwoAndPostsInTopic() throws Exception {
		Media.dir = Files.createTempDirectory("camera").toFile();
		// Writes real 8x8 PNG images so that the files the pickers return exist and can be read
		// and uploaded.
		for (int i = 1; i <= 4; i++) ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(Media.dir, "p" + i + ".png"));
		// Registering under MediaStore.AUTHORITY makes the app's media queries reach Media instead
		// of an empty Robolectric resolver.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media());
		logIn(1, null);

		Topic topic = new Topic();
		topic.setId("2");
		topic.setHasSubscribe("1");
		ActivityController<TopicDetailActivity> detailRun = Robolectric.buildActivity(TopicDetailActivity.class,
				new Intent().putExtra("domain_topic", topic)).setup();
		TopicDetailActivity detail = detailRun.get();
		waitFor(() -> TopicDetailActivityTest.adapter(detail).getCount() > 0);
		// Kept so that the wait near the end can tell the new post arrived, whatever the list held
		// before.
		int before = TopicDetailActivityTest.adapter(detail).getCount();
		detail.findViewById(R.id.txt_head_right2).performClick();
		TopicTalkAddActivity talk = Robolectric.buildActivity(TopicTalkAddActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The detail screen goes to the background as it would behind the post screen. Its restart
		// and resume at the end are what the test expects to bring in the new post.
		detailRun.pause().stop();

		// 相册: 文件夹 → 图片 → 选四张, 完成
		GridView pics = talk.findViewById(R.id.gv_tta_pics);
		// Before anything is picked, position 0 is the add button, so this tap opens the folder
		// picker.
		pics.performItemClick(null, 0, 0);
		ImageFolderActivity folders = Robolectric.buildActivity(ImageFolderActivity.class, shadowOf(talk).getNextStartedActivity()).setup().get();
		((GridView) folders.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
		// Positions 0 to 3 select all four pictures of the one Camera folder.
		for (int i = 0; i < 4; i++) ((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, i, i);
		grid.findViewById(R.id.bt_ok).performClick();
		assertEquals(5, pics.getAdapter().getCount()); // 四张图片和添加按钮

		// 查看第二张, 删除它, 再删除随后显示的第一张: 留下第三、四张
		pics.performItemClick(null, 1, 1);
		Intent view = shadowOf(talk).getNextStartedActivity();
		String[] picked = view.getStringExtra("paths_string").split(";");
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, view).setup().get();
		photo.findViewById(R.id.photo_bt_del).performClick();
		photo.findViewById(R.id.photo_bt_del).performClick();
		pics.performItemClick(null, 0, 0);
		// A fresh viewer intent from position 0 shows what the post screen now holds: only
		// picked[2] and picked[3], in that order.
		assertEquals(picked[2] + ";" + picked[3], shadowOf(talk).getNextStartedActivity().getStringExtra("paths_string"));

		// one picture's file is gone: its upload fails, so nothing is posted and the screen stays
		File third = new File(picked[2]);
		// Deleting picked[2] makes one of the two uploads fail on the first send.
		assertTrue(third.delete());
		((EditText) talk.findViewById(R.id.edit_tta_content)).setText("南岩的云海");
		talk.findViewById(R.id.txt_head_right).performClick();
		waitFor(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("图片上传失败，请重试", ShadowToast.getTextOfLatestToast());
		// A screen that is not finishing means the post was not sent after the failed upload.
		assertFalse(talk.isFinishing());

		// Writing the file back lets both uploads succeed on the second send.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", third);
		talk.findViewById(R.id.txt_head_right).performClick();
		waitFor(talk::isFinishing);
		assertTrue(talk.isFinishing());

		detailRun.restart().resume();
		waitFor(() -> TopicDetailActivityTest.adapter(detail).getCount() > before);
		ViewGroup row = TopicDetailActivityTest.row(detail, "南岩的云海").findViewById(R.id.ll_ifc_gridView);
		((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
		String[] urls = shadowOf(detail).getNextStartedActivity().getStringArrayExtra("paths_array");
		// Two URLs, one for each picture left after the deletes.
		assertEquals(2, urls.length);
		// Every URL must be a server upload path ending in .png, not a local file path.
		for (String url : urls) assertTrue(url, url.matches("http://img\\.stub\\.local/files/fczApp/.+\\.png"));
	}
}
