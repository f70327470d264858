// Stand-in for Umeng's update service: there is none here, so update() does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
