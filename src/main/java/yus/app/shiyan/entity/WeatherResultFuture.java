/*
 * Holds the forecast for one future day: date, week day, weather, wind and temperature. All values
 * are Strings kept exactly as set, with no parsing or units applied, so any formatting is left to
 * the code that displays them.
 */
package yus.app.shiyan.entity;

/* 未来天气 */
public class WeatherResultFuture {

	private String date;
	private String week;
	private String weather;
	private String wind;
	private String temperature;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
