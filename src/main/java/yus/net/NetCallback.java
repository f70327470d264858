/*
 * Groups two callback interfaces that report either success or an exception: one delivers a value
 * of type T, the other a string.
 */
package yus.net;

public class NetCallback {
	 /**
	  * gson类型callback
	  */
	 public interface IGsonCallback<T> {

		 public abstract void onSuccess(T success);

		 public abstract void onError(Exception e);

	 }
	
	 public interface IStringCallback {

		 public abstract void onSuccess(String success);

		 public abstract void onError(Exception e);

	 }
}
