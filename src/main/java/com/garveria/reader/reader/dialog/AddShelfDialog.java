/*
 * Bottom-aligned dialog as wide as the screen with two buttons, left_tv and right_tv, each
 * forwarded to an AddShelfListener. A click dismisses the dialog first and then calls the matching
 * listener method.
 */
package com.garveria.reader.reader.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.garveria.reader.R;
import com.garveria.reader.base.dialog.BaseDialog;
import com.garveria.reader.base.util.ScreenUtil;

public class AddShelfDialog extends BaseDialog implements View.OnClickListener {
    private AddShelfListener listener;


    public AddShelfDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getDialogWidth() {
        return ScreenUtil.getScreenWidth();
    }

    @Override
    protected View createContentView(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_add_shelf, null);
        contentView.findViewById(R.id.left_tv).setOnClickListener(this);
        contentView.findViewById(R.id.right_tv).setOnClickListener(this);
        return contentView;
    }

    public void setListener(AddShelfListener listener) {
        this.listener = listener;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.style_bottom_dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens for every clicked view, even one the switch does not handle.
        dismiss();
        switch (v.getId()) {
            case R.id.left_tv:
                // listener is used without a null check, so setListener must be called before the
                // dialog can be clicked.
                listener.onLeftClick();
                break;
            case R.id.right_tv:
                listener.onRightClick();
                break;
        }
    }
}
