/*
 * Base for dialogs whose constructor builds the content view from a subclass, applies the
 * subclass's animation, gravity and width to the window, and lets touches outside dismiss it.
 * Subclasses customise it only by overriding the protected hooks, and every hook runs inside this
 * constructor.
 */
package com.garveria.reader.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garveria.reader.R;
import com.garveria.reader.base.util.ScreenUtil;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.Style_Dialog);
        // These hooks run during super construction, so subclass instance fields are not yet
        // assigned when createContentView and the others are called.
        setContentView(createContentView(context), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );

        Window window = getWindow();
        window.setWindowAnimations(getAnimationStyle());
        window.setGravity(getGravity());

        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        windowAttributes.x = 0;
        windowAttributes.y = 0;

        windowAttributes.width = getDialogWidth();
        windowAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(windowAttributes);

        setCanceledOnTouchOutside(true);
    }


    protected int getDialogWidth() {
        // Eighty percent of the screen width, truncated: 1080 px gives 864.
        return (int) (ScreenUtil.getScreenWidth() * 0.8);
    }

    protected abstract View createContentView(Context context);

    protected int getGravity() {
        return Gravity.CENTER;
    }

    @StyleRes
    protected int getAnimationStyle() {
        return R.style.style_popup_alpha_anim;
    }
}
