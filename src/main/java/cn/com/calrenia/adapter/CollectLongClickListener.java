/*
 * Asks for confirmation before a collected plan is deleted after a long press on its row. It
 * builds a dialog whose confirm button gets a DeleteConfirmListener with the same group and child
 * positions. Its cancel button gets a CancelDeleteListener.
 */
package cn.com.calrenia.adapter;

import android.app.AlertDialog;
import android.view.View;

//长按监听器
class CollectLongClickListener implements View.OnLongClickListener{

	/**
	 * DeleteConfirmListener reaches the adapter's lists and DAO through this field.
	 */
	final TransitCollectAdapter adapter;
	private final int groupPosition;
	private final int childPosition;
	
	CollectLongClickListener(TransitCollectAdapter adapter,final int groupPosition,final int childPosition){
		 this.adapter = adapter;
		 this.groupPosition = groupPosition;
		 this.childPosition = childPosition;
	}
	@Override
	public boolean onLongClick(View v) {
		//创建一个对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        //设置对话框的标题
        builder.setTitle("删除提示");
        //要对用户真正的下达的命令,就是通知用户的信息
        builder.setMessage("是否确认删除该收藏？");
        //设置确定按钮和相应的点击事件
        builder.setPositiveButton("确定",new DeleteConfirmListener(this,groupPosition ,childPosition));
        //设置按钮和相应的点击事件
        builder.setNegativeButton("取消",new CancelDeleteListener(this));
        //创建并显示对话框
        builder.create().show();
		// Returning true marks the long press as handled, so the click listener on the same row
		// does not also run.
		return true;
	}
	
}
