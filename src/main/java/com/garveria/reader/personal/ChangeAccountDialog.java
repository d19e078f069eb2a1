/*
 * Bottom sheet with two buttons that asks whether to change account. It spans the full screen
 * width, slides in with the bottom dialog style, and forwards a tap on either button to the
 * ChangeAccountListener set through setListener. Every tap closes the sheet before the listener is
 * called.
 */
package com.garveria.reader.personal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.garveria.reader.R;
import com.garveria.reader.base.dialog.BaseDialog;
import com.garveria.reader.base.util.ScreenUtil;

public class ChangeAccountDialog extends BaseDialog implements View.OnClickListener {
    private ChangeAccountListener listener;

    public ChangeAccountDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getDialogWidth() {
        return ScreenUtil.getScreenWidth();
    }

    @Override
    protected View createContentView(Context mContext) {
        View view = View.inflate(mContext, R.layout.dialog_change_account, null);
        view.findViewById(R.id.left_tv).setOnClickListener(this);
        view.findViewById(R.id.right_tv).setOnClickListener(this);
        return view;
    }

    /**
     * Must be called before the sheet is shown, because onClick calls the listener without a null
     * check.
     */
    public void setListener(ChangeAccountListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.style_bottom_dialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // left_tv confirms and right_tv cancels; a tap on any other id only closes the sheet.
        switch (v.getId()) {
            case R.id.left_tv:
                listener.onConfirm();
                break;
            case R.id.right_tv:
                listener.onCancel();
                break;
            default:
                break;
        }
    }

}
