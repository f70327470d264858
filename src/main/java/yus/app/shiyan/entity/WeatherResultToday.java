/*
 * Holds today's weather: date, week day, temperature and weather, plus six life indexes (dressing,
 * UV, wash, travel, exercise, drying) and a dressing advice text. All are Strings kept exactly as
 * set through plain getters and setters, with no parsing or range check, so values appear as the
 * source supplied them.
 */
package yus.app.shiyan.entity;

/* 今日天气 */
public class WeatherResultToday {

	/**
	 * Named date_y, unlike the date field of WeatherResultFuture, so code handling both classes
	 * must use the two names separately.
	 */
	private String date_y;
	private String week;
	private String temperature;
	private String weather;
	/**
	 * Each index field holds its value as given; none is checked against a range.
	 */
	private String dressing_index;
	private String uv_index;
	private String wash_index;
	private String travel_index;
	private String exercise_index;
	private String drying_index;
	/**
	 * Free advice text, separate from the dressing_index value above.
	 */
	private String dressing_advice;

	public String getDate_y() {
		return date_y;
	}

	public void setDate_y(String date_y) {
		this.date_y = date_y;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getDressing_index() {
		return dressing_index;
	}

	public void setDressing_index(String dressing_index) {
		this.dressing_index = dressing_index;
	}

	public String getUv_index() {
		return uv_index;
	}

	public void setUv_index(String uv_index) {
		this.uv_index = uv_index;
	}

	public String getWash_index() {
		return wash_index;
	}

	public void setWash_index(String wash_index) {
		this.wash_index = wash_index;
	}

	public String getTravel_index() {
		return travel_index;
	}

	public void setTravel_index(String travel_index) {
		this.travel_index = travel_index;
	}

	public String getExercise_index() {
		return exercise_index;
	}

	public void setExercise_index(String exercise_index) {
		this.exercise_index = exercise_index;
	}

	public String getDrying_index() {
		return drying_index;
	}

	public void setDrying_index(String drying_index) {
		this.drying_index = drying_index;
	}

	public String getDressing_advice() {
		return dressing_advice;
	}

	public void setDressing_advice(String dressing_advice) {
		this.dressing_advice = dressing_advice;
	}
}
