/*
 * Chrome client that sends page console messages to Logcat under the fragment TAG; returning true
 * marks each message as handled.
 */
package com.garveria.reader.html;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class HtmlChromeClient extends WebChromeClient {

    final BaseHtmlFragment fragment;

    HtmlChromeClient(BaseHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        Log.d(BaseHtmlFragment.TAG,"message:"+cm.message());
        return true;
    }
}
