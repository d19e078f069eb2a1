/*
 * Runs the shelf edit screen. It loads every shelf book from ShelfManager, marks the book whose id
 * came in the bookId extra as selected, and shows them in a grid where taps toggle selection.
 * selectedCount tracks how many books are flagged. EditItemClickListener, selectAll, deselectAll
 * and onRefresh keep it in step, each followed by updateDeleteState to set the delete button's
 * text and colour. Deleting removes the flagged books from the database and from the list, then
 * closes the screen. Pull to refresh reloads the list, and a night-mode icon shown in onResume
 * turns night mode off and dims this window.
 */
package com.garveria.reader.shelf;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garveria.reader.R;
import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.reader.core.ReaderConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架编辑页面
 */
public class ShelfEditActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{


    GridView gridView;
    SwipeRefreshLayout refreshLayout;

    ShelfManager shelfManager;
    ShelfBookAdapter adapter;


    TextView deleteButton;
    TextView cancelButton;
    TextView selectButton;
    ImageView readerModeImage;

    /**
     * Number of books whose select flag is set; it starts at 0 or 1 depending on the bookId extra.
     */
    int selectedCount;

    List<ShelfBook> books = new ArrayList<>();

    @Override
    protected boolean useSlideTransition() {
        return false;
    }

    private void dimScreen(final Activity activity) {
        Window window = activity.getWindow();
        // The brightness applies only to this window while it is shown.
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = 0.5f; // 设置亮度 0.5 光感即为 50%
        window.setAttributes(params);
    }

    /**
     * 设置删除按钮可用，点击事件的封装
     *
     * @param enabled 是否可用
     */
    private void setDeleteEnabled(boolean enabled) {
        deleteButton.setEnabled(enabled);
        if (enabled) {
            deleteButton.setTextColor(getResources().getColor(R.color.red_ea0505));
        } else {
            deleteButton.setTextColor(getResources().getColor(R.color.gray_b3b3b3));
        }
    }

    /**
     * 获取删除按钮文字，有选中时在括号中附带选中数量
     * @return 删除文字描述
     */
    private String getDeleteLabel() {
        if (selectedCount == 0) {
            return "删除";
        }
        // Example: with 3 books selected, the label reads 删除 (3).
        return "删除 (" + selectedCount + ")";
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shelf_edit);
        deleteButton = findViewById(R.id.delete);
        cancelButton = findViewById(R.id.cancel);
        selectButton = findViewById(R.id.select);

        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);

        readerModeImage = findViewById(R.id.reader_mode_iv);
        readerModeImage.setOnClickListener(this);

        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        shelfManager = ShelfManager.getInstance(this);
        // books is replaced here before the adapter is built, so the adapter and this activity
        // share this list.
        books = shelfManager.getAllBooks();
        String clickId = getIntent().getStringExtra("bookId");

        for (ShelfBook book : books) {
            // The loop stops at the first match, so at most one book starts selected; a null or
            // unknown id selects none.
            if (book.getBookId().equals(clickId)) {
                book.setSelect(true);
                selectedCount++;
                break;
            }
        }

        gridView = findViewById(R.id.gridView);
        adapter = new ShelfBookAdapter(this, books);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new EditItemClickListener(this));

        // Sets the delete label and enabled state for the starting selection count.
        updateDeleteState();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {

    }

    protected void updateDeleteState() {
        // A count that has gone below zero is reset to zero before the label is built.
        if (selectedCount <= 0) {
            selectedCount = 0;
            deleteButton.setText(getDeleteLabel());
            setDeleteEnabled(false);
        } else {
            deleteButton.setText(getDeleteLabel());
            setDeleteEnabled(true);
        }
    }

    protected void toggleSelectAll() {
        String selectText = selectButton.getText().toString();
        // The button's own text decides the mode: 全选 selects every book, and any other text clears
        // them all.
        if (selectText.equals("全选")) {
            selectAll();
        } else {
            deselectAll();
        }

        // Both calls redraw the cells so every selection mark follows the new flags.
        adapter.notifyDataSetChanged();
        gridView.invalidateViews();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.select:
                toggleSelectAll();
                break;
            case R.id.delete:

                List<ShelfBook> deletedBookList = new ArrayList<>();
                for (int i = 0; i < books.size(); i++) {
                    ShelfBook book = books.get(i);
                    if (book.isSelect()) {
                        // The selected books are collected first so that the list is not changed
                        // while it is being walked.
                        deletedBookList.add(books.get(i));
                    }
                }

                //数据库数据移除
                ShelfManager.getInstance(this).deleteBooks(deletedBookList);
                //界面刷新
                books.removeAll(deletedBookList);
                adapter.notifyDataSetChanged();
                gridView.invalidateViews();

                Toast.makeText(this, "已成功删除", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.reader_mode_iv:
                ReaderConfig readerConfig = ReaderConfig.getInstance();
                // init is called with this activity before the night mode flag is changed.
                readerConfig.init(this);
                readerConfig.setNightMode(false);

                // The icon hides and the screen dims in the same step that switches night mode
                // off.
                readerModeImage.setVisibility(View.GONE);

                dimScreen(this);
                break;
        }
    }

    /**
     * Created while the activity is being built, so its messages run on the main thread.
     */
    private Handler refreshHandler = new EditRefreshHandler(this);

    @Override
    public void onRefresh() {
        books.clear();
        books.addAll(shelfManager.getAllBooks());
        // The reloaded books come unselected, so the count and the delete label start again.
        selectedCount = 0;
        updateDeleteState();
        adapter.notifyDataSetChanged();
        gridView.invalidateViews();
        // Stopping the spinner is posted rather than done inline, so it runs on a later pass of
        // the message loop.
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderConfig readerConfig = ReaderConfig.getInstance();
        readerConfig.init(this);
        // The icon is only shown here; hiding it happens in onClick.
        if (readerConfig.isNightMode()) {
            readerModeImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全选
     */
    protected void selectAll() {
        selectButton.setText("取消全选");
        // The count equals the list size because every book is flagged just below.
        selectedCount = books.size();
        for (ShelfBook book : books) {
            book.setSelect(true);
        }
        updateDeleteState();
    }

    /**
     * 取消全选
     */
    protected void deselectAll() {
        selectButton.setText("全选");
        selectedCount = 0;
        for (ShelfBook book : books) {
            book.setSelect(false);
        }
        updateDeleteState();
    }

}
