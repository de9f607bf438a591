/*
 * Loads and stores the batch size used when asking the server for contact data.
 */
package netease.ssapp.frame.personalcenter.chat.dataHelper;

import ne.sh.utils.commom.util.Util_Save;

import netease.ssapp.frame.personalcenter.chat.constant.IMLDConstant;

/**
 * 用于解决会话页面取多少数据的问题
 * 
 */
public class IMLDHelper {
	/**
	 * Reads the saved value on every call and caches it in IMLDConstant. If the saved value is
	 * "-1" it uses 50, and a saved non-integer throws NumberFormatException.
	 */
	public static int getMaxRequestNum() {

		return IMLDConstant.maxRequestNum = Util_Save.getDate("maxRequestNum").equals("-1") == true ? 50 : Integer.parseInt(Util_Save
				.getDate("maxRequestNum"));
	}

	/**
	 * Writes the value to both memory and storage, so the next getMaxRequestNum returns it.
	 */
	public static void setMaxRequestNum(int num) {
		IMLDConstant.maxRequestNum = num;
		Util_Save.saveDate("maxRequestNum", IMLDConstant.maxRequestNum + "");
	}

}
