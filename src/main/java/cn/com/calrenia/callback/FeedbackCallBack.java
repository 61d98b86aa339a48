/*
 * Reports a feedback submission's outcome with a toast, reading the result as an integer.
 */
package cn.com.calrenia.callback;

import android.widget.EditText;

import cn.com.calrenia.application.BusApplication;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.util.ToastUtil;

public class FeedbackCallBack implements ResultCallback<Object> {

	EditText input;
	public FeedbackCallBack(EditText input){
		this.input = input;
	}
	@Override
	public void onResult(Object result) {
		try {
			// Above zero shows thanks and clears the input; zero, a negative, a non-numeric or a
			// null result (its NullPointerException is caught too) shows the retry message.
			int count = Integer.valueOf(result.toString());
			if(count > 0){
				ToastUtil.show(BusApplication.getInstance(), "非常感谢您给我们提供宝贵意见");
				this.input.setText("");
			}else{
				ToastUtil.show(BusApplication.getInstance(), "信息提交失败请你重试");
			}	
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(BusApplication.getInstance(), "信息提交失败请你重试");
		}
		

	}

}
