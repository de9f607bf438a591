package app.utils;

/**
 * @describe 常用的时间常量。
 */
public interface TimeConstants {
    // 毫秒和秒之间的换算倍数
    long ONE_SECOND_MS = 1000;
    // 毫秒和分钟之间的换算倍数
    long ONE_MINUTE_MS = 1000 * 60;
    // 毫秒和小时之间的换算倍数
    long ONE_HOUR_MS = 1000 * 60 * 60;
    // 毫秒和天之间的换算倍数
    long ONE_DAY_MS = 1000 * 60 * 60 * 24;
}
