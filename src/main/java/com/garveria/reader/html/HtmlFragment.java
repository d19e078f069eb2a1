/*
 * Concrete web fragment with pull-to-refresh and an error panel. newInstance appends
 * ParamInterceptor's extra parameters to the URL and stores the result as the htmlPath argument,
 * which initView reads before initWebView loads it. A refresh reloads the page and posts a delayed
 * message to RefreshHandler. Retrying, or becoming visible after a failure, clears the error state
 * and refreshes, but only when a network is available.
 */
package com.garveria.reader.html;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.garveria.reader.R;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.helper.NetworkUtil;
import com.garveria.reader.network.ParamInterceptor;

public class HtmlFragment extends BaseHtmlFragment implements SwipeRefreshLayout.OnRefreshListener {

    String htmlPath;

    View errorLayout;

    SwipeRefreshLayout refreshLayout;

    private Handler handler = new RefreshHandler(this);

    public static HtmlFragment newInstance(String url) {
        HtmlFragment fragment = new HtmlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("htmlPath", url+ParamInterceptor.getExtraParams());
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openNetworkSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    private void retryLoad() {
        if(NetworkUtil.isNetworkAvailable()){
            errorLayout.setVisibility(View.GONE);
            // Reset before reloading so that the page client shows the content again when the
            // retried load finishes.
            loadFailed = false;
            refreshLayout.setRefreshing(true);
            onRefresh();
        }else{
            ToastUtil.show("无网络，请检查网络状态");
        }
    }

    @Override
    protected void initView() {
        rootView = View.inflate(activity, R.layout.fragment_html, null);

        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        webView = rootView.findViewById(R.id.webview);
        // Must be read before initWebView, because getUrl returns this field and initWebView loads
        // it right away.
        htmlPath = getArguments().getString("htmlPath");

        initWebView();
        errorLayout = rootView.findViewById(R.id.error_layout);
        rootView.findViewById(R.id.error_network_setting_btn).setOnClickListener(this);
        rootView.findViewById(R.id.error_retry_btn).setOnClickListener(this);

    }

    @Override
    protected String getUrl() {
        return htmlPath;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void showError() {
        errorLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the web view's layout space while the error panel is
        // shown.
        webView.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void showContent() {
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.error_network_setting_btn://跳转到网络设置界面
                openNetworkSettings();
                break;
            case R.id.error_retry_btn://重试加载
                retryLoad();
                break;
        }
    }

    @Override
    public void onRefresh() {
        reload();
        // Message 0 reaches RefreshHandler 1000 ms later, whether or not the reload has finished.
        handler.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Retries only when all three hold: the fragment becomes visible, the last load failed,
        // and a network is available.
        if(isVisibleToUser&&loadFailed&& NetworkUtil.isNetworkAvailable()){
            retryLoad();
        }
    }
}
