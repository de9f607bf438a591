package netease.ssapp.frame.personalcenter.group.custominterface;

/**
 * Result of removing a member from a group: the server reply, or a failure.
 */
public interface DeleteMembersListener {
    void onSuccessGetResult(String result);

    void onFail();
}
