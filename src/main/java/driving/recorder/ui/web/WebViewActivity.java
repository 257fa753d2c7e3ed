/*
 * Shows one of a fixed set of HTML pages in a WebView inside a header-bar activity. onCreate reads
 * the "type" intent extra, maps it to a window title and an html file name, turns on JavaScript
 * and DOM storage, turns off zoom, and loads the base URL plus a fixed path plus that file name. A
 * per-activity cache keeps each view found by id, so the repeated WebView casts in onCreate look
 * the view up only once.
 */
package driving.recorder.ui.web;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.mvvm.base.BaseViewModel;
import com.android.mvvm.net.ApiClientKt;
import com.android.mvvm.base.HeaderActivity;
import com.gaib.driving.R;

import java.util.LinkedHashMap;
import java.util.Map;

import statusbar.StatusBarHelper;

public final class WebViewActivity extends HeaderActivity<com.android.mvvm.base.BaseViewModel> {
    /**
     * Keyed by view id. It holds only lookups that found a view, and _$_clearFindViewByIdCache
     * empties it.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    public WebViewActivity() {
        super();
    }

    @java.lang.Override()
    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    @java.lang.Override()
    public android.view.View _$_findCachedViewById(int i) {
        Map<Integer, View> cache = this._$_findViewCache;
        View view = cache.get(i);
        // On a miss the lookup falls back to findViewById. A null result is not stored, so a later
        // call tries the lookup again.
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                cache.put(i, view);
            }
        }
        return view;
    }

    @java.lang.Override()
    public int getDisplayView() {
        return R.layout.activity_webview;
    }

    private java.lang.String pageType = "";

    /**
     * Stays empty when the extra is missing or unknown. The loaded URL then ends at "policy/" with
     * no file name.
     */
    private java.lang.String pageFileName = "";

    /**
     * The title and file name must be set before the load at the end, because the URL is built
     * from pageFileName.
     */
    @java.lang.Override()
    @SuppressLint(value = {"SetJavaScriptEnabled"})
    protected void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, R.color.white);
        setActionBarBackgroundColor(Color.WHITE);
        // getStringExtra gives null when the extra is absent, which is why the switch is guarded.
        pageType = getIntent().getStringExtra("type");
        // 根据页面类型设置标题和要加载的 html 文件
        if (pageType != null) {
            switch (pageType) {
                case "privacyPolicy":
                    setTitle("隐私政策");
                    pageFileName = "privacyPolicy.html";
                    break;
                case "helpCenter":
                    setTitle("帮助中心");
                    pageFileName = "helpCenter.html";
                    break;
                case "userAgreement":
                    setTitle("用户协议");
                    pageFileName = "userAgreement.html";
                    break;
                // Any other type leaves the title unchanged and pageFileName empty.
                default:
                    break;
            }
        }
        // The WebView id comes from the com.solrino.recorder R class, not the com.gaib.driving one
        // used for the layout and colours.
        int webView = com.solrino.recorder.R.id.webView;
        ((WebView) _$_findCachedViewById(webView)).getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        ((WebView) _$_findCachedViewById(webView)).getSettings().setJavaScriptEnabled(true);
        ((WebView) _$_findCachedViewById(webView)).getSettings().setSupportZoom(false);
        ((WebView) _$_findCachedViewById(webView)).getSettings().setBuiltInZoomControls(false);
        ((WebView) _$_findCachedViewById(webView)).getSettings().setDisplayZoomControls(false);
        ((WebView) _$_findCachedViewById(webView)).getSettings().setUseWideViewPort(true);
        ((WebView) _$_findCachedViewById(webView)).getSettings().setLoadWithOverviewMode(true);
        ((WebView) _$_findCachedViewById(webView)).getSettings().setDomStorageEnabled(true);
        ((WebView) _$_findCachedViewById(webView)).getSettings().setDatabaseEnabled(true);
        ((WebView) _$_findCachedViewById(webView)).setWebChromeClient(new WebChromeClient());
        ((WebView) _$_findCachedViewById(webView))
                .loadUrl(ApiClientKt.getBaseUrl() + "api/chezai-bussiness/download/policy/" + pageFileName);
    }

    @java.lang.Override()
    public com.android.mvvm.base.BaseViewModel createViewModel() {
        // The view model is a plain BaseViewModel built on the Application rather than on the
        // activity.
        Application application = getApplication();
        return new BaseViewModel(application);
    }
}
