/*
 * Lets a user create a topic in a board. The title and board id come from the launching intent,
 * and the user takes or picks a picture, which is cropped and saved under one cache file name. On
 * submit the code checks that a name was typed and that the saved picture exists, uploads that
 * file through QiniuManager, then sends the name, board id, user id and the returned picture URL
 * to the server. Constant.cacheFileName is the state that ties these steps together. The camera
 * output, the crop save, the check and the upload all build their paths from it, using the
 * external files dir when storage is mounted and the cache dir otherwise. A success reply posts an
 * event and closes the screen.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.manager.QiniuManager;
import yus.app.shiyan.manager.UserManager;
import yus.app.shiyan.setting.Constant;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.popup.PhotoPopupWindows;
import yus.setting.Code;
import yus.utils.CommonImageUtils;
import yus.utils.ToastUtil;

public class TopicAddActivity extends BaseActivity {
    @ViewInject(R.id.edit_act_topicName)
    private EditText editTopicName;
    @ViewInject(R.id.img_act_topicPic)
    private ImageView imgTopicPic;

    /**
     * Set from the intent in initHeadView and sent as the boardId request parameter. If the extra
     * is missing it stays null and is put into the map as is.
     */
    private String boardID;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_topic);
        // Injection has to follow setContentView so that the annotated views and click handlers
        // are found in the inflated layout.
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("String_title");
        // The board id is kept in a field because it is only used later, when the topic request is
        // built.
        boardID = intent.getStringExtra("String_boardID");
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText(title);
    }

    @Override
    protected void bodymethod() {
        //生成新的临时缓存文件名
        Constant.cacheFileName = System.currentTimeMillis() + Constant.portraitFileFormat;
    }

    @OnClick(R.id.lli_act_selectTopicPic)
    public void selectTopicPicClick(View view) {
        // The two buttons start the camera or the album and then dismiss the popup. Whichever is
        // chosen, the result returns through onActivityResult.
        final PhotoPopupWindows popupWindows = new PhotoPopupWindows(this, mContext);
        popupWindows.init(new String[]{"拍照", "从相册选取"}, new int[]{R.color.app_txt_blue_dark, R.color.app_txt_blue_dark},
                new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startCamera();
                                popupWindows.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startPhotoAlbum();
                                popupWindows.dismiss();
                            }
                        }
                });
        popupWindows.show(findViewById(R.id.img_head_back));
    }

    /**
     * 开启系统照相机
     */
    private void startCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo straight into the external files dir under the cache
        // name. This is the exact path the CAMERA_REQUEST_CODE branch later checks for.
        intentFromCapture.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(mContext.getExternalFilesDir(null), "/" + Constant.cacheFileName)));
        startActivityForResult(intentFromCapture, Code.CAMERA_REQUEST_CODE);
    }

    /**
     * 打开系统相册
     */
    private void startPhotoAlbum() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        // The chosen image comes back as a URI in data.getData() and is handled by the
        // LOCAL_PHOTO_CODE branch.
        startActivityForResult(intentFromGallery, Code.LOCAL_PHOTO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This first switch keys on resultCode, not requestCode. A CHANGE_CODE result carries a
        // changePortrait int that relaunches the camera or the album by SelectPortraitMode
        // ordinal. The default of -1 matches neither mode, so nothing starts.
        switch (resultCode) {
            case Code.CHANGE_CODE:    //头像选取窗口返回 （相机/相册）
                if (null != data) {
                    int selectMode = data.getIntExtra("changePortrait", -1);
                    if (selectMode == Code.SelectPortraitMode.camera.ordinal()) {   //拍照
                        startCamera();
                    } else if (selectMode == Code.SelectPortraitMode.localFile.ordinal()) {             //相册
                        startPhotoAlbum();
                    }
                }
                break;
        }

        // This second switch runs independently on requestCode. Both the camera and album results
        // lead into the crop screen with RESULT_ZOOM_CODE, and that crop result carries the final
        // bitmap back here.
        switch (requestCode) {
            case Code.CAMERA_REQUEST_CODE:  //提取照相机回调的图片路径
                // Nothing is written if the user backs out of the camera. In that case the file
                // does not exist and the crop step is skipped.
                File FCTemp = new File(mContext.getExternalFilesDir(null) + "/" + Constant.cacheFileName);
                if (FCTemp.exists()) {
                    CommonImageUtils.startPhotoZoom(TopicAddActivity.this, Uri.fromFile(FCTemp), Code.RESULT_ZOOM_CODE);
                }
                break;
            case Code.LOCAL_PHOTO_CODE:  //提取本地相册回调回来的图片路径
                if (null != data) {
                    //对选择的图片进行裁剪
                    CommonImageUtils.startPhotoZoom(TopicAddActivity.this, data.getData(), Code.RESULT_ZOOM_CODE);
                }
                break;
            case Code.RESULT_ZOOM_CODE:    //裁剪返回 取得其中bitmap将其保存到本地
                if (null != data) {
                    Bundle extras = data.getExtras();
                    if (null != extras) {
                        /**获取data中的bitmap并保存到本地*/
                        Bitmap photos = extras.getParcelable("data");
                        // The cropped bitmap is saved under the same cache name. In the mounted
                        // case this replaces the camera photo, so only the cropped picture is
                        // later checked and uploaded.
                        boolean isExistSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
                        if (isExistSDCard) {  //存在sd卡时存储到sd卡
                            String filePath = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + Constant.cacheFileName;
                            CommonImageUtils.saveBitmap2local(photos, mContext.getExternalFilesDir(null).getAbsolutePath(), Constant.cacheFileName);
                            Log.e(TAG, "存在SD卡 >> " + mContext.getExternalFilesDir(null).getAbsolutePath());
                            // The preview is loaded from the saved file rather than from the
                            // bitmap, so what is shown is the file that will be uploaded.
                            imageLoader.displayImage("file://" + filePath, imgTopicPic, optionsPortrait);
                        } else {          //否则存储到手机内存
                            String filePath = mContext.getCacheDir().getAbsolutePath() + File.separator + Constant.cacheFileName;
                            CommonImageUtils.saveBitmap2local(photos, mContext.getCacheDir().getAbsolutePath(), Constant.cacheFileName);
                            imageLoader.displayImage("file://" + filePath, imgTopicPic, optionsPortrait);
                            Log.e(TAG, "存在手机内存卡 >> " + mContext.getCacheDir().getAbsolutePath());
                        }
                    }
                }
                break;
        }
    }

    @OnClick(R.id.tx_act_topicIssue)
    public void createTopicClick(View view) {
        //检查通过后提交
        boolean isSuccess = checkTopicInfo();
        // Nothing is uploaded unless both the name check and the picture check pass.
        if (isSuccess) {
            submit();
        }
    }

    //检查话题名称与图片是否齐全 return true/false
    private boolean checkTopicInfo() {
        // The result stays false unless the trimmed name is non-empty and the picture file exists.
        // An empty name shows one message and a missing file shows another, so the user learns
        // which is missing.
        boolean result = false;
        String topicName = editTopicName.getText().toString().trim();
        if (TextUtils.isEmpty(topicName)) {
            ToastUtil.showShort(mContext, "请完善话题创建信息");
        } else {
            boolean isExistSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
            String filePath;
            File tempFile;
            // This uses the same mount test as the crop step to decide which directory should hold
            // the saved picture.
            if (isExistSDCard) {  //存在sd卡时从sd卡读取
                filePath = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + Constant.cacheFileName;
                tempFile = new File(filePath);
                if (tempFile.exists()) {
                    result = true;
                } else {
                    TipsUtil.getInstance().showShortTips(this, "请选择一张话题图片");
                }
            } else {          //否则从手机内存读取
                filePath = mContext.getCacheDir().getAbsolutePath() + File.separator + Constant.cacheFileName;
                tempFile = new File(filePath);
                if (tempFile.exists()) {
                    result = true;
                } else {
                    TipsUtil.getInstance().showShortTips(this, "请选择一张话题图片");
                }
            }
        }
        return result;
    }

    //提交
    private void submit() {
        // The list holds exactly one path, the saved topic picture.
        List<String> pathList = new ArrayList<>();
        boolean isExistSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (isExistSDCard) {  //存在sd卡时从sd卡读取
            String filePath = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + Constant.cacheFileName;
            pathList.add(filePath);
        } else {          //否则从手机内存读取
            String filePath = mContext.getCacheDir().getAbsolutePath() + File.separator + Constant.cacheFileName;
            pathList.add(filePath);
        }
        // The topic request is sent only after the upload reports success. The uploaded image URL
        // list is passed on from the listener.
        QiniuManager.getInstance().startSubmit(appContext, pathList, null, new QiniuManager.OnUpdateQiniuSuccessListener() {
            @Override
            public void onUpdateSuccess(List<String> imgQiniuUrlList, List<String> voiceQiniuUrlList) {
                submitTalkInfo2Server(imgQiniuUrlList);
            }
        }, getSupportFragmentManager());
    }

    //提交话题创建
    private void submitTalkInfo2Server(List<String> picQiniuUrlList) {
        // The progress dialog is closed in both callbacks below: in the finally block on success
        // and directly on error.
        TipsUtil.getInstance().showNetProgressDialog(this, "正在发布新话题");
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));//用户id
        params.put("title", ""+editTopicName.getText().toString().trim());//话题名称
        params.put("boardId", boardID);//节点(板块)ID
        // Only the first URL is used, which matches the single path that was uploaded.
        params.put("image", picQiniuUrlList.get(0));//话题图片地址
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=addTopic", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String json) {
                Log.e(TAG, "json结果 ： " + json);
                try {
                    // Code 0 logs the server's message and leaves the screen open so the user can
                    // try again. Code 1 shows a toast, posts true under the
                    // "onNewTopicIssueSuccess" tag so subscribers can react, and finishes. Any
                    // other code is ignored.
                    int code = parserJsonCode(json);
                    switch (code) {
                        case 0:     //失败
                            String msg= getReturnInfo(json);
                            Log.e(TAG,"发布新话题失败 >> "+msg);
                            break;
                        case 1:     //成功 关闭
                            ToastUtil.showShort(mContext,"发布成功");
                            //通知话题发布成功
                            EventBus.getDefault().post(true,"onNewTopicIssueSuccess");
                            finish();
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Because this sits in finally, the dialog also closes when parsing throws a
                    // JSONException.
                    TipsUtil.getInstance().closeNetProgressDialog();
                }
            }

            @Override
            public void onError(Exception error) {
                // On a network error the dialog is closed and the stack trace printed, with no
                // message to the user. The screen stays open with its input intact.
                TipsUtil.getInstance().closeNetProgressDialog();
                error.printStackTrace();
            }
        });
    }

}
