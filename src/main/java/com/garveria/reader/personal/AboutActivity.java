/*
 * Shows the about screen: the app's version name and channel id from SystemUtils and, only when
 * UserSettings reports a login, the stored user's name. The lookups in initEvents need the layout
 * that initViews sets to be in place first.
 */
package com.garveria.reader.personal;

import android.view.View;
import android.widget.TextView;

import com.garveria.reader.R;
import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.helper.SystemUtils;
import com.garveria.reader.helper.UserSettings;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initEvents() {
        TextView titleView = findViewById(R.id.common_title);
        titleView.setText("关于");

        // This activity is the click listener; onClick acts only on the back button.
        findViewById(R.id.common_back).setOnClickListener(this);

        TextView accountView = findViewById(R.id.accout);
        TextView versionView = findViewById(R.id.version);
        TextView channel = findViewById(R.id.channel);

        versionView.setText(SystemUtils.getVersionName(this));
        channel.setText(SystemUtils.getChannelId(this));

        UserSettings userSettings = new UserSettings(this);
        // When logged out, the account view keeps whatever text the layout gives it.
        if (userSettings.isLoggedIn()) {
            accountView.setText(userSettings.getUserInfo().name);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Ids other than the back button fall through and are ignored.
        switch (v.getId()) {

            case R.id.common_back:
                finish();
                break;
        }
    }
}
