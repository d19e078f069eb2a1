/*
 * Exercises HtmlFragment inside HtmlActivity: the JSHandle methods a store page calls, and the
 * error layout, retry and pull-to-refresh around its WebView. bridge fetches the JSHandle
 * registered on the WebView and calls it on a thread named JavaBridge. It then idles the main
 * looper, so that work posted back to the UI thread is done. next removes and checks each started
 * page. The first test walks the link, title, catalog, reader, search, shelf and close calls,
 * logged in and then logged out. The second fires a load error through the WebViewClient and
 * follows the retry with and without a network.
 */
package com.garveria.reader.html;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.R;
import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.network.ParamInterceptor;
import com.garveria.reader.personal.LoginActivity;
import com.garveria.reader.reader.activity.ReaderActivity;
import com.garveria.reader.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's web pages, their error page and pull to refresh, and the page's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class HtmlFragmentTest extends AppTestSupport {

    /**
     * The fragment sits in content_fl of its activity; the cast fails if another kind of fragment
     * is there.
     */
    static HtmlFragment pageOf(FragmentActivity activity) {
        return (HtmlFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_fl);
    }

    /** A call the page's script makes, on a bridge thread; the tasks' double-tap guard is let through first. */
    static void bridge(HtmlFragment page, Consumer<JSHandle> call) throws Exception {
        // Looked up by the name JSHandle, under which it was added to the WebView; Robolectric
        // records the interface and runs no script.
        final JSHandle js = (JSHandle) shadowOf(page.webView).getJavascriptInterface("JSHandle");
        allowClick();
        Thread thread = new Thread(() -> call.accept(js), "JavaBridge");
        thread.start();
        // join makes sure the call has returned before the looper is idled.
        thread.join();
        // Runs whatever the call posted to the main thread, such as starting a page or setting the
        // title, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails if nothing was started or if a different page was started.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pageBridgeOpensCatalogReaderPagesSearchAndShelf() throws Exception {
        startApp();
        // The path carries ParamInterceptor's extra params, just as a link built by the app would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class).putExtra("title", "校花的贴身高手")
                .putExtra("htmlPath", "http://books.example/book/detail.go?bookId=26468" + ParamInterceptor.getExtraParams());
        HtmlActivity detail = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        HtmlFragment page = pageOf(detail);
        TextView title = detail.findViewById(R.id.common_title);
        assertEquals("校花的贴身高手", title.getText().toString());

        // a page link: logged in, the page opens with its title
        bridge(page, js -> js.goToHtml("/book/chapter.go?bookId=26468", "目录", 1, 0));
        Intent open = next(detail, HtmlActivity.class);
        assertEquals("目录", open.getStringExtra("title"));
        assertTrue(open.getStringExtra("htmlPath").startsWith("http://books.example/book/chapter.go?bookId=26468&"));

        // 1 and 0 switch the title between the finished text and the ongoing text.
        bridge(page, js -> js.setBookIsOver(1));
        assertEquals("已读完", title.getText().toString());
        bridge(page, js -> js.setBookIsOver(0));
        assertEquals("作者即将更新", title.getText().toString());

        bridge(page, js -> js.openCatalog("26468", "校花的贴身高手", "cover.jpg", 30));
        Intent catalog = next(detail, DetailDirectoryActivity.class);
        assertEquals("26468", catalog.getStringExtra("bookId"));
        assertEquals(30, catalog.getIntExtra("maxChapterIndex", 0));

        // a double tap opens the reader once
        bridge(page, js -> {
            js.openRead("26468", "校花的贴身高手", "cover.jpg", 30);
            js.openRead("26468", "校花的贴身高手", "cover.jpg", 30);
        });
        ShelfBook book = (ShelfBook) next(detail, ReaderActivity.class).getSerializableExtra("shelfBook");
        // Peeking takes nothing away; null shows that the second openRead started no page.
        assertNull(shadowOf(detail).peekNextStartedActivity());
        assertEquals("26468", book.getBookId());
        assertEquals(30, book.getLocalLastIndex());

        // The keyword goes to SearchActivity with bShowResult true, unlike the main screen's
        // search button, which asks for false.
        bridge(page, js -> js.searchCatagory("玄幻"));
        Intent search = next(detail, SearchActivity.class);
        assertEquals("玄幻", search.getStringExtra("searchKeyWord"));
        assertTrue(search.getBooleanExtra("bShowResult", false));

        // 50001 is checked to be off the shelf first, so the toast and the later assert come from
        // this call alone.
        assertFalse(ShelfManager.getInstance(detail).isBookOnShelf("50001"));
        bridge(page, js -> js.addToShelf("50001", "新书", "cover.jpg", 3));
        assertEquals("已收藏至书架", ShadowToast.getTextOfLatestToast());
        assertTrue(ShelfManager.getInstance(detail).isBookOnShelf("50001"));

        // logged out, a page that needs login opens the login page instead
        new UserSettings(detail).saveUserInfo(null);
        bridge(page, js -> js.goToHtml("/book/chapter.go?bookId=26468", "目录", 1, 0));
        next(detail, LoginActivity.class);
        bridge(page, js -> js.goToHtml("/book/chapter.go?bookId=26468", "目录", 0, 0));
        next(detail, HtmlActivity.class);

        // closePage must finish the hosting activity.
        bridge(page, JSHandle::closePage);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void errorPageSettingsRetryAndPullToRefresh() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
                .putExtra("title", "排行").putExtra("htmlPath", "http://books.example/portal/rankList.go?type=9");
        HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        final HtmlFragment page = pageOf(activity);
        // The fragment appends ParamInterceptor's extra params before loading, even though this
        // path did not carry them.
        assertEquals("http://books.example/portal/rankList.go?type=9" + ParamInterceptor.getExtraParams(),
                shadowOf(page.webView).getLastLoadedUrl());

        // the page fails to load: the error layout
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "net", page.htmlPath);
        assertEquals(View.VISIBLE, page.errorLayout.getVisibility());
        assertEquals(View.INVISIBLE, page.webView.getVisibility());

        page.errorLayout.findViewById(R.id.error_network_setting_btn).performClick();
        // Network settings opens the system settings screen by its action.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // retry without a network: a toast, the error stays
        NetworkInfo connected = setNetwork(null);
        page.errorLayout.findViewById(R.id.error_retry_btn).performClick();
        assertEquals("无网络，请检查网络状态", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.errorLayout.getVisibility());
        // No reload is attempted without a network.
        assertEquals(0, shadowOf(page.webView).getReloadInvocations());

        setNetwork(connected);
        page.errorLayout.findViewById(R.id.error_retry_btn).performClick();
        assertEquals(View.GONE, page.errorLayout.getVisibility());
        // With a network back, the retry hides the error, reloads exactly once and shows the
        // refresh indicator until the reload is done.
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        assertTrue(page.refreshLayout.isRefreshing());
        waitFor(() -> !page.refreshLayout.isRefreshing());
        // onPageFinished is called by hand, like the error before it, and brings the WebView back
        // into view.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, page.htmlPath);
        assertEquals(View.VISIBLE, page.webView.getVisibility());

        // pull to refresh reloads the page and stops the indicator
        page.refreshLayout.setRefreshing(true);
        page.onRefresh();
        // The reload count rises from 1 to 2.
        assertEquals(2, shadowOf(page.webView).getReloadInvocations());
        waitFor(() -> !page.refreshLayout.isRefreshing());
        // After the successful retry and refresh, the failure flag must be cleared.
        assertFalse(page.loadFailed);
    }
}
