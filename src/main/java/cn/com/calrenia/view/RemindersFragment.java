/*
 * Lists stored reminders in three stacked lists by message type: type 4 in the up list, 2 in the
 * down list, 3 in the book list, and other types nowhere. onCreateView inflates the layout and
 * binds the lists and add button; onResume reloads everything from ReminderDao, so changes made
 * elsewhere appear when the fragment returns. Each list is either collapsed to zero height when
 * empty or given its adapter, click and long-click listeners and a height from ListViewHelper.
 * Taps open BusStopBoardActivity for the reminder's line, long presses ask to delete, and
 * ReminderUpdateTask applies the result of a switch or delete on screen.
 */
package cn.com.calrenia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.com.calrenia.R;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.json.LoadingDialog;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.util.ListViewHelper;
import cn.com.calrenia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RemindersFragment extends Fragment {

	private ListView upList;
	private ListView downList;
	private ListView bookList;

	private ImageButton addButton;

	// 本地数据库访问对象
	ReminderDao reminderDao;
	// 当前页面
	View rootView;
	/**
	 * Created when the fragment is constructed, so it is bound to that thread's looper.
	 */
	Handler handler = new Handler();
	// 所有提醒
	List<ReminderEntity> reminders = new ArrayList<ReminderEntity>();;
	List<ReminderEntity> upReminders = new ArrayList<ReminderEntity>();
	List<ReminderEntity> downReminders = new ArrayList<ReminderEntity>();
	List<ReminderEntity> bookReminders = new ArrayList<ReminderEntity>();

	/**
	 * Each adapter is built with this fragment, not with one of the lists.
	 */
	BaseAdapter upAdapter = new UpReminderAdapter(this);// 上车适配器
	BaseAdapter downAdapter = new DownReminderAdapter(this);// 下车适配器
	BaseAdapter bookAdapter = new BookReminderAdapter(this);// 预约适配器

	@Override
	public void onResume() {
		// 加载提醒列表
		loadReminders();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view.
		rootView = inflater.inflate(R.layout.reminder, container, false);
		bindViews(rootView);
		// 设置提醒
		addButton.setOnClickListener(new AddReminderClickListener(this));
		return rootView;
	}

	// 绑定组件
	private void bindViews(View rootView) {
		upList = (ListView) rootView.findViewById(R.id.lv_up);
		downList = (ListView) rootView.findViewById(R.id.lv_down);
		bookList = (ListView) rootView.findViewById(R.id.lv_book);
		addButton = (ImageButton) rootView.findViewById(R.id.reminder_ib_add);

	}

	// 加载提醒，并绑定
	public void loadReminders() {
		// 清空所有的提醒
		reminders.clear();
		upReminders.clear();
		downReminders.clear();
		bookReminders.clear();
		// 初始化数据库访问对象
		reminderDao = new ReminderDao();
		// 获取所有的提醒
		reminders = reminderDao.getAll();
		// 遍历提醒，分类不同的提醒
		for (int i = 0; i < reminders.size(); i++) {
			if (reminders.get(i).getMessageType() == 4) {
				upReminders.add(reminders.get(i));
			} else if (reminders.get(i).getMessageType() == 2) {
				downReminders.add(reminders.get(i));
			} else if (reminders.get(i).getMessageType() == 3) {
				bookReminders.add(reminders.get(i));
			}
		}
		// 刷新不同的列表
		if (upAdapter != null) {
			upAdapter.notifyDataSetChanged();
			bindUpList();
		}
		if (downAdapter != null) {
			downAdapter.notifyDataSetChanged();
			bindDownList();
		}
		if (bookAdapter != null) {
			bookAdapter.notifyDataSetChanged();
			bindBookList();
		}
	}

	/**
	 * 绑定上车收藏线路
	 */
	public void bindUpList() {

		if (upAdapter != null) {
			// 使数据与列表适配器相关联
			upAdapter.notifyDataSetChanged();
		}
		// Height 0 hides an empty list while it stays in the layout; when items return, the else
		// branch sizes it with ListViewHelper.fixListViewHeight.
		if (upReminders == null || upReminders.size() == 0) {
			// 获取上车布局（是从xml文件解释出来的）
			ViewGroup.LayoutParams lp = upList.getLayoutParams();
			lp.height = 0;
			upList.setLayoutParams(lp);
		} else {
			// 注册长按删除事件
			upList.setOnItemLongClickListener(new ReminderLongClickListener(
					upReminders));
			// 注册点击事件
			upList.setOnItemClickListener(new ReminderClickListener(upReminders));
			upList.setAdapter(upAdapter);
			// 重构上车高度
			ListViewHelper.fixListViewHeight(upList);
		}

	}

	/**
	 * 绑定下车收藏线路
	 */
	public void bindDownList() {
		if (downAdapter != null) {
			// 使数据与列表适配器相关联
			downAdapter.notifyDataSetChanged();
		}
		if (downReminders == null || downReminders.size() == 0) {
			// 获取下车布局（是从xml文件解释出来的）
			ViewGroup.LayoutParams lp = downList.getLayoutParams();
			lp.height = 0;
			downList.setLayoutParams(lp);
		} else {
			// 注册长按删除及点击事件
			downList.setOnItemLongClickListener(new ReminderLongClickListener(
					downReminders));
			downList.setOnItemClickListener(new ReminderClickListener(
					downReminders));
			downList.setAdapter(downAdapter);
			// 重构下车高度
			ListViewHelper.fixListViewHeight(downList);
		}
	}

	/**
	 * 绑定预约收藏线路
	 */
	public void bindBookList() {
		if (bookAdapter != null) {
			// 使数据与列表适配器相关联
			bookAdapter.notifyDataSetChanged();
		}
		if (bookReminders == null || bookReminders.size() == 0) {
			// 获取预约布局（是从xml文件解释出来的）
			ViewGroup.LayoutParams lp = bookList.getLayoutParams();
			lp.height = 0;
			bookList.setLayoutParams(lp);
		} else {
			// 注册预约长按删除及点击事件
			bookList.setOnItemLongClickListener(new ReminderLongClickListener(
					bookReminders));
			bookList.setOnItemClickListener(new ReminderClickListener(
					bookReminders));
			bookList.setAdapter(bookAdapter);
			// 重构预约高度
			ListViewHelper.fixListViewHeight(bookList);
		}
	}

	// 站点提醒查看回调
	class ReminderClickListener implements AdapterView.OnItemClickListener {
		private List<ReminderEntity> reminders;

		public ReminderClickListener(List<ReminderEntity> reminders) {
			this.reminders = reminders;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 设置站点参数
			Intent intent = new Intent();
			intent.setClass(rootView.getContext(), BusStopBoardActivity.class);

			Bundle bundle = new Bundle();
			// Extras carry the line name as title, three display flags, lineNo as a Serializable
			// and the direction under the key updown.
			bundle.putString("activity_title", reminders.get(position)
					.getLineName());
			bundle.putBoolean("activity_collect", true);
			bundle.putBoolean("activity_share", true);
			bundle.putBoolean("activity_table", true);
			bundle.putSerializable("lineNo", reminders.get(position)
					.getLineNo());
			bundle.putInt("updown", reminders.get(position).getUpDown());
			intent.putExtras(bundle);
			rootView.getContext().startActivity(intent);
		}

	}

	/**
	 * 长时间点击删除
	 * 
	 */
	class ReminderLongClickListener implements AdapterView.OnItemLongClickListener {

		private Context context;
		/**
		 * Captures the outer fragment so the dialog listeners built from this listener can reach
		 * it.
		 */
		final RemindersFragment fragment = RemindersFragment.this;

		List<ReminderEntity> reminders;

		public ReminderLongClickListener(List<ReminderEntity> reminders) {
			this.reminders = reminders;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The dialog uses the pressed row's context, which belongs to the hosting activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());
			builder.setTitle("删除提示");
			builder.setMessage("是否确认删除该提醒？");

			builder.setPositiveButton("确定",
					new DeleteConfirmListener(this, position));

			builder.setNegativeButton("取消", new CancelDeleteListener(this));
			builder.create().show();
			// 消费长按事件，避免同时触发点击跳转
			return true;
		}

	}

	/**
	 * 更新提醒状态后刷新界面
	 */
	class ReminderUpdateTask implements Runnable {

		ReminderEntity reminder;
		boolean success;
		int action;
		ImageButton switchButton;

		public void setReminder(ReminderEntity r) {
			this.reminder = r;
		}

		/**
		 * switchButton marks the kind of result: non-null means an on or off switch, null means a
		 * delete.
		 */
		public void setTaskParams(boolean success, int action,
				ImageButton switchButton) {
			this.success = success;
			this.action = action;
			this.switchButton = switchButton;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		@Override
		public void run() {
			// 隐藏加载动画
			LoadingDialog.dismissLoading();
			// 提示信息或设置图标
			if (success) {
				// 关闭或者打开状态
				if (switchButton != null) {
					// Action 1 shows the on icon, 2 the off icon; any other value leaves the icon
					// as it is.
					if (action == 1) {
						switchButton.setImageResource(R.drawable.on);
					} else if (action == 2) {
						switchButton.setImageResource(R.drawable.off);
					}
				} else {
					// 删除状态
					loadReminders();
				}
			} else {
				// 修改失败
				if (switchButton != null) {
					// getActivity is used for the toast, so it relies on the fragment still being
					// attached when the task runs.
					ToastUtil.show(getActivity(), "更改失败");
				} else {
					// 删除失败
					ToastUtil.show(getActivity(), "删除失败");
				}
			}
		}
	}
}
