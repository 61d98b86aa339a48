/*
 * Shows the provider of the currently selected city on the about screen. The city is read from the
 * local city store when the content is set up.
 */
package cn.com.calrenia.view.more;

import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.model.CityEntity;

public class AboutActivity extends BaseActivity {

    private TextView partnerView;

    private CityDao cityDao = new CityDao();

    public AboutActivity() {
        layoutId = R.layout.more_layout_about;
    }

    @Override
    public void initContent() {
        partnerView = (TextView) findViewById(R.id.aboutUs_tv_partner);
        // When no current city is stored, the partner text keeps whatever the layout gives it.
        CityEntity entity = cityDao.queryCurrent();
        if (null != entity) {
            partnerView.setText(entity.getProvider());
        }
    }
}
