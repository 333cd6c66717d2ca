/*
 * Shows the forum in a WebView loaded from API_URL formatted with "forum". Links open inside the
 * same view, because a plain WebViewClient is set.
 */
package com.pelrovo.onealert.group.forum;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.model.api.ApiHttpClient;

/**
 * 论坛: the forum's web page inside the app.
 */
public class ForumViewFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forum;
    }

    @Override
    public void initView(View view) {
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is off by default in a WebView and is turned on for this page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(String.format(ApiHttpClient.API_URL, "forum")); // on the app's server
    }
}
