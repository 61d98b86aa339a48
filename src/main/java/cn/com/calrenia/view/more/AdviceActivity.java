/*
 * Collects a feedback message and a contact, Base64-encodes both and hands them to a feedback task
 * together with an identifier string. Empty fields are rejected with a toast before anything is
 * submitted.
 */
package cn.com.calrenia.view.more;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.callback.FeedbackCallBack;
import cn.com.calrenia.task.BugRecord;
import cn.com.calrenia.util.ToastUtil;

import java.io.UnsupportedEncodingException;

/**
 * 产品意见
 */
public class AdviceActivity extends BaseActivity {

    EditText contentEdit;

    private EditText contactEdit;

    private BugRecord feedbackService = new BugRecord();

    public AdviceActivity() {
        // Chooses the advice layout through the inherited layoutId field.
        layoutId = R.layout.more_layout_advice;
    }

    @Override
    public void initContent() {
        contentEdit = (EditText) findViewById(R.id.advice_et_content);

        contactEdit = (EditText) findViewById(R.id.advice_et_contact);
    }

    /**
     * 发送消息
     *
     * @param v 当前试图
     */
    public void send(View v) {
        // The content is checked first and the contact second, so an empty content field reports
        // its own error even when the contact is also empty; the task is submitted only when both
        // are non-empty.
        String content;
        String contact = null;
        String data;

        // 判断留言内容是否为空
        if (contentEdit.getText().length() != 0) {
            data = contentEdit.getText().toString();
            byte[] bytes = data.getBytes();
            try {
                // If encoding fails, content is set to null and the submission below still goes
                // ahead with it.
                content = new String(Base64.encode(bytes, Base64.DEFAULT), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                content = null;
                e.printStackTrace();
            }

            if (contactEdit.getText().length() != 0) {
                data = contactEdit.getText().toString();
                byte[] contactBytes = data.getBytes();
                try {
                    contact = new String(Base64.encode(contactBytes, Base64.DEFAULT), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The array order is identifier, contact, content. The identifier joins the city
                // number, the literal 2, the results of the two helper calls and two zeros with
                // underscores; for city 12 it reads "12_2_", then the two helper results, then
                // "_0_0".
                feedbackService.submitFeedbackTask(this, new FeedbackCallBack(contentEdit),
                        new String[]{AppConfig.getCityNo() + "_2_" + com.wbtech.ums.common.a.q(this) + "_"
                                + com.wbtech.ums.common.a.h(this) + "_" + 0 + "_" + 0, contact, content});
                ToastUtil.show(this, "发送中……");
            } else {
                ToastUtil.show(this, "联系方式不能为空");
            }
        } else {
            ToastUtil.show(this, "意见不能为空");
        }
    }
}
