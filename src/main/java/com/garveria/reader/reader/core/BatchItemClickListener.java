/*
 * Handles taps on the bundle grid. It reads the bundle index stored in the tapped view's tag, runs
 * the matching select method on the dialog, marks only the tapped position as selected and
 * refreshes the adapter.
 */
package com.garveria.reader.reader.core;

import android.view.View;
import android.widget.AdapterView;

import com.garveria.reader.R;

class BatchItemClickListener implements AdapterView.OnItemClickListener {

    final BatchBuyInfoSubscriber subscriber;

    BatchItemClickListener(BatchBuyInfoSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The index comes from the tag rather than the position because skipped bundles shift
        // positions; any value other than 0 to 2 selects the whole remainder. The cast unboxes, so
        // the tag must be set.
        int index = (int) view.getTag(R.id.tag_1);
        if (index == 0) {
            subscriber.dialog.selectBundle10();
        } else if (index == 1) {
            subscriber.dialog.selectBundle50();
        } else if (index == 2) {
            subscriber.dialog.selectBundle100();
        } else {
            subscriber.dialog.selectBundleAll();
        }
        // Selection flags follow the grid position, so exactly one item is selected afterwards.
        for (int i = 0; i < subscriber.dialog.items.size(); i++) {
            if (i == position) {
                subscriber.dialog.items.get(i).bSelected = true;
            } else {
                subscriber.dialog.items.get(i).bSelected = false;
            }
        }
        subscriber.dialog.adapter.notifyDataSetChanged();
    }
}
