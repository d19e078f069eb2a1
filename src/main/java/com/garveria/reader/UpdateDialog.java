/*
 * Shows a full-width dialog anchored to the bottom that tells the user whether a newer app version
 * exists. createContentView inflates the layout and wires up the action and close buttons.
 * bindVersion then fills the text from a VersionDomain. The action button opens the app market
 * page only when versionStatus is 1, and then the dialog closes.
 */
package com.garveria.reader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garveria.reader.base.dialog.BaseDialog;
import com.garveria.reader.base.util.ScreenUtil;
import com.garveria.reader.domain.VersionDomain;

/**
 * @Description:更新提示的Dialog
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    /**
     * descView and actionButton are assigned only in createContentView, so bindVersion must run
     * after it.
     */
    private TextView descView;
    private TextView actionButton;
    private VersionDomain versionInfo;

    public UpdateDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogWidth() {
        return ScreenUtil.getScreenWidth();
    }

    /**
     * versionStatus 0 shows the up-to-date text. Every other value shows the update prompt, but
     * only a status of 1 opens the market.
     */
    public void bindVersion(VersionDomain versionDomain) {
        versionInfo = versionDomain;
        if (versionDomain.versionStatus == 0) {
            // 不需要弹出更新
            descView.setText("已经是最新版本啦");
            actionButton.setText("确定");
        } else {
            descView.setText("发现最新版本\n" + "即刻更新发现更多惊喜功能");
            actionButton.setText("立即更新");

        }
    }

    @Override
    public int getAnimationStyle() {
        return R.style.style_bottom_dialog;
    }

    @Override
    protected View createContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        descView = contentView.findViewById(R.id.dialog_desc);
        actionButton = contentView.findViewById(R.id.dialog_btn);
        actionButton.setOnClickListener(this);
        contentView.findViewById(R.id.dialog_close).setOnClickListener(this);
        return contentView;
    }

    private void openAppMarket() {
        if (versionInfo.versionStatus == 1) {
            try {
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is required because the dialog's context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getContext(), "请安装应用市场", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn:
                // There is no break here, so after openAppMarket this case falls through to
                // dismiss, and both buttons close the dialog.
                openAppMarket();
            case R.id.dialog_close:// 点击关闭按钮
                dismiss();
                break;
            default:
                break;
        }
    }
}
