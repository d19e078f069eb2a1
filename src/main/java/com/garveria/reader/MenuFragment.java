/*
 * Side-menu content for MainActivity: shows the user's nickname, avatar, balance, recharge text
 * and two hint badges, and routes taps to the user, login, recharge, history, account,
 * update-check and about screens. MainActivity calls refreshUser after login and nickname events,
 * and updateSidebar fills every field from a SidebarDomain. The version check is the only request
 * made here; it is tracked in subscriptions and cancelled in onDestroy.
 */
package com.garveria.reader;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveria.reader.base.fragment.BaseFragment;
import com.garveria.reader.domain.SidebarDomain;
import com.garveria.reader.helper.ActivityLauncher;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.network.ReaderApi;
import com.garveria.reader.network.RetrofitClient;
import com.garveria.reader.network.RxResults;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 侧滑菜单
 */
public class MenuFragment extends BaseFragment {

/**
 * Holds version-check subscriptions until onDestroy cancels them.
 */
private List<Subscription> subscriptions = new LinkedList<>();
    ImageView avatarView;
    TextView nicknameView;
    TextView loginView;
    TextView moneyView;
    TextView rechargeWordView;
    View bindTipView;
    View updateTipView;

    @Override
    protected void initView() {
        // All views are looked up here, so refreshUser and updateSidebar work only after initView
        // has run.
        rootView = View.inflate(activity, R.layout.fragment_menu, null);

        rootView.findViewById(R.id.user_layout).setOnClickListener(this);
        rootView.findViewById(R.id.recharge_layout).setOnClickListener(this);
        rootView.findViewById(R.id.money).setOnClickListener(this);
        rootView.findViewById(R.id.recharge_history).setOnClickListener(this);
        rootView.findViewById(R.id.bought_layout).setOnClickListener(this);
        rootView.findViewById(R.id.accout_layout).setOnClickListener(this);
        rootView.findViewById(R.id.update_layout).setOnClickListener(this);
        rootView.findViewById(R.id.about_layout).setOnClickListener(this);

        // 用户信息
        avatarView = rootView.findViewById(R.id.head);
        nicknameView = rootView.findViewById(R.id.nickname);
        loginView = rootView.findViewById(R.id.login);
        // Logged in shows the nickname and hides the login prompt; logged out does the reverse and
        // leaves the nickname unset.
        if (isLoggedIn()) {
            nicknameView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
            refreshUser();
        } else {
            nicknameView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
        }
        moneyView = rootView.findViewById(R.id.money);
        moneyView.setOnClickListener(this);
        rechargeWordView = rootView.findViewById(R.id.recharge_word);
        bindTipView = findView(R.id.bind_tip);
        updateTipView = findView(R.id.update_tip);
    }

    /**
     * Always switches to the logged-in layout, whatever the stored login state.
     */
    public void updateSidebar(SidebarDomain data) {
        nicknameView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);
        nicknameView.setText(data.user.nickName);
        ImageLoader.getInstance().displayImage(data.user.logo, avatarView);
        // Balance is real plus virtual money; for example 120 and 30 give a total of 150. Summing
        // as long means large values do not overflow int.
        final long money = data.userAccount.money + data.userAccount.virtualMoney;
        moneyView.setText("余额：" + money + "钻石");
        rechargeWordView.setText(data.rechargeContent);
        // The bind hint appears only when none of the three binding statuses equals 1.
        if (data.qqStatus != 1 && data.weiboStatus != 1 && data.weixinStatus != 1) {
            bindTipView.setVisibility(View.VISIBLE);
        } else {
            bindTipView.setVisibility(View.GONE);
        }
        // versionStatus 1 shows the update hint; any other value hides it.
        if (data.versionStatus == 1) {
            updateTipView.setVisibility(View.VISIBLE);
        } else {
            updateTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the logged-in layout only when logged in, but always writes the stored nickname
     * and logo, so a logged-out call fills a hidden nickname view.
     */
    public void refreshUser() {
        if (isLoggedIn()) {
            nicknameView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
        }
        nicknameView.setText(new UserSettings(getActivity()).getUserInfo().nickName);
        ImageLoader.getInstance().displayImage(new UserSettings(getActivity()).getUserInfo().logo, avatarView);
    }

    private boolean isLoggedIn() {
        UserSettings userSettings = new UserSettings(getActivity());
        return userSettings.isLoggedIn();
    }

    @Override
    protected void initData() {


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // One row serves both states: user info when logged in, login otherwise.
            case R.id.user_layout: {
                if (isLoggedIn()) {
                    // 用户信息
                    ActivityLauncher.startUserInfo(getActivity());
                } else {
                    // 登录
                    ActivityLauncher.startLogin(getActivity());
                }
            }
            break;

            // The recharge row and the balance text open the same recharge screen.
            case R.id.recharge_layout:
            case R.id.money: {
                // 充值中心
                ActivityLauncher.startRecharge(getActivity(), false);

            }
            break;

            // The recharge and purchase history pages differ only in the type parameter: 1 for
            // recharges, 2 for purchases.
            case R.id.recharge_history: {
                // 充值记录
                String url = "http://bookportal.example/user/findUserAccountLog.go?type=1";
                ActivityLauncher.startHtml(getActivity(),"充值记录",url,1,0);
            }
            break;

            case R.id.bought_layout: {
                // 已购记录
                String url = "http://bookportal.example/user/findUserAccountLog.go?type=2";
                ActivityLauncher.startHtml(getActivity(),"消费记录",url,1,0);
            }
            break;

            case R.id.accout_layout: {
                // 管理账号
                ActivityLauncher.startAccountManager(getActivity());
            }
            break;

            case R.id.update_layout: {
                // 检查新版本
                checkUpdate();
            }
            break;

            case R.id.about_layout: {
                // 关于我们
                ActivityLauncher.startAbout(getActivity());
            }
            break;


            default:
                break;
        }
    }

    /**
     * The reply is mapped by RxResults.resultMapper and handled by VersionSubscriber on the main
     * thread.
     */
    private void checkUpdate() {
        Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class).checkVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new VersionSubscriber(this));
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a reply from reaching VersionSubscriber after the fragment is gone.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }
}
