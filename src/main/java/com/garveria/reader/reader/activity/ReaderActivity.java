/*
 * Hosts the book reader. It is started with a serialized ShelfBook, fills ReaderSession, attaches
 * the ReaderManager widget, loads the chapter list asynchronously through ChapterLoadCallback, and
 * sets up the toolbar popup and the first-use guide. It receives EventBus messages from the buy
 * dialogs between initViews and onDestroy. Leaving saves state to the shelf: onPause stores
 * progress for shelved books, and back updates, adds, or asks before adding the book.
 */
package com.garveria.reader.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garveria.reader.R;
import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.eventbus.OnBatchBuyBackToBuyDialog;
import com.garveria.reader.eventbus.OnBuyDialogDismiss;
import com.garveria.reader.helper.ActivityLauncher;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.core.ReaderConfig;
import com.garveria.reader.reader.core.ReaderManager;
import com.garveria.reader.reader.core.ReaderSession;
import com.garveria.reader.reader.core.ReaderToolbarPopup;
import com.garveria.reader.reader.dialog.AddShelfDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读器 Activity
 */
public class ReaderActivity extends BaseActivity {
    private FrameLayout readerContainer;
    ShelfBook shelfBook;
    ReaderManager reader;

    /**
     * 启动阅读器
     */
    public static void start(Context context, ShelfBook book) {
        // Users who are not logged in are sent to login instead; context is cast to Activity, so
        // in that case it must be one.
        if (!canRead(context)) {
            ActivityLauncher.startLogin((Activity) context);
        } else {
            Intent intent = new Intent(context, ReaderActivity.class);
            intent.putExtra("shelfBook", book);
            context.startActivity(intent);
        }
    }

    /**
     * 是否可以阅读
     */
    private static boolean canRead(Context context) {
        return new UserSettings(context).isLoggedIn();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_reader);
        readerContainer = findViewById(R.id.reader_content_fl);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initEvents() {}

    @Override
    protected void initData() {
        shelfBook = (ShelfBook) getIntent().getSerializableExtra("shelfBook");
        // Without a book the activity closes before reader is assigned.
        if (shelfBook == null) {
            finish();
            return;
        }
        
        ReaderSession session = ReaderSession.getInstance();
        // The session's book name is read by DirectoryActivity and its id by onPause, so both are
        // set here first.
        session.setBookId(shelfBook.getBookId());
        session.setBookName(shelfBook.getBookName());
        final String targetChapterId = shelfBook.getTargetChapterId();
        reader = ReaderManager.getInstance();
        reader.init(this);
        readerContainer.addView(reader.getReaderWidget());
        // The page reloads before the chapter list arrives; the target chapter opens later from
        // ChapterLoadCallback.
        reader.reloadPage();

        reader.getLoader().loadChapters(new ChapterLoadCallback(this, targetChapterId));

        ReaderToolbarPopup toolbar = ReaderToolbarPopup.getInstance();
        toolbar.init(this, reader.getReaderWidget());
        // BRIGHTNESS_OVERRIDE_NONE lets the window follow the system brightness; otherwise
        // ReaderConfig's stored level is applied.
        if (ReaderConfig.getInstance().isUseSystemLight()) {
            toolbar.setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        } else {
            toolbar.setBrightness(ReaderConfig.getInstance().getLight());
        }

        final View guideView = findViewById(R.id.reader_guide_ll);
        // The guide is set to dismiss on tap, then either shown after 500 ms or removed at once,
        // depending on ReaderConfig.
        if (guideView != null) {
            final RelativeLayout layout = findViewById(R.id.root);
            guideView.setOnClickListener(new GuideDismissListener(this, layout, guideView));
            if (ReaderConfig.getInstance().isMenuGuideShown()) {
                handler.postDelayed(new GuideShowRunnable(this, guideView), 500);
            } else {
                layout.removeView(guideView);
            }
        }
    }

    @Override
    protected boolean isBrightnessAdjustable() {
        return false;
    }

    @Override
    public boolean isSwipeCloseEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 is the request made by DirectoryActivity.start; the chapter it returns is
        // handed to the page manager's loadChapter.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            Chapter chapter = (Chapter) data.getSerializableExtra("chapter");
            reader.getPageManager().loadChapter(chapter, 0);
        }
    }

    /**
     * 批量购买返回购买对话框的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchBuyBackToBuyDialog(OnBatchBuyBackToBuyDialog event) {
        // Runs on the main thread, as the subscription requests, and asks the page manager to show
        // its pending result.
        reader.getPageManager().showPendingResult();
    }

    /**
     * 购买对话框关闭的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyAndFullBuyDialogDismiss(OnBuyDialogDismiss event) {
        // The reader closes only if the page manager's isBackward flag is set when the buy dialog
        // closes.
        if (reader.getPageManager().isBackward) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {}

    @Override
    public void onBackPressed() {
        // A shelved book only gets its last-read time updated. An unlocked book is added without
        // asking. Otherwise AddShelfDialog asks first, and ExitDialogCallback acts on the answer.
        if (ShelfManager.getInstance(this).isBookOnShelf(shelfBook.getBookId())) {
            ShelfManager.getInstance(context).updateLastTime(shelfBook.getBookId());
            super.onBackPressed();
        } else if (reader.isUnlocked()) {
            ShelfManager.getInstance(context).addBook(shelfBook.getBookId(),
                    shelfBook.getBookName(), shelfBook.getBookCover(), shelfBook.getLocalLastIndex());

            finish();
        } else {
            AddShelfDialog dialog = new AddShelfDialog(this);
            dialog.setListener(new ExitDialogCallback(this));
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the reader and toolbar singletons and unregisters from EventBus, pairing with
        // the register call in initViews.
        super.onDestroy();
        reader.destroy();
        ReaderToolbarPopup.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one before initData runs, so initData reads the new
        // ShelfBook.
        setIntent(intent);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved only for books on the shelf, keyed by the session's book id.
        if (ShelfManager.getInstance(this).isBookOnShelf(shelfBook.getBookId())) {
            ShelfManager.getInstance(this).updateReadProgress(
                    ReaderSession.getInstance().getBookId(),
                    reader.getReadPosition());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        RelativeLayout rootContainer = findViewById(R.id.root);
        // The background is reapplied on every resume, so it always reflects the current
        // ReaderConfig colour.
        rootContainer.setBackgroundColor(ReaderConfig.getInstance().getBackgroundColor());
    }
}
