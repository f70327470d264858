/*
 * Local record of one vehicle's violation summary; CarPeccancyDetailActivity fills in the vehicle
 * name and the count, points and fine totals as decimal strings before saving it.
 */
package yus.app.shiyan.entity;

/* 本地保存的车辆及其违章汇总 */
public class Cardb {

	private String carName;
	private String timesCount;
	private String scoreCount;
	private String moneyCount;

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getTimesCount() {
		return timesCount;
	}

	public void setTimesCount(String timesCount) {
		this.timesCount = timesCount;
	}

	public String getScoreCount() {
		return scoreCount;
	}

	public void setScoreCount(String scoreCount) {
		this.scoreCount = scoreCount;
	}

	public String getMoneyCount() {
		return moneyCount;
	}

	public void setMoneyCount(String moneyCount) {
		this.moneyCount = moneyCount;
	}
}
