/*
 * Shows the current book's chapter list from ReaderSession, scrolled to the chapter the reader is
 * on, and hands item clicks to ChapterItemClickListener. It is opened for a result with request
 * code 101, which ReaderActivity.onActivityResult matches before it loads the returned "chapter"
 * extra. A tappable empty view closes the screen and becomes visible 350 ms after setup.
 */
package com.garveria.reader.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garveria.reader.R;
import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.reader.adapter.ChapterDirectoryAdapter;
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.core.ReaderConfig;
import com.garveria.reader.reader.core.ReaderManager;
import com.garveria.reader.reader.core.ReaderSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录显示
 */
public class DirectoryActivity extends BaseActivity {
    private TextView bookNameText;
    private ListView chapterList;
    View emptyView;
    /**
     * The adapter is built over this list, so what initData adds here is what the list view shows.
     */
    List<Chapter> chapters = new ArrayList<>();
    private ChapterDirectoryAdapter adapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DirectoryActivity.class);
        // Request code 101 must match the check in ReaderActivity.onActivityResult.
        activity.startActivityForResult(intent, 101);
    }

    @Override protected void initViews() {
        setContentView(R.layout.activity_directory);

        emptyView = findViewById(R.id.empty_v);
        emptyView.setOnClickListener(this);
        chapterList = findViewById(R.id.listview);
        bookNameText = findViewById(R.id.bookname_tv);
    }

    @Override protected void initEvents() {}

    @Override protected void initData() {
        String bookName = ReaderSession.getInstance().getBookName();
        bookNameText.setText(bookName);

        // The adapter receives the field list while it is still empty; the local variable below
        // shadows it and holds the session's list.
        adapter = new ChapterDirectoryAdapter(this, chapters, true);
        List<Chapter> chapters = ReaderSession.getInstance().getChapters();
        // With no chapters in the session, the list view gets no adapter and stays empty.
        if (chapters != null) {
            this.chapters.addAll(chapters);
            chapterList.setAdapter(adapter);

            // The bounds check skips selection when the current chapter is not in the list, where
            // indexOf returns -1.
            int selectPos = chapters.indexOf(ReaderManager.getInstance().getPageManager().getCurrentChapter());
            if (selectPos >= 0 && selectPos <= chapters.size() - 1) {
                chapterList.setSelection(selectPos);
            }
        }
        chapterList.setOnItemClickListener(new ChapterItemClickListener(this));
        // DirectoryShowRunnable reveals the empty view after 350 ms.
        handler.postDelayed(new DirectoryShowRunnable(this), 350);
        
        if (ReaderConfig.getInstance().isNightMode()) {
            chapterList.setDivider(getResources().getDrawable(R.color.gray_b3b3b3));
            bookNameText.setTextColor(getResources().getColor(R.color.gray_8c8c8c));
            findViewById(R.id.content_ll).setBackgroundResource(R.color.gray_161616);
        }
    }

    @Override
    protected void overrideEnterAnim() {
        overridePendingTransition(R.anim.anim_trans_in_l2r, R.anim.anim_alpha_none);
    }

    @Override
    protected void overrideExitAnim() {
        overridePendingTransition(R.anim.anim_alpha_none, R.anim.anim_trans_out_r2l);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        emptyView.setVisibility(View.INVISIBLE);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_v:
                // Tapping the empty view behaves like pressing back.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
