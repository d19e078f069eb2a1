/*
 * Hosts the main screen: four tabs (a bookshelf and three web pages) inside one BaseGroupFragment,
 * and a sliding side menu that holds MenuFragment. The base activity calls initViews, initContent
 * and initData: initViews registers for EventBus and two broadcast receivers and builds the tab
 * fragments, initContent attaches the menu, and initData highlights the starting tab and loads
 * account and VIP data. All network calls share the subscriptions list, which is released once,
 * either by the double-Back exit or by onDestroy. Back first closes the menu, then returns to the
 * bookshelf tab, then exits.
 */
package com.garveria.reader;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garveria.reader.base.activity.BaseSlidingActivity;
import com.garveria.reader.base.fragment.BaseFragment;
import com.garveria.reader.base.fragment.BaseGroupFragment;
import com.garveria.reader.base.sliding.SlidingMenu;
import com.garveria.reader.base.view.ArrowDrawable;
import com.garveria.reader.broadcast.NetworkReceiver;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.eventbus.OnLoginEvent;
import com.garveria.reader.eventbus.OnModifyNickEvent;
import com.garveria.reader.eventbus.OnTabToRecommandEvent;
import com.garveria.reader.helper.ActivityLauncher;
import com.garveria.reader.helper.NetworkUtil;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.html.HtmlFragment;
import com.garveria.reader.network.ReaderApi;
import com.garveria.reader.network.RetrofitClient;
import com.garveria.reader.network.RxResults;
import com.garveria.reader.reader.core.ReaderConfig;
import com.garveria.reader.shelf.ShelfFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseSlidingActivity {

    /**
     * Shows one of the four tab fragments; its indices 0 to 3 follow the order of the fragment
     * list built in initViews and the order of tabViews.
     */
    private BaseGroupFragment contentFragment;//全局tab切换
    /**
     * Every request started here is added and kept until the exit path or onDestroy unsubscribes
     * and clears them all, so entries pile up between those points.
     */
    private List<Subscription> subscriptions = new LinkedList<>();
    /**
     * Index equals tab index, so selectTab can highlight the view at the same index that switchTab
     * shows.
     */
    private View tabViews[] = new View[4];
    TextView searchView;

    //head
    ImageView headImage, headRedDot;
    MenuFragment menuFragment;
    //sliding menu 部分



    SlidingMenu slidingMenu;
    ArrowDrawable arrowDrawable;
    float slideOffset;
    boolean menuOpened;
    /**
     * Only selectTab writes it; onKeyDown reads it to choose between exiting and going back to tab
     * 0.
     */
    int currentTab = 0;  // 定位到哪一页

    /**
     * Also used as the starting tab index, so 0 opens the bookshelf and 1 opens the first web
     * page.
     */
    private int tabMode;//默认本地模式0/在线模式1
    private NetworkReceiver networkReceiver;

    private BroadcastReceiver broadcastReceiver = new NetChangeReceiver(this);
    /**
     * Starts at 0, so the first Back press is always far outside the 2000 ms window and only shows
     * the toast.
     */
    private long lastBackPressTime = 0;
    @Override
    protected void initViews() {

        setContentView(R.layout.activity_main);
        // Registering here lets onDestroy use isRegistered as the sign that nothing has been
        // released yet.
        EventBus.getDefault().register(this);

        registerNetworkReceiver();
        registerBroadcastReceiver();

        tabViews[0] = findViewById(R.id.tab_shelf);
        tabViews[1] = findViewById(R.id.tab_recommand);
        tabViews[2] = findViewById(R.id.tab_free);
        tabViews[3] = findViewById(R.id.tab_store);

        findViewById(R.id.tab_shelf_rl).setOnClickListener(this);
        findViewById(R.id.tab_recommand_rl).setOnClickListener(this);
        findViewById(R.id.tab_free_rl).setOnClickListener(this);
        findViewById(R.id.tab_store_rl).setOnClickListener(this);

        headRedDot = (ImageView) findViewById(R.id.head_red_dot);
        searchView = (TextView) findViewById(R.id.search);
        searchView.setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.head);
        headImage.setOnClickListener(this);

        //展示View
        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        // This order fixes the tab indices used by switchTab, onClick and onTabToRecommandEvent: 0
        // bookshelf, 1 to 3 the web pages.
        fragmentList.add(ShelfFragment.newInstance("1"));
        fragmentList.add(HtmlFragment.newInstance("http://bookportal.example/portal/portalIndex.go?"));
        fragmentList.add(HtmlFragment.newInstance("http://bookportal.example/portal/rankList.go?type=9"));
        fragmentList.add(HtmlFragment.newInstance("http://bookportal.example/portal/categoryIndex.go?"));

        //本地或在线模式
        initTabMode();
        // initTabMode must run before this so getTabMode supplies the default index.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        contentFragment = new BaseGroupFragment();
        contentFragment.setFragments(fragmentList);
        contentFragment.setDefaultIndex(getTabMode());
        transaction.replace(R.id.activity_main_content_fl, contentFragment);
        // Allowing state loss avoids an exception if the state was already saved when this runs.
        transaction.commitAllowingStateLoss();
        contentFragment.setCallback(new MainFragmentCallback(this));

    }

    /**
     * Only changes the shown fragment; currentTab, the highlight and the swipe setting change in
     * selectTab.
     */
    private void switchTab(int currentItem) {
        contentFragment.setCurrentItem(currentItem);
    }

    /**
     * The side menu can be swiped open only on the bookshelf tab; the loop marks selected just the
     * tab view whose id matches tabViews[tab]. A tab outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void selectTab(int tab) {

        currentTab = tab;

        // initData calls this before initContent has set the slidingMenu field.
        if (currentTab == 0) {
            getSlidingMenu().setSlidingEnabled(true);
        } else {
            getSlidingMenu().setSlidingEnabled(false);
        }
        for (View view : tabViews) {

            view.setSelected(view.getId() == tabViews[tab].getId());
        }
    }


    /**
     * 注册广播接收者(网络变化的广播接收者)
     */
    private void registerNetworkReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        // The system's connectivity-change action, handled by NetworkReceiver.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        //注册广播接收者
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 注册广播接收者(应用内网络变化通知的广播接收者)
     */
    private void registerBroadcastReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        // An app-defined action, delivered to NetChangeReceiver.
        intentFilter.addAction("broadcast_net_change");

        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 注销广播接收者
     */
    private void unregisterNetworkReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is why each receiver must be released exactly once.
        unregisterReceiver(networkReceiver);
    }

    /**
     * 注销广播接收者
     */
    private void unregisterBroadcastReceiver() {
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Runs without a login check; the request runs on the io scheduler, the result is mapped by
     * RxResults.resultMapper on the main thread and handed to LoginUserInfoSubscriber.
     */
    final void registerGuest() {
        Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class).register()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new LoginUserInfoSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * Does nothing when not logged in. It runs from initData, on every onResume and after a login
     * event, each time adding another subscription.
     */
    final void loadUserAccount() {
        if (isLoggedIn()) {
            Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class).getSidebarInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(RxResults.resultMapper)
                    .subscribe(new SidebarSubscriber(this));
            subscriptions.add(subscription);
        }
    }

    final boolean isLoggedIn() {
        // Reads the login state again on every call instead of caching it.
        UserSettings userSettings = new UserSettings(this);
        return userSettings.isLoggedIn();
    }

    @Override
    protected void initContent() {


        // The behind view must exist before MenuFragment is placed into its container.
        setBehindLayout(R.layout.menu_layout);
        menuFragment = new MenuFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.menu_layout_fl, menuFragment)
                .commit();

        Resources res = getResources();
        arrowDrawable = new ArrowDrawable(res, true);
        arrowDrawable.setColor(res.getColor(R.color.black));

        // Fade and behind-scroll scale are both 0.25, and a drag anywhere on the screen can open
        // the menu.
        slidingMenu = getSlidingMenu();
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.25f);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setBehindScrollScale(0.25f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setOnClickListener(new MainClickListener(this));
        slidingMenu.setOnOpenListener(new MainDrawerOpenListener(this));
        slidingMenu.setOnSlideListener(new MainSlideOffsetListener(this));
        slidingMenu.setOnClosedListener(new MainSlideCloseListener(this));
        slidingMenu.setMenu(R.layout.menu_layout);

    }

    @Override
    protected void initData() {

        // Uses the same tabMode as the default index set in initViews, so the highlight matches
        // the fragment shown at start.
        selectTab(getTabMode());
        // 加载用户信息
        loadUserAccount();

        loadVipStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so night-mode dimming and menu data follow changes
        // made elsewhere.
        applyBrightness();
        loadUserAccount();//加载菜单
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any result other than RESULT_OK from the screen started with request code 100 withdraws
        // the new-user VIP offer.
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) {
                cancelNewUserVip();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The four tab rows map to indices 0 to 3, the head image opens or closes the menu, and
        // search passes the trimmed text of the search view.
        switch (v.getId()) {

            case R.id.tab_shelf_rl: {
                switchTab(0);
            }
            break;

            case R.id.tab_recommand_rl: {
                switchTab(1);
            }
            break;

            case R.id.tab_free_rl: {
                switchTab(2);
            }
            break;

            case R.id.tab_store_rl: {
                switchTab(3);
            }
            break;

            case R.id.head: {
                slidingMenu.toggle();
            }
            break;

            case R.id.search: {
                ActivityLauncher.startSearch(this, searchView.getText().toString().trim(), false);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Two presses less than 2000 ms apart exit. For example, a press at 10000 ms stores 10000 and
     * shows the toast; a press at 11500 ms exits, since 1500 < 2000; a press at 12500 ms instead
     * stores 12500 and shows the toast again.
     */
    private void handleBackPress(){
        long now = System.currentTimeMillis();

        if (now - lastBackPressTime < 2000) {
            //退出软件
            for (Subscription subscription : subscriptions) {
                subscription.unsubscribe();
            }
            subscriptions.clear();
            // Closes the ShelfManager instance before the app exits.
            ShelfManager.getInstance(MainActivity.this).close();
            // Unregistering here makes isRegistered false, so onDestroy skips a second release
            // that would make unregisterReceiver throw.
            EventBus.getDefault().unregister(this);

            // 反注册
            unregisterNetworkReceiver();
            unregisterBroadcastReceiver();
            finish();
            // Runs after finish() so this screen closes first, then the application's exitApp
            // runs.
            ReaderApplication.getInstance().exitApp();
        } else {
            lastBackPressTime = now;
            Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // A repeated key event is consumed and ignored, so holding Back cannot trigger the
        // double-press exit.
        if (event.getRepeatCount() <= 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (getSlidingMenu().isMenuShowing()) {
                        getSlidingMenu().toggle();
                    } else {
                        if (currentTab == 0) {
                            handleBackPress();
                        } else {
                            switchTab(0);
                        }
                    }
                    break;
                default:
                    // Keys other than Back keep their default handling.
                    handled = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // The double-back exit releases all this itself; a destroy by the system or a recreate
        // does not.
        if (EventBus.getDefault().isRegistered(this)) {
            for (Subscription subscription : subscriptions) {
                subscription.unsubscribe();
            }
            subscriptions.clear();
            EventBus.getDefault().unregister(this);
            unregisterNetworkReceiver();
            unregisterBroadcastReceiver();
        }
        super.onDestroy();
    }

    private int getTabMode() {
        return tabMode;
    }

    /**
     * A pending local-mode request wins and is cleared, so it applies to one start only; otherwise
     * an available network picks the web page tab (1) and no network picks the bookshelf (0).
     */
    private void initTabMode() {
        UserSettings userSettings = new UserSettings(this);

        if (userSettings.isLocalModeRequested()) {
            tabMode = 0;
            userSettings.setLocalModeRequested(false);
        } else {
            //判断是否有网络
            if (NetworkUtil.isNetworkAvailable()) {
                tabMode = 1;
            } else {
                //默认为本地模式
                tabMode = 0;
            }
        }
    }

    @Subscribe
    public void onTabToRecommandEvent(OnTabToRecommandEvent event) {
        switchTab(1);
    }

    /**
     * Runs only when logged in; the result goes to NewUserVipSubscriber.
     */
    private void loadVipStatus() {
        if (isLoggedIn()) {
            Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class).getNewUserVipInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(RxResults.resultMapper)
                    .subscribe(new NewUserVipSubscriber(this));
            subscriptions.add(subscription);
        }
    }

    /**
     * Sends newUserVipDays as it stands when the call is made.
     */
    private void cancelNewUserVip() {
        Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class).cancelNewUserVip(newUserVipDays)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new CancelVipSubscriber(this));
        subscriptions.add(subscription);
    }

    int newUserVipDays;

    @Subscribe
    public void onLoginSuccess(OnLoginEvent event) {
        menuFragment.refreshUser();
        loadUserAccount();
    }

    @Subscribe
    public void onModifyNick(OnModifyNickEvent event) {
        menuFragment.refreshUser();
    }

    /**
     * In night mode the window brightness is forced to 0.1 on the 0 to 1 scale; otherwise the
     * window brightness is left as it is.
     */
    private void applyBrightness(){
        ReaderConfig config = ReaderConfig.getInstance();
        config.init(this);
        if (config.isNightMode()) {
            Window window = getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.screenBrightness = 0.1f;
            window.setAttributes(windowParams);
        }
    }
}
