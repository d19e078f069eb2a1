/*
 * Abstract WebView fragment that lets page JavaScript drive native navigation. The constructor
 * builds a JSHandle bridge plus a page client and a chrome client, all holding this fragment, and
 * initWebView configures the view, registers the bridge as "JSHandle" and loads getUrl(). Each
 * HtmlCallback method is reached through the bridge and posts a small Runnable task to the UI
 * thread. loadFailed is shared state: the page client sets it on error and checks it before
 * showing content.
 */
package com.garveria.reader.html;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garveria.reader.base.fragment.BaseFragment;

public abstract class BaseHtmlFragment extends BaseFragment implements HtmlCallback {

    protected JSHandle jsHandle;

    public WebView webView;

    /**
     * Set true by the page client on a load error; while it is true, finished loads do not call
     * showContent.
     */
    protected boolean loadFailed = false;

    protected final WebViewClient webViewClient;

    protected final WebChromeClient webChromeClient;

    /**
     * The bridge and both clients are created here, before any view exists, so initWebView only
     * has to attach them.
     */
    public BaseHtmlFragment() {
        jsHandle = new JSHandle(this);
        webViewClient = new HtmlPageClient(this);
        webChromeClient = new HtmlChromeClient(this);
    }

    @Override
    public void setBookIsOver(int status) {
        // JavascriptInterface calls arrive off the main thread, so every callback hands its work
        // to runOnUiThread; getActivity() must be non-null when the page calls in.
        getActivity().runOnUiThread(new ReadStatusNotifier(this, status));
    }

    @Override
    public void searchCategory(String category) {
        getActivity().runOnUiThread(new SearchCategoryTask(this, category));
    }

    @Override
    public void openHtml(String htmlPath, String title, int loginRequired,int payRequired) {
        getActivity().runOnUiThread(new OpenHtmlTask(this, title, htmlPath, loginRequired,payRequired));
    }

    @Override
    public void openRead(String bookId, String bookName, String bookCover, int maxChapterIndex) {
        getActivity().runOnUiThread(new OpenReadTask(this, bookId, bookName, bookCover, maxChapterIndex));
    }

    @Override
    public void openCatalog(String bookId, String bookName, String bookCover, int maxChapterIndex) {
        getActivity().runOnUiThread(new BookDownloadTask(this, bookId, bookName, bookCover, maxChapterIndex));
    }

    @Override
    public void closePage() {
        getActivity().runOnUiThread(new CloseActivityTask(this));
    }

    @Override
    public void addToShelf(String bookId, String bookName, String bookCover, int maxChapterIndex) {
        getActivity().runOnUiThread(new AddToShelfTask(this, bookId, bookName, bookCover, maxChapterIndex));
    }

    protected abstract String getUrl();

    protected abstract void showError();

    protected abstract void showContent();

    /**
     * Subclasses must assign webView before calling this, because every step dereferences it; the
     * final loadUrl starts the first page load.
     */
    protected void initWebView() {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setScrollbarFadingEnabled(false);
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.getSettings().setDefaultTextEncodingName("gbk");
        webView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes of application cache, kept under the app's cache
        // directory.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
         // Exposes the bridge to page script as window.JSHandle; only its @JavascriptInterface
         // methods can be called from script.
         webView.addJavascriptInterface(jsHandle,"JSHandle");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(getUrl());
    }

    /**
     * Does nothing when called before a subclass has assigned webView.
     */
    public void reload() {
        if (webView != null) webView.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback first turns any late bridge call from the page into a no-op
        // instead of letting it reach a destroyed fragment.
        if (jsHandle != null) {
            jsHandle.setCallback(null);
            jsHandle = null;
        }

    }


}
