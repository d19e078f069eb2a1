/*
 * Shows the launch screen, seeds local data once on a worker thread, then opens MainActivity no
 * earlier than DELAY_MILLIS after start. initViews starts SplashStartRunnable, which calls
 * initLocalData and then posts message 2. The handler turns message 2 into checkUserState, which
 * either posts message 1 after the delay or registers a guest whose subscriber posts message 1
 * with the time left. Message 1 calls goToMain, and onDestroy cancels pending requests and queued
 * messages.
 */
package com.garveria.reader;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.helper.GuidePrefs;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.helper.ZipUtil;
import com.garveria.reader.network.ReaderApi;
import com.garveria.reader.network.RetrofitClient;
import com.garveria.reader.network.RxResults;
import com.garveria.reader.reader.cache.ChapterFiles;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    /**
     * The handler is created in initViews before the worker thread starts, because the runnable
     * posts through it.
     */
    SplashHandler splashHandler;

    /**
     * The minimum time, in milliseconds, that the splash stays up, measured from startTime.
     */
    static final long DELAY_MILLIS = 2000;
    UserSettings userSettings;
    /**
     * Set at the start of initViews. SplashUserInfoSubscriber subtracts it from the current time
     * to work out the remaining delay.
     */
    long startTime;

    private List<Subscription> subscriptions = new LinkedList<>();
    private Runnable startRunnable = new SplashStartRunnable(this);

    void goToMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // finish removes the splash, so pressing back in MainActivity does not return here.
        // CLEAR_TOP drops any activities above an existing MainActivity instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initViews() {
        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_splash);
        userSettings = new UserSettings(this);
        splashHandler = new SplashHandler(this);
        // Seeding copies and unzips a file, so it runs off this thread, and the handler brings
        // control back.
        new Thread(startRunnable).start();
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Left empty so the back key cannot leave the splash before navigation happens.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Runs on the worker thread and only while the resource flag is unset. It adds six shelf
     * entries, copies the raw zip resource out, unzips it into the chapter cache directory,
     * deletes the zip and sets the flag. The flag is set even when unzipping throws.
     */
    void initLocalData(Context context) {
        GuidePrefs guidePrefs = new GuidePrefs(context);
        if (!guidePrefs.isPresentResource()) {
            ShelfManager.getInstance(this).addBook("32132", "宁小闲御神录", "http://img1.write.qq.com/upload/cover/2016-08-23/57bbe3929de4f.jpg", 120609000);
            ShelfManager.getInstance(this).addBook("43257", "圣墟", "https://img1.write.qq.com/upload/cover/2017-04-11/58ec4393b416f.jpg", 20640000);
            ShelfManager.getInstance(this).addBook("26468", "校花的贴身高手", "https://img1.write.qq.com/upload/cover/2017-04-17/58f458d051ac0.jpg", 150132000);
            ShelfManager.getInstance(this).addBook("28274", "修真聊天群", "http://img1.write.qq.com/upload/cover/2015-09-11/78fac3ec32474b95287427bd452bf924.jpg", 100001000);
            ShelfManager.getInstance(this).addBook("37163", "一念永恒", "https://img1.write.qq.com/upload/cover/2017-09-19/59c07c8586021.jpg", 21015000);
            ShelfManager.getInstance(this).addBook("32747", "异常生物见闻录", "https://img1.write.qq.com/upload/cover/2017-02-27/58b3dbc5029a0.jpg", 31579224);

            InputStream inputStream = context.getResources().openRawResource(R.raw.resource);

            File resourceFile = new File(ChapterFiles.getResourceZipPath());
            copyStreamToFile(inputStream, resourceFile);
            closeQuietly(inputStream);

            String filePath = resourceFile.toString();
            String toPath = ChapterFiles.getCacheDir();

            ZipUtil zipUtil = new ZipUtil();
            try {
                zipUtil.unzip(filePath, toPath);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (new File(toPath).exists() && resourceFile.exists()) {
                resourceFile.delete();
            }
            guidePrefs.setPresentResource(true);
        }

    }

    /**
     * Accepts null, and logs instead of throwing when close fails, so it can be called from
     * finally blocks.
     */
    static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates any missing parent directories, then copies the stream in 10 KB chunks. It returns
     * true after a full copy and false on any IOException. Both streams are closed in finally, and
     * closing the DataInputStream also closes the stream passed in.
     */
    private boolean copyStreamToFile(InputStream inputStream, File outFile) {
        DataInputStream in = null;
        FileOutputStream out = null;
        try {
            File dir = outFile.getParentFile();
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(outFile);
            in = new DataInputStream(inputStream);
            byte[] buffer = new byte[10 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                out.flush();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        // A navigation message still queued must not reach this destroyed splash.
        splashHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean isBrightnessAdjustable() {
        return false;
    }

    /**
     * Called from the handler once local data is ready. A logged-in user reaches the main screen
     * after the full delay; otherwise a guest registration request is sent.
     */
    void checkUserState() {
        // 检测当前用户状态
        if (userSettings.isLoggedIn()) {// 如果用户已经注册了
            splashHandler.sendEmptyMessageDelayed(1, DELAY_MILLIS);
        } else {
            // 使用RxJava处理用户信息
            Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class).register().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(RxResults.resultMapper).subscribe(new SplashUserInfoSubscriber(this));
            // The subscription is kept so onDestroy can unsubscribe it. The request runs on the IO
            // scheduler, delivers on the main thread and passes through RxResults.resultMapper
            // before SplashUserInfoSubscriber receives it.
            subscriptions.add(subscription);
        }
    }
}
