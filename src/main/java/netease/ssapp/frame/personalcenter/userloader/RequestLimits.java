/*
 * Stores the per-request id limit in preferences and copies it into RequestConfig.maxRequestNum on
 * every read and write.
 */
package netease.ssapp.frame.personalcenter.userloader;

import ne.sh.utils.commom.misc.PrefsUtil;
import netease.ssapp.frame.personalcenter.config.RequestConfig;

/**
 * 描述:读写单次请求的用户数上限
 */
public class RequestLimits {
    /**
     * 获取请求上限，未保存时为50
     *
     * @return 请求上限
     */
    public static int getMaxRequestNum() {
        // A stored "-1" yields 50; any other string is parsed, so a non-numeric value throws
        // NumberFormatException.
        RequestConfig.maxRequestNum = PrefsUtil.getString("maxRequestNum").equals("-1") ? 50 : Integer.parseInt(PrefsUtil.getString("maxRequestNum"));
        return RequestConfig.maxRequestNum;
    }

    public static void setMaxRequestNum(int limits) {
        RequestConfig.maxRequestNum = limits;
        PrefsUtil.putString("maxRequestNum", RequestConfig.maxRequestNum + "");
    }
}
