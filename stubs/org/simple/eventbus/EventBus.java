// Stand-in for AndroidEventBus's EventBus: post(event, tag) calls every registered @Subscriber method
// with that tag whose parameter takes the event, on the main thread. Subscribers are held until
// unregistered.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

	private static final EventBus instance = new EventBus();

	private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

	public static EventBus getDefault() {
		return instance;
	}

	public void register(Object subscriber) {
		for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods()) {
				Subscriber s = m.getAnnotation(Subscriber.class);
				if (s != null) {
					m.setAccessible(true);
					subscriptions.add(new Subscription(subscriber, m, s.tag()));
				}
			}
	}

	public void unregister(Object subscriber) {
		for (Subscription s : subscriptions)
			if (s.target == subscriber)
				subscriptions.remove(s);
	}

	public void post(Object event, String tag) {
		for (Subscription s : subscriptions) {
			// Only boolean and int are boxed, so a long or double parameter never matches here;
			// AndroidEventBus boxes those too.
			Class<?> type = s.method.getParameterTypes()[0];
			if (type == boolean.class)
				type = Boolean.class;
			else if (type == int.class)
				type = Integer.class;
			if (!s.tag.equals(tag) || !type.isInstance(event))
				continue;
			Runnable call = () -> {
				try {
					s.method.invoke(s.target, event);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			};
			if (Looper.myLooper() == Looper.getMainLooper())
				call.run();
			else
				new Handler(Looper.getMainLooper()).post(call);
		}
	}

	private static class Subscription {
		final Object target;
		final Method method;
		final String tag;

		Subscription(Object target, Method method, String tag) {
			this.target = target;
			this.method = method;
			this.tag = tag;
		}
	}
}
