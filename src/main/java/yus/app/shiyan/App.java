/*
 * Initializes the shared Universal Image Loader singleton once per process with its default
 * configuration, before activities display images.
 */
package yus.app.shiyan;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：只做一次的初始化（图片加载器）
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
