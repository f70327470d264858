/*
 * Wraps a server reply as a return code, a message and two payloads kept as raw strings, which
 * callers parse themselves.
 */
package yus.app.shiyan.entity;

/**
 * 服务器返回数据封装类
 */
public class ServerResponse {

	/**
	 * An unset ReturnCode reads as 0, while the string fields stay null.
	 */
	private int ReturnCode;
	private String ReturnMsg;
	private String dataList;
	private String boardList;

	public String getBoardList() {
		return this.boardList;
	}

	public void setBoardList(String boardList) {
		this.boardList = boardList;
	}

	public String getReturnMsg() {
		return ReturnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		ReturnMsg = returnMsg;
	}

	public String getDataList() {
		return dataList;
	}

	public void setDataList(String dataList) {
		this.dataList = dataList;
	}

	public int getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(int returnCode) {
		ReturnCode = returnCode;
	}

}
