/*
 * Shows a search screen in which a web fragment loads either a results page for a keyword or a
 * search start page. An edit box and a search button start a new search. initViews reads the
 * keyword and a show-results flag from the intent, builds the fragment and fills the edit box.
 * Back clicks finish the screen, and search clicks hide the keyboard and hand the trimmed text to
 * ActivityLauncher.
 */
package com.garveria.reader.search;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garveria.reader.R;
import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.helper.ActivityLauncher;
import com.garveria.reader.html.HtmlFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity {

    EditText searchEdit;
    HtmlFragment htmlFragment;

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void doSearch() {
        // The trimmed text is passed even when empty, always with the show-results flag set.
        String searchKeyWord = searchEdit.getText().toString().trim();
        ActivityLauncher.startSearch(this, searchKeyWord, true);
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_search);

        String searchKeyWord = getIntent().getStringExtra("searchKeyWord");
        if (searchKeyWord == null) {
            // A missing extra becomes an empty keyword, so the encoding and setSelection below
            // need no null check.
            searchKeyWord = "";
        }

        boolean bShowResult = getIntent().getBooleanExtra("bShowResult", false);

        String text = "";
        try {
            // URL encoding keeps spaces and non-ASCII text valid in the query; for example "a b"
            // becomes "a+b". If the charset were rejected, the query would stay empty.
            text = URLEncoder.encode(searchKeyWord, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (bShowResult) {
            htmlFragment = HtmlFragment.newInstance("http://books.example/search/search.go?searchText=" + text);
        } else {
            htmlFragment = HtmlFragment.newInstance("http://books.example/search/searchIndex.go?");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_main_content_fl, htmlFragment);
        // Unlike commit, this does not throw if the activity state was already saved.
        transaction.commitAllowingStateLoss();

        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setText(searchKeyWord);
        // Puts the cursor after the last character of the keyword.
        searchEdit.setSelection(searchKeyWord.length());

        View search = findViewById(R.id.search_btn);
        search.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_btn:
                hideKeyboard();
                doSearch();
                break;
        }
    }

}
