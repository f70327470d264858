/*
 * Holds nine values, seven strings and two ints, through plain getters and setters, with a short
 * text form for logging.
 */
package yus.app.shiyan.entity;

public class CarPeccancy {

	private String HPZL;
	private String HPHM;
	private String WFSJ;
	private String WFDZ;
	private String WFXW;
	private String CJJG;
	/**
	 * FKJE and WFJFS are primitive ints, so an unset value reads as 0 rather than null.
	 */
	private int FKJE;
	private int WFJFS;
	private String JKBJ;

	public String getHPZL() {
		return HPZL;
	}

	public void setHPZL(String hPZL) {
		HPZL = hPZL;
	}

	public String getHPHM() {
		return HPHM;
	}

	public void setHPHM(String hPHM) {
		HPHM = hPHM;
	}

	public String getWFSJ() {
		return WFSJ;
	}

	public void setWFSJ(String wFSJ) {
		WFSJ = wFSJ;
	}

	public String getWFDZ() {
		return WFDZ;
	}

	public void setWFDZ(String wFDZ) {
		WFDZ = wFDZ;
	}

	public String getWFXW() {
		return WFXW;
	}

	public void setWFXW(String wFXW) {
		WFXW = wFXW;
	}

	public String getCJJG() {
		return CJJG;
	}

	public void setCJJG(String cJJG) {
		CJJG = cJJG;
	}

	public int getFKJE() {
		return FKJE;
	}

	public void setFKJE(int fKJE) {
		FKJE = fKJE;
	}

	public int getWFJFS() {
		return WFJFS;
	}

	public void setWFJFS(int wFJFS) {
		WFJFS = wFJFS;
	}

	public String getJKBJ() {
		return JKBJ;
	}

	public void setJKBJ(String jKBJ) {
		JKBJ = jKBJ;
	}

	/**
	 * Only HPHM and WFDZ appear here, so two records that differ in other fields can print the
	 * same.
	 */
	@Override
	public String toString() {
		return "CarPeccancy{" +
				"HPHM='" + HPHM + '\'' +
				", WFDZ='" + WFDZ + '\'' +
				'}';
	}
}
