/*
 * Shows the report screen for one person. It reads a ReportBean from the launching intent, lets
 * the user pick one of four reasons and choose whether to block the person, then hands the bean to
 * ReportManager to send. The chosen reason and the block switch are kept in the bean and in this
 * screen's own manager. The manager's background send reads that block flag later and finishes
 * this activity on success.
 */
package com.netease.meetingstoneapp.report.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.report.bean.ReportBean;
import com.netease.meetingstoneapp.report.manager.ReportManager;
import com.netease.ssapp.resource.customerUI.switchbutton.SwitchView;

import ne.sh.utils.commom.misc.ToastUtil;

public class ReportActivity extends WowActivity implements View.OnClickListener {
    /**
     * Selection markers, one per reason row. onClick marks exactly one of them as selected at a
     * time.
     */
    private ImageView workshopChoose;
    private ImageView sensitiveChoose;
    private ImageView spamChoose;
    private ImageView pornographicChoose;
    private SwitchView switchView;

    /**
     * Replaced in onCreate by the bean from the intent, so this initial instance only matters
     * before that assignment.
     */
    private ReportBean reportBean = new ReportBean();
    /**
     * One manager per screen. Its block flag is set by the switch, and its handler shows the
     * result and closes this activity.
     */
    private ReportManager reportManager = new ReportManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Intent intent = getIntent();
        // The key must match the one startReportActivity uses to put the bean into the intent.
        reportBean = (ReportBean)intent.getSerializableExtra(reportManager.reportExtraKey);

        initViews();
    }

    private void initViews(){
        TextView iconDesc = (TextView) findViewById(R.id.desc);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        ImageView addButton = (ImageView) findViewById(R.id.add);
        ImageView back = (ImageView) findViewById(R.id.back);
        title.setVisibility(View.VISIBLE);
        // The title text means "report".
        title.setText("举报");
        addButton.setVisibility(View.GONE);
        // The right-hand text is emptied but keeps a click listener, which onClick treats the same
        // as back.
        iconDesc.setText("");
        back.setOnClickListener(this);
        iconDesc.setOnClickListener(this);

        RelativeLayout workshop = (RelativeLayout)findViewById(R.id.report_content_workshop);
        RelativeLayout pornographic = (RelativeLayout)findViewById(R.id.report_content_pornographic);
        RelativeLayout sensitiveInformation = (RelativeLayout)findViewById(R.id.report_content_sensitiveInformation);
        RelativeLayout spam = (RelativeLayout)findViewById(R.id.report_content_spam);

        workshop.setOnClickListener(this);
        pornographic.setOnClickListener(this);
        sensitiveInformation.setOnClickListener(this);
        spam.setOnClickListener(this);

        workshopChoose = (ImageView)findViewById(R.id.report_content_workshop_choose);
        sensitiveChoose = (ImageView)findViewById(R.id.report_content_sensitiveInformation_choose);
        spamChoose = (ImageView)findViewById(R.id.report_content_spam_choose);
        pornographicChoose = (ImageView)findViewById(R.id.report_content_pornographic_choose);

        switchView = (SwitchView)findViewById(R.id.switchView_defrend);
        // On, as the manager blocks by default.
        switchView.setState(true);
        // The listener is attached after the initial state is set. This keeps the switch and the
        // manager flag both on when the screen opens.
        initSwitch();

        TextView reportButton = (TextView)findViewById(R.id.report);
        reportButton.setOnClickListener(this);
    }

    /**
     * Each callback sets the switch state and the manager flag together. This keeps what the user
     * sees and what the report thread reads in step.
     */
    private void initSwitch(){
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                switchView.setState(true);
                reportManager.setBlockAfterReport(true);
            }

            @Override
            public void toggleToOff() {
                switchView.setState(false);
                reportManager.setBlockAfterReport(false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The back and description views close the screen. Each reason row marks its own marker as
        // selected, clears the other three and stores that row's reason text in the bean. The
        // report button sends only when a reason is stored.
        switch(v.getId()){
            case R.id.back:
            case R.id.desc:
                finish();
                break;
            case R.id.report_content_workshop:
                workshopChoose.setBackgroundResource(R.drawable.btn_report_reason_selected);
                pornographicChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                sensitiveChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                spamChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                // getReasonText maps the clicked row's id to its reason string. Pressing another
                // row later overwrites the stored reason.
                reportBean.setReportType(reportManager.getReasonText(v));
                break;
            case R.id.report_content_pornographic:
                workshopChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                pornographicChoose.setBackgroundResource(R.drawable.btn_report_reason_selected);
                sensitiveChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                spamChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                reportBean.setReportType(reportManager.getReasonText(v));
                break;
            case R.id.report_content_sensitiveInformation:
                workshopChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                pornographicChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                sensitiveChoose.setBackgroundResource(R.drawable.btn_report_reason_selected);
                spamChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                reportBean.setReportType(reportManager.getReasonText(v));
                break;
            case R.id.report_content_spam:
                workshopChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                pornographicChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                sensitiveChoose.setBackgroundResource(R.drawable.btn_report_reason_normal);
                spamChoose.setBackgroundResource(R.drawable.btn_report_reason_selected);
                reportBean.setReportType(reportManager.getReasonText(v));
                break;
            case R.id.report:
                // Both null and "" are treated as no reason chosen; getReasonText returns "" for
                // an id it does not know.
                if(reportBean.getReportType() != null && !reportBean.getReportType().equals("")){
                    // prepareReport first fills the joined content and the time. The send then
                    // runs on its own thread and closes this screen only when it succeeds.
                    reportManager.reportPerson(this, reportManager.prepareReport(reportBean));
                }else{
                    // Shown when no reason has been picked; the text asks the user to choose a
                    // report category.
                    ToastUtil.showToast(getApplicationContext(), "请选择举报类别");
                }
                break;
            default:
                break;
        }
    }
}
