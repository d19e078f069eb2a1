/*
 * Full-screen singleton popup laid over the reader, with a title bar and a bottom menu. The menu's
 * tabs switch between font size, chapter progress and brightness panels, and it also offers a
 * night-mode toggle and a link to the chapter directory. init must run with the reader activity
 * before show, inflating the layout and wiring every click and seek listener to this object. show
 * registers the popup on the EventBus so ReaderPageEvent keeps the progress panel current, and
 * dismiss unregisters it. Positions come from ReaderManager: the page within the current chapter
 * is the widget's current item minus the previous chapter's page count.
 */
package com.garveria.reader.reader.core;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garveria.reader.R;
import com.garveria.reader.base.util.ScreenUtil;
import com.garveria.reader.helper.SystemUtils;
import com.garveria.reader.reader.activity.DirectoryActivity;
import com.garveria.reader.reader.activity.ReaderActivity;
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.bean.ChapterPageBean;
import com.garveria.reader.reader.bean.ReaderPageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReaderToolbarPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Built lazily by getInstance and cleared by release. Any instance created afterwards needs
     * init again.
     */
    private static ReaderToolbarPopup sInstance = null;
    private Activity activity;
    private View contentView;
    private View anchorView;
    /**
     * The popup sits just below the status bar and takes up the rest of the screen height.
     */
    private int statusBarHeight;

    private View topLayout;
    private TextView titleView;

    private View bottomLayout;
    private View bottomMenuLayout;
    private ImageView modeImageView;

    private View secondLineView;

    private View directoryView;
    private View fontView;
    private View progressView;
    private View lightView;

    private RelativeLayout fontLayout;
    private TextView fontSizeText;
    private TextView bigFontText;
    private TextView smallFontText;

    /**
     * One Toast is reused, so a new message replaces the shown text rather than queuing another
     * toast.
     */
    private Toast toast;

    private LinearLayout progressLayout;
    private View currentChapterLayout;
    private TextView currentChapterText;
    private ImageView progressCancelView;
    private SeekBar progressSeekBar;
    private LinearLayout lightLayout;
    private SeekBar lightSeekBar;
    private TextView systemLightText;

    private ReaderToolbarPopup() {

    }

    /**
     * Only valid after init has inflated contentView.
     */
    private View findView(int viewId) {
        return contentView.findViewById(viewId);
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized ReaderToolbarPopup getInstance() {
        if (sInstance == null) {
            sInstance = new ReaderToolbarPopup();
        }
        return sInstance;
    }

    private void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    /**
     * Types 1, 2 and 3 open the font, progress and brightness panels. Any other value, such as the
     * -1 that show passes, hides every panel. The saved position is cleared each time, so cancel
     * only returns to where the progress tab was last opened.
     */
    private void selectTab(int type) {
        savedChapter = null;
        savedPageIndex = -1;

        secondLineView.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        currentChapterLayout.setVisibility(View.GONE);
        lightLayout.setVisibility(View.GONE);

        directoryView.setSelected(type == 0);
        fontView.setSelected(type == 1);
        progressView.setSelected(type == 2);
        lightView.setSelected(type == 3);
        if (type == 1) {
            secondLineView.setVisibility(View.VISIBLE);
            fontLayout.setVisibility(View.VISIBLE);
            updateFontSizeText();
        }
        if (type == 2) {
            secondLineView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            currentChapterLayout.setVisibility(View.VISIBLE);
            updateProgressBar();
            // Recorded after the bar update so the cancel button can return to this page after
            // seeking.
            saveCurrentPosition();
        }
        if (type == 3) {
            secondLineView.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.VISIBLE);
            updateLightBar();
        }
    }

    /**
     * delta is +1 or -1, and rapid repeat taps are dropped. The bounds checks use equality, so
     * they stop a step only when the size sits exactly at a limit.
     */
    private void changeFontSize(int delta) {
        if (SystemUtils.isRapidClick()) {
            return;
        }
        ReaderConfig readerConfig = ReaderConfig.getInstance();
        int fontSize = readerConfig.getFontSize();
        if (fontSize == readerConfig.getMaxFontSize() && delta == 1) {
            showToast("已经最大啦");
            return;
        } else if (fontSize == readerConfig.getMinFontSize() && delta == -1) {
            showToast("已经最小啦");
            return;
        }
        readerConfig.setFontSize(fontSize + delta);
        updateFontSizeText();
        ChapterPager chapterPager = ReaderManager.getInstance().getPageManager();
        // Repaginates the current chapter and returns to the same page index: item 25 with a
        // 20-page previous chapter reloads at page 5.
        chapterPager.loadChapter(chapterPager.getCurrentChapter(), ReaderManager.getInstance().getReaderWidget().getCurrentItem()
                - ReaderManager.getInstance().getAdapter().getPrevChapter().getPageCount());
    }

    /**
     * delta 1 goes to the next chapter and any other value to the previous one, always opening at
     * page 0. A toast reports when there is no chapter in that direction.
     */
    private void jumpChapter(int delta) {
        if (SystemUtils.isRapidClick()) {
            return;
        }
        ChapterPager chapterPager = ReaderManager.getInstance().getPageManager();
        Chapter currentChapter = chapterPager.getCurrentChapter();
        // With no chapter loaded there is nothing to jump from.
        if (currentChapter == null) {
            return;
        }
        if (delta == 1) {
            Chapter chapter = chapterPager.getNextChapter(currentChapter);
            if (chapter == null) {
                showToast("已经到底了");
            } else {
                chapterPager.loadChapter(chapter, 0);
            }
        } else {
            Chapter chapter = chapterPager.getPreviousChapter(currentChapter);
            if (chapter == null) {
                showToast("已经到头了");
            } else {
                chapterPager.loadChapter(chapter, 0);
            }
        }
    }

    /**
     * Does nothing unless saveCurrentPosition stored both a chapter and a page index since the
     * last tab switch.
     */
    private void returnToSavedPosition() {
        ChapterPager chapterPager = ReaderManager.getInstance().getPageManager();
        if (chapterPager == null) {
            return;
        }
        // 拖动页码定位章节跟页数
        if (savedChapter != null && savedPageIndex != -1) {
            chapterPager.loadChapter(savedChapter, savedPageIndex);
        }
    }

    /**
     * Expects a 1-based page number, matching the progress onEvent sets, and converts it to a
     * 0-based page. A value of 0 is left as it is, so 0 and 1 both mean the first page. With 12
     * pages and a 10-page previous chapter, 5 becomes page 4 and widget item 14. Values past the
     * chapter are ignored.
     */
    final void jumpToPage(int index) {
        if (index > 0) {
            index--;
        }
        ReaderAdapter readerAdapter = ReaderManager.getInstance().getAdapter();
        ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();
        ChapterPageBean currentChapter = readerAdapter.getCurrentChapter();
        if (index < 0 || (index > currentChapter.getPageCount() - 1)) {
            return;
        }
        // false skips the smooth scroll animation.
        readerWidget.setCurrentItem(readerAdapter.getPrevChapter().getPageCount() + index, false);
        // 手动更新 ui
        updateProgressBar();
    }

    /**
     * The icon shows the mode that a tap will switch to.
     */
    private void updateModeIcon() {
        if (ReaderConfig.getInstance().isNightMode()) {
            // 夜间模式，显示白天图标
            modeImageView.setImageResource(R.mipmap.icon_reader_mode_day);
        } else {
            modeImageView.setImageResource(R.mipmap.icon_reader_mode_night);
        }
    }

    /**
     * Position captured when the progress tab opens. A savedPageIndex of -1 means nothing is
     * stored.
     */
    private Chapter savedChapter;
    private int savedPageIndex;

    /**
     * Stores the page index inside the chapter, not the widget's global item: item 25 with a
     * 20-page previous chapter saves 5.
     */
    private void saveCurrentPosition() {
        ChapterPager chapterPager = ReaderManager.getInstance().getPageManager();
        ReaderAdapter readerAdapter = ReaderManager.getInstance().getAdapter();
        ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();
        if (chapterPager == null) {
            return;
        }
        savedChapter = chapterPager.getCurrentChapter();
        savedPageIndex = readerWidget.getCurrentItem();
        savedPageIndex = savedPageIndex - readerAdapter.getPrevChapter().getPageCount();
    }

    private void updateFontSizeText() {
        ReaderConfig readerConfig = ReaderConfig.getInstance();
        int fontSize = readerConfig.getFontSize();
        fontSizeText.setText("当前字号：" + fontSize);
    }

    /**
     * The bar's maximum equals the page count, and onEvent sets progress to the page index plus
     * one, so the last page fills the bar. Chapters with no pages leave the bar untouched.
     */
    private void updateProgressBar() {
        ReaderAdapter readerAdapter = ReaderManager.getInstance().getAdapter();
        ChapterPageBean currentChapter = readerAdapter.getCurrentChapter();
        if (currentChapter.getPageCount() > 0) {
            progressSeekBar.setMax(currentChapter.getPageCount());
            onEvent(new ReaderPageEvent());
        }
    }

    private void updateLightBar() {
        ReaderConfig readerConfig = ReaderConfig.getInstance();
        boolean useSystemLight = readerConfig.isUseSystemLight();
        int progress = 0;
        if (!useSystemLight) {
            // Truncates toward zero, so a stored light of 0.357 shows as 35. System brightness
            // shows as 0.
            progress = Float.valueOf(readerConfig.getLight() * 100).intValue();
        }
        lightSeekBar.setMax(100);
        lightSeekBar.setProgress(progress);

        if (useSystemLight) {
            systemLightText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.mipmap.bf_item_select), null);
        } else {
            systemLightText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.mipmap.bf_item_unselect), null);
        }
    }

    /**
     * The value is always applied to the window. BRIGHTNESS_OVERRIDE_NONE there means the window
     * follows the system setting, and it only sets the system flag. Any other value is also saved
     * as the custom light.
     */
    public void setBrightness(float value) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = value;
        window.setAttributes(lp);
        if (value != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            ReaderConfig.getInstance().setLight(value);
            ReaderConfig.getInstance().setUseSystemLight(false);
        } else {
            ReaderConfig.getInstance().setUseSystemLight(true);
        }

        // The bar refresh uses setProgress, which BrightnessSeekListener ignores because it does
        // not come from the user, so this does not recurse.
        updateLightBar();
    }

    /* --------------------------- 对外方法 ----------------------- */

    public void init(Activity activity, View anchor) {
        this.activity = activity;
        this.statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
        this.anchorView = anchor;

        // Inflates a new view tree on every call, replacing the one findView reads.
        contentView = View.inflate(activity, R.layout.pop_reader_tool_bar, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtil.getScreenHeight() - statusBarHeight);
        // 外部点击退出
        setFocusable(true);
        setOutsideTouchable(true);

        update();

        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Taps on the empty_v view dismiss the popup, like taps on the reader_mode_rl area.
        findView(R.id.empty_v).setOnClickListener(this);

        this.topLayout = findView(R.id.top_ll);
        this.titleView = (TextView) findView(R.id.common_title);
        // The title is read once here and is not refreshed on later shows.
        titleView.setText(ReaderSession.getInstance().getBookName());
        findView(R.id.common_back).setOnClickListener(this);

        this.bottomLayout = findView(R.id.bottom_ll);
        this.bottomMenuLayout = findView(R.id.bottom_menu_ll);
        this.directoryView = findView(R.id.bottom_directory_tv);
        directoryView.setOnClickListener(this);
        this.fontView = findView(R.id.bottom_font_tv);
        fontView.setOnClickListener(this);
        this.progressView = findView(R.id.bottom_progress_tv);
        progressView.setOnClickListener(this);
        this.lightView = findView(R.id.bottom_light_tv);
        lightView.setOnClickListener(this);
        this.secondLineView = findView(R.id.second_line_v);

        fontLayout = (RelativeLayout) findView(R.id.bottom_font_ll);
        fontSizeText = (TextView) findView(R.id.font_tv);
        bigFontText = (TextView) findView(R.id.font_big_tv);
        bigFontText.setOnClickListener(this);
        smallFontText = (TextView) findView(R.id.font_small_tv);
        smallFontText.setOnClickListener(this);

        progressLayout = (LinearLayout) findView(R.id.bottom_progress_ll);
        currentChapterLayout = findView(R.id.current_chapter_ll);
        currentChapterText = (TextView) findView(R.id.current_chapter_tv);
        progressCancelView = (ImageView) findView(R.id.reader_progress_cancel_iv);
        progressCancelView.setOnClickListener(this);
        progressSeekBar = (SeekBar) findView(R.id.progress_sb);
        // Seek drags go to ProgressSeekListener, which receives this popup.
        progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        findView(R.id.progress_pre_tv).setOnClickListener(this);
        findView(R.id.progress_next_tv).setOnClickListener(this);

        lightLayout = (LinearLayout) findView(R.id.bottom_light_ll);
        lightSeekBar = (SeekBar) findView(R.id.light_sb);
        lightSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        systemLightText = (TextView) findView(R.id.light_system_tv);
        systemLightText.setOnClickListener(this);

        modeImageView = (ImageView) findView(R.id.reader_mode_iv);
        modeImageView.setOnClickListener(this);
        findView(R.id.reader_mode_rl).setOnClickListener(this);
    }

    public void show() {
        updateModeIcon();
        // Keeps the status bar visible while the popup is shown, and dismiss clears the flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        try {
            // register throws if the popup is already registered, as when show runs twice without
            // a dismiss. That exception is caught and logged.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showAtLocation(anchorView, Gravity.TOP, 0, statusBarHeight);
        // Called after showing, so every panel starts hidden.
        selectTab(-1);
    }

    /**
     * Returns true only when ChapterPager.formatProgress returns exactly the text 100.0%, so it
     * depends on that method's format. Uninitialised, empty or out-of-range positions give false.
     */
    public boolean isReadComplete() {
        ReaderAdapter adapter = ReaderManager.getInstance().getAdapter();
        ChapterPager chapterPager = ReaderManager.getInstance().getPageManager();
        ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();
        // 刚初始化就直接退出，阅读记录为空
        if (chapterPager == null) {
            return false;
        }
        ChapterPageBean currentChapterBean = adapter.getCurrentChapter();
        int chapterPageIndex = readerWidget.getCurrentItem() - adapter.getPrevChapter().getPageCount();
        if (currentChapterBean == null) {
            return false;
        }
        if (chapterPageIndex > currentChapterBean.getPageCount()) {
            return false;
        }
        if (currentChapterBean.getPageCount() == 0) {
            return false;
        }
        return "100.0%".equals(chapterPager.formatProgress(currentChapterBean.getPageCount(), chapterPageIndex));
    }

    public void release() {
        activity = null;
        anchorView = null;
        contentView = null;
        // Drops every stored reference and the singleton, so the next getInstance returns a popup
        // that needs init.
        sInstance = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Needs activity, so dismiss must come before release.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                dismiss();
                // Dismissed first so the popup is closed before the activity handles back.
                activity.onBackPressed();
                break;

            case R.id.empty_v:
                dismiss();
                break;

            case R.id.bottom_directory_tv:
                DirectoryActivity.start(activity);
                dismiss();
                break;
            case R.id.bottom_font_tv:
                selectTab(1);
                break;
            case R.id.bottom_progress_tv:
                selectTab(2);
                break;
            case R.id.bottom_light_tv:
                selectTab(3);
                break;

            case R.id.reader_mode_iv:
                ReaderConfig readerConfig = ReaderConfig.getInstance();
                boolean nightMode = readerConfig.isNightMode();
                readerConfig.setNightMode(!nightMode);
                // Refreshes the pages the adapter shows.
                ReaderManager.getInstance().getAdapter().notifyDataSetChanged();

                updateModeIcon();
                // nightMode holds the value from before the toggle, so true here means leaving
                // night mode.
                if (nightMode) {
                    // 夜间模式变为正常模式
                    if (ReaderConfig.getInstance().isUseSystemLight()) {
                        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
                    } else {
                        float light = ReaderConfig.getInstance().getLight();
                        setBrightness(light);
                    }

                } else {
                    // 正常模式变为夜间模式
                    ((ReaderActivity) activity).applyNightBrightness();
                    // This also saves 0.1 as the custom light and turns system brightness off. The
                    // cast above requires init to have received a ReaderActivity.
                    setBrightness(0.1f);
                }
                break;

            case R.id.reader_mode_rl:
                dismiss();
                break;

            case R.id.reader_progress_cancel_iv:
                returnToSavedPosition();
                break;

            case R.id.light_system_tv:
                // Toggles the mode: leaving system brightness restores the saved custom light, and
                // entering it passes BRIGHTNESS_OVERRIDE_NONE.
                boolean useSystemLight = ReaderConfig.getInstance().isUseSystemLight();
                if (useSystemLight) {
                    setBrightness(ReaderConfig.getInstance().getLight());
                } else {
                    setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
                }
                break;

            case R.id.progress_pre_tv:
                jumpChapter(-1);
                break;
            case R.id.progress_next_tv:
                jumpChapter(1);
                break;
            case R.id.font_small_tv:
                changeFontSize(-1);
                break;
            case R.id.font_big_tv:
                changeFontSize(1);
                break;
        }
    }


    /* --------------------------- 事件 ----------------------- */

    @Subscribe
    public void onEvent(ReaderPageEvent event) {
        // Also called directly by updateProgressBar. Otherwise it runs for ReaderPageEvent posts
        // while the popup is registered between show and dismiss.
        ChapterPager chapterPager = ReaderManager.getInstance().getPageManager();
        ReaderAdapter readerAdapter = ReaderManager.getInstance().getAdapter();
        ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();
        // 刚初始化就直接退出，阅读记录为空
        if (chapterPager == null) {
            return;
        }
        ChapterPageBean currentChapterBean = readerAdapter.getCurrentChapter();
        // Page index inside the chapter: item 31 with a 30-page previous chapter is index 1, which
        // the bar shows as 2.
        int chapterPageIndex = readerWidget.getCurrentItem() - readerAdapter.getPrevChapter().getPageCount();
        if (currentChapterBean == null) {
            // Without a current chapter, the title line is hidden and the bar is left untouched.
            currentChapterText.setVisibility(View.GONE);
            return;
        }
        // Positions past the chapter end, and chapters with no pages, leave the panel as it is.
        if (chapterPageIndex > currentChapterBean.getPageCount()) {
            return;
        }
        if (currentChapterBean.getPageCount() == 0) {
            return;
        }
        // 当前章节，第几页，进度
        progressSeekBar.setProgress(chapterPageIndex + 1);

        currentChapterText.setVisibility(View.VISIBLE);
        // The text shows the chapter title on one line and the formatted progress below it.
        currentChapterText.setText(currentChapterBean.getTitle() + "\n" + chapterPager.formatProgress(currentChapterBean.getPageCount(), chapterPageIndex));
    }
}
