/*
 * Public-field holder pairing a name with an int resource id and optional text content.
 */
package yus.app.shiyan.entity;

public class KeyValue {

	public String name;
	public String content;
	public int localResource;

	/**
	 * content stays null with this constructor.
	 */
	public KeyValue(String name, int localResource) {
		this.name = name;
		this.localResource = localResource;
	}

	public KeyValue(String name, int localResource, String content) {
		this.name = name;
		this.localResource = localResource;
		this.content = content;
	}

}
