/*
 * Displays the terms page in a WebView. The address is loaded from the terms_url string resource,
 * with JavaScript enabled and a single-column layout.
 */
package cn.com.calrenia.view.more;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.calrenia.R;
import cn.com.calrenia.base.BaseActivity;

public class ServiceActivity extends BaseActivity {

    public ServiceActivity() {
        layoutId = R.layout.more_layout_service;
    }

    /**
     * The lint suppression covers the setJavaScriptEnabled call below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initContent() {
        WebView webView = (WebView) findViewById(R.id.wv_service);
        WebSettings settings = webView.getSettings();

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);

        webView.loadUrl(getString(R.string.terms_url));
    }
}
