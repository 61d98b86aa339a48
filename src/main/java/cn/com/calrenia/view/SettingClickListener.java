/*
 * Routes clicks from the settings fragment's rows. Rows that lead to a screen set a target
 * activity and title, and one launch at the end opens it with the title in the "activity_title"
 * extra. The speed, share, update and clear-history rows act in place on the fragment and open no
 * screen.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.util.DialogUtil;
import cn.com.calrenia.view.more.AboutActivity;
import cn.com.calrenia.view.more.AdviceActivity;
import cn.com.calrenia.view.more.CityActivity;
import cn.com.calrenia.view.more.HelpActivity;
import cn.com.calrenia.view.more.NoticeActivity;
import cn.com.calrenia.view.more.ServiceActivity;

class SettingClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    SettingClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        // If this stays null, no activity is started.
        Class<?> targetActivityClass = null;
        String title = "";

        // Each check is separate rather than else-if, so every comparison runs; a view that
        // matches none of them does nothing.
        if (v == fragment.changeCityView) {
            targetActivityClass = CityActivity.class;
            title = "切换城市";
        }

        if (v == fragment.speedView) {
            fragment.showSpeedDialog();
        }

        if (v == fragment.noticeView) {
            targetActivityClass = NoticeActivity.class;
            title = "公告资讯";
        }

        // The share row only shows a notice dialog with fixed text.
        if (v == fragment.shareView) {
            DialogUtil.showNotice(fragment.getActivity(), "实时公交，查询车辆实时信息，合理安排出行时间，等车不再烦恼。"
                    +  "点击下载：http://www.citytransit.example/download");
        }

        if (v == fragment.adviceView) {
            targetActivityClass = AdviceActivity.class;
            title = "意见反馈";
        }

        if (v == fragment.serviceView) {
            targetActivityClass = ServiceActivity.class;
            title = "服务条款";
        }

        if (v == fragment.helpView) {
            targetActivityClass = HelpActivity.class;
            title = "使用帮助";
        }

        if (v == fragment.updateView) {
            fragment.checkUpdate();
        }

        if (v == fragment.removeHistoryView) {
            fragment.clearCache();
        }

        if (v == fragment.aboutView) {
            targetActivityClass = AboutActivity.class;
            title = "关于我们";
        }

        // v can equal only one field here, so at most one activity is started per click.
        if (targetActivityClass != null) {
            Intent intent = new Intent();
            intent.setClass(v.getContext(), targetActivityClass);
            Bundle bundle = new Bundle();
            bundle.putString("activity_title", title);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        }
    }
}
