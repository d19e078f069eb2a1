/*
 * Builds SearchActivity the way the main screen opens it and checks the URL its HtmlFragment's
 * WebView loaded. It then types a keyword and clicks search. A second SearchActivity is built from
 * the intent that the click started, to check the results URL and the keyword shown.
 */
package com.garveria.reader.search;

import android.content.Intent;
import android.widget.EditText;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.R;
import com.garveria.reader.html.HtmlFragment;
import com.garveria.reader.network.ParamInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A keyword typed on the search page goes URL-encoded into the results page. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestSupport {

    /**
     * The page is the HtmlFragment in activity_main_content_fl. Its URL is the last one its
     * WebView loaded, read through the Robolectric shadow.
     */
    private static String loadedUrl(SearchActivity search) {
        HtmlFragment page = (HtmlFragment) search.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fl);
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    @Test
    public void keywordGoesEncodedIntoResultsPage() {
        // as the main screen's search box opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("searchKeyWord", "").putExtra("bShowResult", false);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // With an empty keyword and bShowResult false, the activity loads the search index page.
        assertEquals("http://books.example/search/searchIndex.go?" + ParamInterceptor.getExtraParams(), loadedUrl(search));

        ((EditText) search.findViewById(R.id.search_edit)).setText(" 斗罗 大陆&1 ");
        search.findViewById(R.id.search_btn).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), results.getComponent().getClassName());

        SearchActivity shown = Robolectric.buildActivity(SearchActivity.class, results).setup().get();
        assertEquals("斗罗 大陆&1", ((EditText) shown.findViewById(R.id.search_edit)).getText().toString());
        // The trimmed keyword is UTF-8 percent-encoded, with the space as + and & as %26, and the
        // extra params follow it.
        assertEquals("http://books.example/search/search.go?searchText=%E6%96%97%E7%BD%97+%E5%A4%A7%E9%99%86%261"
                + ParamInterceptor.getExtraParams(), loadedUrl(shown));
    }
}
