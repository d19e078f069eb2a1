/*
 * Activity that hosts one HtmlFragment: it reads the title and htmlPath from the Intent, swaps the
 * fragment into content_fl, and shows the title in the shared header, whose back button finishes
 * the activity.
 */
package com.garveria.reader.html;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.garveria.reader.R;
import com.garveria.reader.base.activity.BaseActivity;

public class HtmlActivity extends BaseActivity {

    private String title;
    private String htmlPath;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_html);
        title = getIntent().getStringExtra("title");
        htmlPath = getIntent().getStringExtra("htmlPath");
        HtmlFragment fragment = HtmlFragment.newInstance(htmlPath);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_fl, fragment);
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // but that change is then not restored.
        transaction.commitAllowingStateLoss();        
    }

    @Override
    protected void initEvents() {
        TextView titleView = findViewById(R.id.common_title);
        titleView.setText(title);
        findViewById(R.id.common_back).setOnClickListener(this);
    }

    /**
     * Lets callers replace the header text after creation.
     */
    public void setTitle(String title) {
        TextView titleView = findViewById(R.id.common_title);
        titleView.setText(title);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }        
    }
}
