/*
 * Shows the user's shelf as a grid backed by a list loaded from ShelfManager. It also reports each
 * book's reading position to the server to fetch updated chapter counts. Loads happen in initView,
 * on pull to refresh and on an OnRefreshShelfEvent, and each reload refills the list the adapter
 * holds and sends the upload again. onDestroy undoes the EventBus registration made in initView
 * and cancels the network subscriptions gathered in the subscriptions list. onResume either shows
 * a night-mode icon or restores the system brightness. setUserVisibleHint redraws the page once it
 * is visible after an event-driven refresh.
 */
package com.garveria.reader.shelf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.garveria.reader.R;
import com.garveria.reader.base.fragment.BaseFragment;
import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.eventbus.OnRefreshShelfEvent;
import com.garveria.reader.eventbus.OnUpdateMaxChapterIndexEvent;
import com.garveria.reader.network.ReaderApi;
import com.garveria.reader.network.RetrofitClient;
import com.garveria.reader.network.RxResults;
import com.garveria.reader.reader.core.ReaderConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShelfFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{


    GridView gridView;
    SwipeRefreshLayout refreshLayout;

    ShelfManager shelfManager;
    BookShelfAdapter adapter;

    /**
     * 需要刷新 标志位，在未显示时，不要刷新，否则会出现显示异常等现象[注意，只有选中，而未显示也算]
     */
    private boolean needRefresh;

    List<ShelfBook> books = new ArrayList<>();

    public static ShelfFragment newInstance(String text) {
        ShelfFragment newFragment = new ShelfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * 亮度还原
     */
    final void restoreBrightness() {
        // Needs the fragment to be attached; onResume is the only caller here.
        Activity activity = getActivity();
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE; // -1 表示跟随系统亮度
        window.setAttributes(params);
    }

    private void uploadReadProgress(){

        // A null or empty shelf sends nothing.
        if(books!=null&&books.size()!=0){

            JSONArray jsonArray = new JSONArray();
            for(ShelfBook book : books){
                try {
                    // Each entry pairs a book id with its local last chapter index; a book whose
                    // entry fails to build is skipped on its own.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bookId",book.getBookId());
                    jsonObject.put("index",book.getLocalLastIndex());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                // Holds the URL-encoded JSON string.
                String encodedBooks = URLEncoder.encode(jsonArray.toString(),"utf-8");

                   // The request runs on the IO scheduler, and its result is mapped and delivered
                   // to UpdateCountSubscriber on the main thread. Example body before encoding:
                   // [{"bookId":"b1","index":12}], which is sent as
                   // %5B%7B%22bookId%22%3A%22b1%22%2C%22index%22%3A12%7D%5D.
                   Subscription subscription =  RetrofitClient.getInstance()
                        .getRetrofit()
                        .create(ReaderApi.class)
                        .getUpdatedChapterCount(encodedBooks)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(RxResults.resultMapper)
                        .subscribe(new UpdateCountSubscriber(ShelfFragment.this));
                   // Kept so that onDestroy can cancel a request still in flight.
                   subscriptions.add(subscription);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }



        }

    }

    @Override
    protected void initView() {

        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        rootView = View.inflate(activity, R.layout.fragment_shelf, null);

        refreshLayout  = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        shelfManager = ShelfManager.getInstance(getActivity());
        // books is replaced before the adapter is built, so the adapter gets this list, and later
        // reloads must change it in place.
        books = shelfManager.getAllBooks();
        uploadReadProgress();

        gridView = (GridView) findView(R.id.gridView);
        // The refresh handler is passed on to the adapter as well.
        adapter = new BookShelfAdapter(getActivity(), books, refreshHandler);
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new ShelfItemLongClickListener(this));
        gridView.setOnItemClickListener(new ShelfItemClickListener(this));
    }

    public void reloadBooks() {
        // Cleared and refilled rather than reassigned, so the adapter keeps seeing the same list.
        books.clear();
        books.addAll(shelfManager.getAllBooks());
        adapter.notifyDataSetChanged();
        gridView.invalidateViews();
        uploadReadProgress();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Created along with the fragment, so its messages run on the thread that built the fragment.
     */
    private Handler refreshHandler = new ShelfRefreshHandler(this);

    private List<Subscription> subscriptions = new LinkedList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unsubscribing stops results from reaching UpdateCountSubscriber after the fragment is
        // gone.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        reloadBooks();
        refreshHandler.sendEmptyMessage(0);
    }

    @Subscribe
    public void onRefreshShelf(OnRefreshShelfEvent event) {
        // The flag makes setUserVisibleHint redraw the page the next time it becomes visible.
        needRefresh = true;
        reloadBooks();
    }

    @Override
    public void onResume() {
        super.onResume();
        ReaderConfig readerConfig = ReaderConfig.getInstance();
        // The icon is looked up on every resume, and its visibility is set in both cases.
        final View readModeIv = rootView.findViewById(R.id.reader_mode_iv);
        readerConfig.init(getActivity());
        if (readerConfig.isNightMode()) {
            readModeIv.setVisibility(View.VISIBLE);
            readModeIv.setOnClickListener(new HideOnClickListener(this,readerConfig,readModeIv));
        } else {
            readModeIv.setVisibility(View.GONE);
            // Brightness goes back to the system setting whenever night mode is off.
            restoreBrightness();
        }
    }

    @Subscribe
    public void onUpdateMaxChapterIndexEvent(OnUpdateMaxChapterIndexEvent event){
        // Every book with a matching id is updated, in memory only. The grid is not redrawn, and
        // the next upload sends the new index.
        for(ShelfBook book : books){
            if(book.getBookId().equals(event.bookId)){
                book.setLocalLastIndex(event.maxChapterIndex);
            }
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // needRefresh is cleared first, so one refresh event leads to one redraw.
        if (isVisibleToUser && needRefresh) {
            needRefresh = false;
            rootView.requestLayout();
            rootView.invalidate();
        }
    }
}
