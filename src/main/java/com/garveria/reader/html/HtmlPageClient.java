/*
 * Page client that keeps every navigation inside the WebView and reports load results to the
 * fragment through loadFailed, showError and showContent.
 */
package com.garveria.reader.html;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HtmlPageClient extends WebViewClient {

    final BaseHtmlFragment fragment;

    HtmlPageClient(BaseHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(BaseHtmlFragment.TAG,"onPageFinished:"+url);
        // A failed load still triggers onPageFinished, so this flag keeps the content view from
        // replacing the error panel.
        if(!fragment.loadFailed){
            fragment.showContent();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d(BaseHtmlFragment.TAG,"failingUrl:"+failingUrl);
        fragment.loadFailed = true;
        fragment.showError();
    }


}
