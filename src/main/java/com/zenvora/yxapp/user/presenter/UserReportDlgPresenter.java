/*
 * Holds a report type and reason given at construction and sends them with a target type through
 * HttpManager.addReport, passing null for the callback and the remaining arguments.
 */
package com.zenvora.yxapp.user.presenter;

import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.profile.view.dialog.UserReportDlg;

public class UserReportDlgPresenter extends BasePresenter<UserReportDlg> {
    public int reportType;
    public String reportReason;
    public UserReportDlgPresenter(int type, String reason) {
        reportType = type;
        reportReason = reason;
    }


    public void submitReport(int targetType) {
        HttpManager.getInstance().addReport(null, reportType, reportReason, targetType, null, null);
    }
}
