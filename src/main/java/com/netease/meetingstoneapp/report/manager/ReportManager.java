/*
 * Builds, launches and sends user reports. createReportBean fills the bean, startReportActivity
 * opens the screen with it, and prepareReport adds the joined content and time. reportPerson sends
 * the report on a new thread and may then block and unfollow the person. The handler then shows
 * the result and, on success, finishes the activity that was passed to reportPerson.
 */
package com.netease.meetingstoneapp.report.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.report.Activity.ReportActivity;
import com.netease.meetingstoneapp.report.bean.ReportBean;
import com.netease.meetingstoneapp.report.bean.ReportFrom;

import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.nim.util.TimeFormatter;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

public class ReportManager {
    /**
     * Intent extra name shared by startReportActivity and ReportActivity.
     */
    public String reportExtraKey = "reportBean";
    private String workshopReason = "工作室";
    private String pornographicReason = "色情淫秽";
    private String sensitiveReason = "敏感信息";
    private String spamReason = "垃圾广告";
    /**
     * Joins the fields in prepareReport.
     */
    private String separator = "|";

    /**
     * Set by reportPerson and used later by the handler, so the handler must not run before
     * reportPerson.
     */
    private Activity activity;


    /**
     * Message codes sent from the report thread to the handler.
     */
    private final int reportSuccessCode = 17;
    private final int reportFailCode = 18;

    private boolean blockAfterReport = true;

    public boolean isBlockAfterReport() {
        return blockAfterReport;
    }

    public void setBlockAfterReport(boolean blockAfterReport) {
        this.blockAfterReport = blockAfterReport;
    }

    /**
     * The network calls run off the calling thread. The outcome comes back as one message to the
     * handler rather than as a return value.
     */
    public void reportPerson(Activity activity, ReportBean reportBean){
        this.activity = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = PersonalCenterApi.reportUser(reportBean.getReportedPersonId(), reportBean.getType(), TimeFormatter.formatTime(reportBean.getReportTime(), "yyyy-MM-dd HH-mm-ss"), reportBean.getReportTotalContent());
                // Blocking and unfollowing happen whenever the flag is on, whatever the report
                // call returned.
                if(isBlockAfterReport()){
                    PersonalCenterApi.setBlacklist(reportBean.getReportedPersonId());
                    FollowManager.getInstance(activity).delFollow(String.valueOf(reportBean.getReportedPersonCid()));
                }
                // Only a result of 0 counts as success; any other value sends the failure code.
                if(result == 0){
                    handler.sendEmptyMessage(reportSuccessCode);
                }else{
                    handler.sendEmptyMessage(reportFailCode);
                }
            }
        }).start();
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that builds this manager.
     * The toasts and finish calls run on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case reportSuccessCode:
                    ToastUtil.showToast(activity, "举报成功");
                    // Closes the screen after a successful report; after a failure the screen
                    // stays open so the user can retry.
                    activity.finish();
                    break;
                case reportFailCode:
                    ToastUtil.showToast(activity, "举报失败");
                    break;
                default:
                    break;
            }
        }
    };

    public String getReasonText(View button){
        // Stays "" for any view id not listed below.
        String reason = "";

        switch (button.getId()){
            case R.id.report_content_workshop:
                reason = workshopReason;
                break;
            case R.id.report_content_pornographic:
                reason = pornographicReason;
                break;
            case R.id.report_content_sensitiveInformation:
                reason = sensitiveReason;
                break;
            case R.id.report_content_spam:
                reason = spamReason;
                break;
            default:
                break;
        }
        return reason;
    }

    public void startReportActivity(Activity activity, ReportBean bean){
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra(reportExtraKey, bean);
        // A negative request code means no result is delivered back to the caller.
        activity.startActivityForResult(intent, -1);
    }

    public ReportBean prepareReport(ReportBean bean){
        // Joins reporter id, reported id, btg, reason and content with "|". For example, "a", "b",
        // "c", reason "X" and null content give "a|b|c|X|". A null id becomes "null" through
        // string concatenation.
        String totalContent = bean.getReporterId() + separator + bean.getReportedPersonId() + separator + bean.getReportedPersonBtg() + separator + bean.getReportType() + separator + (bean.getReportContent() == null ? "" : bean.getReportContent());
        bean.setReportTotalContent(totalContent);
        // The time is stamped here, at send time, not when the bean was created.
        bean.setReportTime(DateUtil.getNowMillis());
        return bean;
    }

    public ReportBean createReportBean(ReportFrom reportFrom, String reportorId, String reportedPersonId, String btg, String content, String cid){
        ReportBean bean = new ReportBean();
        bean.setReportFrom(reportFrom);
        bean.setReporterId(reportorId);
        bean.setReportedPersonId(reportedPersonId);
        bean.setReportedPersonBtg(btg);
        bean.setReportContent(content);
        bean.setReportedPersonCid(cid);
        // Only profile reports get the profile-page label. Null and every other source get the
        // chat label.
        if(reportFrom != null && reportFrom.equals(ReportFrom.profile)){
            bean.setType("个人主页");
        }else{
            bean.setType("聊天");
        }
        return bean;
    }
}
