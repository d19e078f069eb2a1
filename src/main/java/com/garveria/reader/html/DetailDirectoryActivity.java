/*
 * Activity that shows a book's chapter list. initData reads the book details from the launching
 * Intent, sets the title and requests the catalog through Retrofit on the IO scheduler; the result
 * is delivered on the main thread through RxResults.resultMapper to ChapterListSubscriber. The
 * adapter is built over the chapters list field. Every subscription is kept so that onDestroy can
 * unsubscribe them all.
 */
package com.garveria.reader.html;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garveria.reader.R;
import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.network.ReaderApi;
import com.garveria.reader.network.RetrofitClient;
import com.garveria.reader.network.RxResults;
import com.garveria.reader.reader.adapter.ChapterDirectoryAdapter;
import com.garveria.reader.reader.bean.Chapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DetailDirectoryActivity extends BaseActivity {

    private ListView listView;
    private TextView titleView;
    /**
     * Every catalog request is appended here so that onDestroy can cancel it; nothing removes
     * entries before then.
     */
    private List<Subscription> subscriptions = new LinkedList<>();

    String bookId;
    String bookName;
    String coverUrl;
    int maxChapterIndex;
    List<Chapter> chapters = new ArrayList<>();
    ChapterDirectoryAdapter adapter;

    private void loadDirectory(String bookId) {
        // Network work runs on Schedulers.io, and results are observed on the main thread so the
        // subscriber can touch views.
        Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class)
                .getBookCatalog(bookId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(RxResults.resultMapper)
                .subscribe(new ChapterListSubscriber(this));
        subscriptions.add(subscription);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_detail_directory);
        listView = findViewById(R.id.listview);
        adapter = new ChapterDirectoryAdapter(this, chapters, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChapterClickListener(this));
    }

    @Override
    protected void initEvents() {
        titleView = findViewById(R.id.common_title);
        // Placeholder text; initData dereferences titleView to replace it with the book name, so
        // this method must run before initData.
        titleView.setText("关于");
        findViewById(R.id.common_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        bookName = intent.getStringExtra("bookName");
        coverUrl = intent.getStringExtra("coverUrl");
        // Falls back to 0 when the Intent carries no maxChapterIndex extra.
        maxChapterIndex = intent.getIntExtra("maxChapterIndex", 0);
        titleView.setText(bookName);
        loadDirectory(bookId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending catalog response from reaching the subscriber after the
        // activity is gone.
        for (Subscription subscription : subscriptions){
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }
}
