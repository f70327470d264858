/*
 * Constants shared between screens: an extra key for portrait changes, request codes 601 to 604
 * for activity results, and the two ways of picking a portrait.
 */
package yus.setting;

/**
 * 可能涉及到的行为码
 */
public class Code {

    /**
     * 额外拓展数据
     */
    public static class Extras {
        /**
         * 修改头像
         */
        public static final String PORTRAIT = "changePortrait";
    }

    public static final int CHANGE_CODE = 601;         //切换到修改头像界面

    public static final int CAMERA_REQUEST_CODE = 602; //开启相机

    public static final int RESULT_ZOOM_CODE = 603;    //开启图片缩放裁剪

    public static final int LOCAL_PHOTO_CODE = 604;    //从本地相册中读取

    /**
     * 选择头像的方式
     */
    public enum SelectPortraitMode {
        camera, localFile
    }
}
