/*
 * Radio button whose constructors apply the application-wide typeface held by LBaseApplication. If
 * the application context is not an LBaseApplication, the cast throws and is caught; a null
 * typeface leaves the default font in place.
 */
package com.garveria.reader.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.garveria.reader.base.LBaseApplication;

public class LRadioButton extends RadioButton {
    public LRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public LRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    protected void applyTypeface(Context context) {
        try {
            LBaseApplication application = (LBaseApplication) context.getApplicationContext();
            Typeface typeface = application.getTypeface();
            if (typeface != null) {
                setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
