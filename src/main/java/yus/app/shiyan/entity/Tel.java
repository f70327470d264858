/*
 * Holds one service phone entry: a display name and the number as a String.
 */
package yus.app.shiyan.entity;

/* 服务电话 */
public class Tel {

	private String name;
	private String tel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
