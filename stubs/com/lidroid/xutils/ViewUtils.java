// Stand-in for xUtils 2's ViewUtils: fills @ViewInject fields and binds @OnClick methods, private ones
// too, in the handler's class and its superclasses above android.*.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View root) {
		try {
			for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					ViewInject inject = f.getAnnotation(ViewInject.class);
					if (inject != null) {
						f.setAccessible(true);
						f.set(handler, root.findViewById(inject.value()));
					}
				}
				for (Method m : c.getDeclaredMethods()) {
					OnClick click = m.getAnnotation(OnClick.class);
					if (click == null)
						continue;
					m.setAccessible(true);
					for (int id : click.value()) {
						View v = root.findViewById(id);
						if (v != null)
							v.setOnClickListener(view -> {
								try {
									m.invoke(handler, view);
								} catch (ReflectiveOperationException e) {
									throw new RuntimeException(e);
								}
							});
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
