/*
 * Starts the app's screens through helpers that build an explicit Intent, attach the extras each
 * screen receives, and launch it from the given Activity or Context. Most launchers do nothing
 * when the caller is null. Screens that belong to a signed-in user first check
 * UserSettings.isLoggedIn, which reads the stored token. When no token is stored they open the
 * login screen instead, and startLogin is the shared fallback for all of them. Only
 * startNewUserVip launches for a result.
 */
package com.garveria.reader.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garveria.reader.NewUserVipActivity;
import com.garveria.reader.html.DetailDirectoryActivity;
import com.garveria.reader.html.HtmlActivity;
import com.garveria.reader.network.ParamInterceptor;
import com.garveria.reader.personal.AboutActivity;
import com.garveria.reader.personal.AccountActivity;
import com.garveria.reader.personal.LoginActivity;
import com.garveria.reader.personal.ModifyNickActivity;
import com.garveria.reader.personal.RechargeActivity;
import com.garveria.reader.search.SearchActivity;
import com.garveria.reader.shelf.ShelfEditActivity;

public class ActivityLauncher {

    public static void startAbout(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AboutActivity.class));
        }
    }

    /**
     * Launched with startActivityForResult so the outcome comes back to the caller's
     * onActivityResult tagged with requestCode; surplusDays travels under the "days" extra.
     */
    public static void startNewUserVip(Activity activity, int surplusDays, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, NewUserVipActivity.class);
            intent.putExtra("days", surplusDays);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startShelfEdit(Activity activity, String bookId) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShelfEditActivity.class);
            intent.putExtra("bookId", bookId);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens an in-app web page, and does nothing when htmlPath is null or empty. When
     * loginRequired is 1 and no token is stored, the login screen opens and the page is not shown,
     * so the user must trigger it again after signing in.
     */
    public static void startHtml(Activity activity, String title, String htmlPath, int loginRequired, int payRequired) {
        if (activity != null) {
            if (!TextUtils.isEmpty(htmlPath)) {
                // 1 表示需要登录
                if (loginRequired == 1) {
                    UserSettings settings = new UserSettings(activity);
                    if (!settings.isLoggedIn()) {
                        startLogin(activity);
                        return;
                    }
                }

                Intent intent = new Intent(activity,
                        HtmlActivity.class);
                intent.putExtra("title", title);
                // The page address is htmlPath followed directly by whatever
                // ParamInterceptor.getExtraParams returns; no separator is inserted here.
                intent.putExtra("htmlPath", htmlPath + ParamInterceptor.getExtraParams());
                activity.startActivity(intent);
            }
        }
    }

    public static void startDetailDirectory(Activity activity, String bookId,
                                            String bookName, String coverUrl, int chapterNum) {
        Intent intent = new Intent(activity,
                DetailDirectoryActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("maxChapterIndex", chapterNum);
        activity.startActivity(intent);
    }

    public static void startSearch(Activity activity, String keyWord, boolean isLoadData) {
        if (activity != null) {
            Intent intent = new Intent(activity, SearchActivity.class);
            intent.putExtra("searchKeyWord", keyWord);
            intent.putExtra("bShowResult", isLoadData);
            activity.startActivity(intent);
        }
    }

    public static void startLogin(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Takes a Context rather than an Activity, so any component holding a Context can call it.
     * isNeedClosePage is forwarded as bNeedClosePage only when a token is stored, because
     * otherwise the login screen opens instead.
     */
    public static void startRecharge(Context context, boolean isNeedClosePage) {
        if (context != null) {
            UserSettings settings = new UserSettings(context);
            if (!settings.isLoggedIn()) {
                startLogin(context);
            } else {
                Intent intent = new Intent(context, RechargeActivity.class);
                intent.putExtra("bNeedClosePage", isNeedClosePage);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Uses the same gate as startRecharge: without a stored token the login screen opens,
     * otherwise AccountActivity.
     */
    public static void startAccountManager(Activity activity) {
        if (activity != null) {
            UserSettings settings = new UserSettings(activity);
            if (!settings.isLoggedIn()) {
                startLogin(activity);
            } else {
                Intent intent = new Intent(activity, AccountActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Uses the same token check, and opens ModifyNickActivity only for a signed-in user.
     */
    public static void startUserInfo(Activity activity) {
        if (activity != null) {
            UserSettings settings = new UserSettings(activity);
            if (!settings.isLoggedIn()) {
                startLogin(activity);
            } else {
                Intent intent = new Intent(activity, ModifyNickActivity.class);
                activity.startActivity(intent);
            }
        }
    }

}
