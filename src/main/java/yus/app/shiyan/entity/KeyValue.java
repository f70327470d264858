package yus.app.shiyan.entity;

public class KeyValue {

	public String name;
	public String content;
	/**
	 * The resource id is an int, so it defaults to 0 when not set.
	 */
	public int loaclResource;

	/**
	 * This constructor leaves content null.
	 */
	public KeyValue(String name, int loaclResource) {
		this.name = name;
		this.loaclResource = loaclResource;
	}

	public KeyValue(String name, int loaclResource, String content) {
		this.name = name;
		this.loaclResource = loaclResource;
		this.content = content;
	}

}
