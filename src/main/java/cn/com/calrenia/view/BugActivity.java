/*
 * Screen for reporting a problem with a bus line. It reads the line name and direction from the
 * starting intent's extras and binds the description field, the contact field and two checkboxes.
 * It then passes submission to a BugReportClickListener built on this activity.
 */
package cn.com.calrenia.view;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.calrenia.R;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.task.BugRecord;

public class BugActivity extends BaseActivity {

	EditText contentEdit;
	EditText contactEdit;
	CheckBox noBusCheckBox;
	CheckBox wrongInfoCheckBox;
	Button submitButton;

	BugRecord bugRecord;
	String lineName;
	int upDown;

	public BugActivity() {
		layoutId = R.layout.bug;
	}

	public void initContent() {
		// The starting intent must carry extras that hold lineName and upDown.
		Bundle bundle = intent.getExtras();
		lineName = bundle.getString("lineName");
		upDown = bundle.getInt("upDown");

		submitButton = (Button) findViewById(R.id.bug_bt); // 提交
		contentEdit = (EditText) findViewById(R.id.bug_et_content); // 具体描述
		contactEdit = (EditText) findViewById(R.id.bug_et_contact); // 联系方式
		noBusCheckBox = (CheckBox) findViewById(R.id.bug_cb1);
		wrongInfoCheckBox = (CheckBox) findViewById(R.id.bug_cb2);

		submitButton.setOnClickListener(new BugReportClickListener(this));
	}

}
