/*
 * Collects a bug report from BugActivity's two checkboxes and text field, then Base64-encodes the
 * combined text and the contact string. It hands both, with an identifying key, to a new
 * BugRecord's submitFeedbackTask, using a FeedbackCallBack bound to the content field. Submitting
 * needs at least one of the three inputs and a non-empty contact; otherwise a toast names what is
 * missing.
 */
package cn.com.calrenia.view;

import android.util.Base64;
import android.view.View;

import java.io.UnsupportedEncodingException;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.callback.FeedbackCallBack;
import cn.com.calrenia.task.BugRecord;
import cn.com.calrenia.util.ToastUtil;

/**
 * 提交按钮点击监听器
 * 职责：验证输入内容后将反馈信息Base64编码并提交服务器
 */
class BugReportClickListener implements View.OnClickListener {

    final BugActivity activity;

    BugReportClickListener(BugActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理提交按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // 防止快速连续点击
        if (!cn.com.calrenia.util.ClickThrottle.isDoubleClick()) {
            String noBusText = "";
            String wrongInfoText = "";
            String contentText = "";
            // The report counts as non-empty if any one of the three sources is set, so a ticked
            // checkbox alone is enough.
            if (activity.contentEdit.getText().length() != 0 || activity.noBusCheckBox.isChecked() || activity.wrongInfoCheckBox.isChecked()) {
                if (activity.noBusCheckBox.isChecked()) {
                    noBusText = "线路无车辆信息，";
                }

                if (activity.wrongInfoCheckBox.isChecked()) {
                    wrongInfoText = "线路信息错误，";
                }
                if (activity.contentEdit.getText().length() != 0) {
                    contentText = activity.contentEdit.getText().toString();
                }
                // The pieces are joined in a fixed order, checkbox phrases first. Each phrase
                // already ends in a full-width comma, so ticking both boxes and typing text gives
                // the two phrases followed by the text, with no added separator.
                String text = noBusText + wrongInfoText + contentText;
                String textBase64 = null;
                // 将文本内容转换为字节
                byte[] textData = text.getBytes();

                try {
                    // Base64 output is ASCII, so reading the bytes as UTF-8 yields the encoded
                    // text; if the exception is caught, the value stays null.
                    textBase64 = new String(Base64.encode(textData, Base64.DEFAULT), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (activity.contactEdit.getText().length() != 0) {
                    String contactBase64 = null;
                    // 将联系方式内容转换为字节
                    byte[] data = activity.contactEdit.getText().toString().getBytes();
                    try {
                        contactBase64 = new String(Base64.encode(data, Base64.DEFAULT), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    activity.bugRecord = new BugRecord();
                    // The first element joins, with underscores, the city number, a fixed 2, two
                    // values from calls on the activity, the line name and the direction; the
                    // contact and the text follow in that order.
                    activity.bugRecord.submitFeedbackTask(activity, new FeedbackCallBack(activity.contentEdit),
                            new String[]{AppConfig.getCityNo() + "_2_" + com.wbtech.ums.common.a.q(activity) + "_" + com.wbtech.ums.common.a.h(activity) + "_" + activity.lineName + "_" + activity.upDown, contactBase64, textBase64});
                    ToastUtil.show(activity, "发送中……");
                } else {
                    ToastUtil.show(activity, "联系方式不能为空");
                }
            } else {
                ToastUtil.show(activity, "意见不能为空");
            }
        }
    }
}
