/*
 * Lets the logged-in user change their nickname. The field is filled from the stored user info
 * with the cursor placed at its end. Save checks the trimmed text on the device and, only if it
 * passes, sends it through updateNickName to ModifyNickSubscriber, which is given this activity.
 * Close empties the field, and requests still running are cancelled in onDestroy.
 */
package com.garveria.reader.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garveria.reader.R;
import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.network.ReaderApi;
import com.garveria.reader.network.RetrofitClient;
import com.garveria.reader.network.RxResults;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Retrofit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改昵称
 */

public class ModifyNickActivity extends BaseActivity {

    UserSettings userSettings;
    EditText nickEdit;
    TextView tipView;

    private List<Subscription> subscriptions = new LinkedList<>();

    @Override
    protected void initViews() {
        // Created before the layout because the stored nickname fills the field just below.
        userSettings = new UserSettings(this);
        setContentView(R.layout.activity_modify_nick);
        nickEdit = findViewById(R.id.edit);
        nickEdit.setText(userSettings.getUserInfo().nickName);
        // Putting the cursor after the last character lets typing continue from the end.
        nickEdit.setSelection(userSettings.getUserInfo().nickName.length());
        tipView = findViewById(R.id.tip);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        TextView titleView = findViewById(R.id.common_title);
        titleView.setText("修改昵称");

        findViewById(R.id.common_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.common_back:
                finish();
                break;
            case R.id.close:
                // Only the text is cleared; any message already in tipView stays.
                nickEdit.setText("");
                break;
            case R.id.save:
                submitNick();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }

    private void submitNick() {
        // Trimming makes a name of spaces only count as empty, and the trimmed text is what gets
        // sent.
        String nickName = nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            tipView.setText("昵称不能为空");
            return;
        }
        // Counts Java chars: "12345678" passes and nine characters fail, and each common Chinese
        // character counts as one.
        if (nickName.length() > 8) {
            tipView.setText("昵称不能超过8个字");
            return;
        }

        // Reached only with valid input; a message left in tipView from an earlier failure is not
        // cleared here.
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit();
        ReaderApi mApi = retrofit.create(ReaderApi.class);
        Subscription subscription = mApi.updateNickName(nickName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new ModifyNickSubscriber(this));

        // Kept so onDestroy can cancel it if the screen closes first.
        subscriptions.add(subscription);
    }
}
