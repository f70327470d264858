/*
 * Converts dp and sp to pixels with the context's display metrics, adding 0.5 before truncating to
 * round. For example, 10 dp at density 1.5 gives 15.
 */
package yus.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸换算
 */
public class ADKDisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * getDisplayMetrics(context).density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * getDisplayMetrics(context).scaledDensity + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
