/*
 * Bean for a community section: its title and its topic count, kept as a String.
 */
package yus.app.shiyan.entity;

/* 社区分区 */
public class Board {

	private String title;
	private String topic_num;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopic_num() {
		return topic_num;
	}

	public void setTopic_num(String topic_num) {
		this.topic_num = topic_num;
	}
}
