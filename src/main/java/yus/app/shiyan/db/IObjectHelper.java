/*
 * Declares the one save step each entity helper implements, returning whether it succeeded.
 */
package yus.app.shiyan.db;

public interface IObjectHelper<T> {

	boolean saveItem(T item);
}
