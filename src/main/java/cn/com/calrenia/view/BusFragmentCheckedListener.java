/*
 * Maps the checked radio button in the bus tab group to a panel index for
 * BusFragment.showFragment: the stop tab gives 0, the line tab 1 and the transfer tab 2.
 */
package cn.com.calrenia.view;

import android.widget.RadioGroup;

import cn.com.calrenia.R;

/**
 * 公交Tab选择监听器
 * 职责：根据用户选择的Tab显示不同的功能面板
 *
 * 功能：
 * - 监听RadioGroup的选择事件
 * - 根据选中的RadioButton ID调用showFragment()
 */
class BusFragmentCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final BusFragment fragment;

    BusFragmentCheckedListener(BusFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 处理Tab选择变化
     * @param group RadioGroup容器
     * @param checkedId 被选中的RadioButton ID
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.bus_busstop_layout) {
            fragment.showFragment(0);
        } else if (checkedId == R.id.bus_line_layout) {
            fragment.showFragment(1);
        } else if (checkedId == R.id.bus_transfer_layout) {
            // Any other checked id, including the -1 that RadioGroup reports when the check is
            // cleared, changes nothing.
            fragment.showFragment(2);
        }
    }
}
