package com.garveria.reader.personal;

import android.view.View;
import android.widget.AdapterView;

/**
 * Single-choice selection over the recharge tiers.
 */
class RechargeItemClickListener implements AdapterView.OnItemClickListener {

    final RechargeActivity activity;

    RechargeItemClickListener(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Every tier is unchecked first, so only the tapped one stays checked. The position indexes
        // rechargeMoneyList directly, so the grid must show that list in the same order.
        int index = 0;
        while (index < this.activity.rechargeMoneyList.size()) {
            this.activity.rechargeMoneyList.get(index).bChecked = false;
            index++;
        }
        this.activity.rechargeMoneyList.get(position).bChecked = true;
        // submitRecharge sends this rechargeItemId, not the tier's position in the grid.
        this.activity.selectedItemId = this.activity.rechargeMoneyList.get(position).rechargeItemId;
        activity.adapter.notifyDataSetChanged();
    }

}
