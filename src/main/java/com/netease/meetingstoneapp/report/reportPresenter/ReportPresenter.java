/*
 * Files a user report against another player and, by default, also blacklists and unfollows that
 * player. A caller first builds a partial bean with getUnCompleteReportBean, takes the category
 * from the tapped view with getReportType and completes the bean with getCompleteReportBean.
 * report then sends it from a worker thread and passes the outcome to mHandler, which shows a
 * toast and, on success, closes the activity given to report. jumpToReportActivity opens the
 * report screen with the bean as an Intent extra.
 */
package com.netease.meetingstoneapp.report.reportPresenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.utils.FansUtils;
import com.netease.meetingstoneapp.report.Activity.ReportActivity;
import com.netease.meetingstoneapp.report.bean.ReportBean;
import com.netease.meetingstoneapp.report.bean.ReportFrom;

import ne.sh.utils.commom.util.ToastUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.nim.util.TimeUtil;

import netease.ssapp.frame.personalcenter.common.netsupport.GetSupportInfo;

public class ReportPresenter {

    /**
     * Set by report and read by mHandler, so the handler's toast and finish act on whichever
     * activity last called report.
     */
    private Activity mContext;

    /**
     * Extra key used by jumpToReportActivity; the report screen has to read the bean back under
     * this same key.
     */
    public String intentFilterName = "reportBean";

    /**
     * Category labels returned by getReportType; the chosen one becomes the report type and also a
     * segment of the pipe-joined total content.
     */
    private String lable_wrokshop = "工作室";
    private String lable_pornographic = "色情淫秽";
    private String lable_sensitiveInformation = "敏感信息";
    private String lable_samp = "垃圾广告";

    // 多个参数分割
    private String diver = "|";

    /**
     * Message codes for mHandler; report sends the literals 17 and 18, which equal these values.
     */
    private final int MSG_REPORT_SUCCESS = 17;
    private final int MSG_REPORT_FAIL = 18;

    // 是否加入黑名单
    private boolean beenDefriend = true;

    public boolean isBeenDefriend() {
        return beenDefriend;
    }

    public void setBeenDefriend(boolean beenDefriend) {
        this.beenDefriend = beenDefriend;
    }

    /**
     * Needs a bean already completed by getCompleteReportBean, because the request reads its total
     * content and report time.
     */
    public void report(final Activity activity, final ReportBean reportBean) {
        mContext = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Blocking network call, which is why it runs off the main thread; the time is
                // formatted with dashes in the time part, e.g. 2 pm becomes "14-00-00".
                int errorcode = GetSupportInfo.report(reportBean.getReportedPersonId()
                        ,reportBean.getReportType()
                        ,TimeUtil.getDateTimeString(reportBean.getReportTime(),"yyyy-MM-dd HH-mm-ss")
                ,reportBean.getReportTotalContent());

                // Blacklisting and unfollowing depend only on the flag, not on errorcode, so they
                // run even when the report itself fails.
                if (isBeenDefriend()){
                    // 举报并拉黑
                    GetSupportInfo.addBlackList(reportBean.getReportedPersonId());
                    FansUtils.getInstance(activity).cancleFollow(String.valueOf(reportBean.getReportedPersonCid()));
                }

                // Only an error code of 0 counts as success; every other value takes the failure
                // branch.
                if (errorcode == 0) {
                    mHandler.sendEmptyMessage(17);
                } else {
                    mHandler.sendEmptyMessage(18);
                }
            }
        }).start();
    }

    /**
     * 获取用户上报类型
     *
     * @return
     */
    public String getReportType(View view) {
        // A view that matches no case leaves the type as the empty string.
        String reportType = "";
        switch (view.getId()) {
            case R.id.report_content_workshop:
                reportType = lable_wrokshop;
                break;
            case R.id.report_content_pornographic:
                reportType = lable_pornographic;
                break;
            case R.id.report_content_sensitiveInformation:
                reportType = lable_sensitiveInformation;
                break;
            case R.id.report_content_spam:
                reportType = lable_samp;
                break;
        }
        return reportType;
    }

    /**
     * 跳转到上报页面
     *
     * @param activity
     * @param reportBean
     */
    public void jumpToReportActivity(Activity activity, ReportBean reportBean) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra(intentFilterName, reportBean);
        // In Android a negative request code starts the activity without a later onActivityResult
        // callback for it.
        activity.startActivityForResult(intent, -1);
    }

    /**
     * 获取完整bean
     *
     * @param bean
     * @return
     */
    public ReportBean getCompleteReportBean(ReportBean bean) {
        // Joins five fields with "|"; for reporter "u1", target "p2", tag "b3", type T and null
        // content the result is "u1|p2|b3|T|", because a null content becomes "".
        String totalContent =
                bean.getReporterId()+ diver
                        +bean.getReportedPersonId() + diver
                        +bean.getReportedPersonBtg() + diver
                        +bean.getReportType()+diver
                        +(bean.getReportContent() == null ? "" : bean.getReportContent());

        // Mutates and returns the same bean instance rather than a copy.
        bean.setReportTotalContent(totalContent);
        // Stamped when the bean is completed, not when report sends it.
        bean.setReportTime(Util_GetSysTime.getSysTimeLong());
        return bean;
    }

    /**
     * 获取不完整的ReportBean
     *
     * @param uid
     * @param reportedPresonaId
     * @param reportedPresonaBtg
     * @param content
     * @return
     */
    public ReportBean getUnCompleteReportBean(ReportFrom form, String uid, String reportedPresonaId, String reportedPresonaBtg, String content,String cid) {
        // Leaves report type, total content and time unset; getReportType and
        // getCompleteReportBean fill those in later.
        ReportBean mReportBean = new ReportBean();
        mReportBean.setReportFrom(form);
        mReportBean.setReporterId(uid);
        mReportBean.setReportedPersonId(reportedPresonaId);
        mReportBean.setReportedPersonBtg(reportedPresonaBtg);
        mReportBean.setReportContent(content);
        mReportBean.setReportedPersonCid(cid);
        return mReportBean;
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the presenter, so the
     * presenter must be built on the UI thread for the toast and finish to run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPORT_SUCCESS:
                    // On success the toast is shown and then the activity passed to report is
                    // closed.
                    ToastUtil.showText(mContext, "举报成功");
                    // 直接结束当前页面
                    mContext.finish();
                    break;
                case MSG_REPORT_FAIL:
                    ToastUtil.showText(mContext, "举报失败");
                    break;
            }
        }
    };

}
