/*
 * Shows the help guide as a swipeable pager of four center-cropped images with a rotate-down page
 * transition. One ImageView per drawable is built up front and kept in pageViews, which the pager
 * adapter reads by position.
 */
package cn.com.calrenia.view.more;

import android.widget.ImageView;

import cn.com.calrenia.R;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.categories.viewpager.RotateDownPageTransformer;
import cn.com.calrenia.categories.viewpager.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

    private ViewPagerCompat viewPager;

    /**
     * The adapter's page count comes from this array's length, so it has to stay in step with
     * pageViews.
     */
    int[] guideImages = {R.drawable.uh1, R.drawable.uh2, R.drawable.uh3, R.drawable.uh4};

    List<ImageView> pageViews = new ArrayList<>();

    public HelpActivity() {
        layoutId = R.layout.more_layout_help;
    }

    @Override
    public void initContent() {
        // The pages must exist before the adapter is set, because the adapter indexes pageViews
        // directly.
        initPages();
        viewPager = (ViewPagerCompat) findViewById(R.id.id_viewpager);
        viewPager.setPageTransformer(true, new RotateDownPageTransformer());
        viewPager.setAdapter(new HelpPagerAdapter(this));
    }

    private void initPages() {
        for (int imageId : guideImages) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(imageId);
            pageViews.add(imageView);
        }
    }
}
