/*
 * Callback for AddShelfDialog's two buttons, one method for the left and one for the right.
 */
package com.garveria.reader.reader.dialog;

public interface AddShelfListener {
    void onLeftClick();
    void onRightClick();
}
