/*
 * Stores first-guide flags in the private "reader_first_guide_config" preferences file, kept apart
 * from UserSettings' "reader_config". It holds one flag, whether a resource has been presented,
 * which reads false until setPresentResource writes it.
 */
package com.garveria.reader.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePrefs {
    private SharedPreferences prefs = null;
    private Context context;

    public GuidePrefs(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("reader_first_guide_config", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }


    public void setPresentResource(boolean present) {
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean("is_present_resource", present);
        // commit writes synchronously, so a following isPresentResource on any instance sees the
        // new value.
        edit.commit();
    }

    public boolean isPresentResource() {
        return prefs.getBoolean("is_present_resource", false);
    }
}
