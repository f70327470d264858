/*
 * Holds a weather result whose today and future parts stay raw JSON strings, with no parsing done
 * in this class.
 */
package yus.app.shiyan.entity;

/* 天气结果，today与future保留为JSON文本 */
public class WeatherResult {

	private String today;
	private String future;

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getFuture() {
		return future;
	}

	public void setFuture(String future) {
		this.future = future;
	}
}
