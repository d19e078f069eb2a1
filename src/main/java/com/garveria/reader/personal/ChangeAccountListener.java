/*
 * Callbacks for the change-account dialog's left (confirm) and right (cancel) buttons.
 */
package com.garveria.reader.personal;

public interface ChangeAccountListener {
    void onConfirm();

    void onCancel();
}
