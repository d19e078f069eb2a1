/*
 * Row click listener for DirectoryActivity's chapter list that returns the chosen chapter as the
 * OK result and closes the screen.
 */
package com.garveria.reader.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the tapped chapter back to ReaderActivity (request 101), which reads the extra "chapter".
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {

    final DirectoryActivity activity;

    ChapterItemClickListener(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes activity.chapters directly, so that list must be in the same order as
        // the adapter's rows.
        intent.putExtra("chapter", activity.chapters.get(position));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
