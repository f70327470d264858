package yus.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the given text in a toast, using Android's short or long duration.
 */
public class ToastUtil {
    public static void showShort(Context context, String tips) {
        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String tips) {
        Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
    }
}
