package netease.ssapp.frame.personalcenter.config;

/**
 * 描述:请求配置
 */
public class RequestConfig {
    /**
     * 单次请求的用户数上限
     */
    public static int maxRequestNum;
}
