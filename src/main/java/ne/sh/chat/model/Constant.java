package ne.sh.chat.model;

/**
 * Shared message-loading limits used by initLoadData: how many messages to load, and the count
 * above which no new-message hint is shown.
 */
public class Constant {

    // 新消息提示阈值 initLoadData 超出阈值不显示提示
    public static final int NEW_MESSAGE_NOTIFICATION_COUNT_THRESHOLD = 15;

    // 消息加载配置
    public static final int LOAD_MESSAGE_COUNT = 20; // initLoadData 加载消息数量

}
