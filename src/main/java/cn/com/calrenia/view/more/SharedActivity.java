/*
 * A screen that only sets its layout; its initContent adds no behavior.
 */
package cn.com.calrenia.view.more;

import cn.com.calrenia.R;
import cn.com.calrenia.base.BaseActivity;

public class SharedActivity extends BaseActivity {

    public SharedActivity() {
        layoutId = R.layout.more_layout_shared;
    }

    @Override
    public void initContent() {
    }
}
