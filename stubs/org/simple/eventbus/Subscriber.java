// Stand-in for AndroidEventBus's @Subscriber: marks a one-argument method that receives events posted
// with its tag.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriber {
	/**
	 * The tag is required here; AndroidEventBus gives it a default and also takes a thread mode.
	 */
	String tag();
}
