/*
 * Holds version information: an integer version number and the app URL string, with plain getters
 * and setters.
 */
package yus.app.shiyan.entity;

/* 版本信息 */
public class Version {

	private int num;
	private String appurl;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}
}
