/*
 * Shows one reader page as a full-screen bitmap in an image view, framed by title, progress,
 * battery and clock views. showPage paints the background and then the page text into a new bitmap
 * through the shared ChapterPager. It then refreshes the header and footer with the current time
 * and with colours from ReaderConfig. Taps are split by the X position that onTouchEvent saves
 * before the click is dispatched: the left third turns back, the right third turns forward and the
 * middle toggles the toolbar popup. Child views are found only in onFinishInflate, so the view has
 * to be inflated from a layout.
 */
package com.garveria.reader.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveria.reader.R;
import com.garveria.reader.base.util.DateUtil;
import com.garveria.reader.base.util.LogUtil;
import com.garveria.reader.base.util.ScreenUtil;
import com.garveria.reader.reader.bean.ChapterPageBean;
import com.garveria.reader.reader.core.ChapterPager;
import com.garveria.reader.reader.core.ReaderConfig;
import com.garveria.reader.reader.core.ReaderManager;
import com.garveria.reader.reader.core.ReaderToolbarPopup;

/**
 * 单页显示View
 */
public class ReaderPageView extends RelativeLayout implements View.OnClickListener {
    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 翻页进度
     */
    private TextView progressView;

    /**
     * 电池
     */
    private BatteryView batteryView;

    /**
     * 时间
     */
    private TextView timeView;

    /**
     * 页面图片
     */
    private ImageView pageImageView;


    public ReaderPageView(Context context) {
        super(context);
    }

    public ReaderPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置显示页面
     */
    public void showPage(ChapterPageBean pageBean, int pageIndex) {
        try {
            LogUtil.debug("showDatas," +
                    "chapter = " + pageBean.getChapterId()
                    + ",title = " + pageBean.getTitle() + " ," +
                    "index = " + pageIndex);

            int width = ScreenUtil.getScreenWidth();
            int height = ScreenUtil.getScreenHeight();

            // RGB_565 uses 2 bytes per pixel and no alpha, so a 1080x1920 page takes 4,147,200
            // bytes, half of what ARGB_8888 would need.
            Bitmap.Config config = Bitmap.Config.RGB_565;

            Bitmap pageBitmap = Bitmap.createBitmap(width, height, config);

            Canvas canvas = new Canvas(pageBitmap);

            //绘制背景
            Bitmap bg = ReaderConfig.getInstance().getBackgroundBitmap();

            if (bg != null) {
                int bgWidth = bg.getWidth();
                int bgHeight = bg.getHeight();

                // 背景图平铺满整个页面
                // Tiles from the top-left corner in steps of the tile size, and the canvas clips
                // the last row and column. Example: a 400px tile on a 1080px width is drawn at x
                // 0, 400 and 800.
                for (int i = 0; i < width; i += bgWidth) {
                    for (int j = 0; j < height; j += bgHeight) {
                        canvas.drawBitmap(bg, i, j, paint);
                    }
                }
            } else {
                // With no background bitmap, the whole page is filled with the configured colour
                // instead.
                paint.setColor(ReaderConfig.getInstance().getBackgroundColor());
                canvas.drawRect(0, 0, width, height, paint);
            }

            // The text is drawn over the background already in pageBitmap, so the background has
            // to be painted first.
            ChapterPager chapterPager = ReaderManager.getInstance().getPageManager();

            //绘制文字
            chapterPager.drawPage(pageBean, pageBitmap, pageIndex);

            // A new bitmap is made on every call and replaces the one the image view showed
            // before.
            pageImageView.setImageBitmap(pageBitmap);

            //更新头部,底部时间，电池电量，翻页进度，标题
            timeView.setText(DateUtil.formatDate(System.currentTimeMillis(), "HH:mm"));
            batteryView.setBatteryLevel(0.5f);
            progressView.setText(chapterPager.formatProgress(pageBean.getPageCount(), pageIndex));
            titleView.setText(pageBean.getTitle());

            // 同步最新的配置
            timeView.setTextColor(ReaderConfig.getInstance().getTextColor());
            progressView.setTextColor(ReaderConfig.getInstance().getTextColor());
            titleView.setTextColor(ReaderConfig.getInstance().getTextColor());

        } catch (Throwable e) {
            // Any failure, such as running out of memory for the bitmap, is printed and not
            // rethrown, so the steps after the failing one are skipped.
            e.printStackTrace();
            System.gc();
            System.gc();
        }
    }


    /**
     * Shared across calls to showPage for both the background tiles and the fallback fill.
     */
    private Paint paint = new Paint();


    /**
     * 处理点击翻页事件
     */
    @Override
    public void onClick(View v) {

        //获取整个屏幕的宽度
        float width = ScreenUtil.getScreenWidth();
        // Without a pager the tap is ignored.
        ChapterPager chapterPager = ReaderManager.getInstance().getPageManager();
        if (null == chapterPager) {
            return;
        }
        // Example on a 1080px-wide screen: a touchX below 360 turns back, above 720 turns forward,
        // and from 360 to 720 shows or hides the toolbar.
        if (touchX < width / 3f) {
            //当点击的X坐标小于 总宽度的1/3，
            //向前翻一页
            chapterPager.prevPage();
        } else if (touchX > width * 2 / 3f) {
            //向后翻一页
            chapterPager.nextPage();
        } else {

            ReaderToolbarPopup toolbarPopup = ReaderToolbarPopup.getInstance();
            if (toolbarPopup.isShowing()) {
                toolbarPopup.dismiss();
            } else {

                toolbarPopup.show();
            }
        }
    }


    /**
     * X of the latest touch in this view's coordinates. onTouchEvent writes it and onClick reads
     * it, since Android calls onClick later for the same gesture.
     */
    private float touchX;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.read_page_title_tv);
        progressView = findViewById(R.id.read_page_progress_tv);
        batteryView = findViewById(R.id.read_page_battery_bv);
        timeView = findViewById(R.id.read_page_time_tv);
        pageImageView = findViewById(R.id.reader_page_iv);

        // The whole page acts as one click target, handled by onClick.
        setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Saved before super.onTouchEvent, which is the call that detects the click and later
        // triggers onClick.
        touchX = event.getX();
        return super.onTouchEvent(event);
    }
}
