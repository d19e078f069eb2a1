package com.garveria.reader.personal;

import android.view.View;
import android.widget.AdapterView;

import com.garveria.reader.domain.RechargeMoneyDomain;

/**
 * Single-choice selection over the recharge tiers.
 */
class RechargeItemClickListener implements AdapterView.OnItemClickListener {

    final RechargeActivity activity;

    RechargeItemClickListener(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Every tier is unchecked first, so only the tapped one stays checked. Position i indexes
        // rechargeMoneyList directly, so the grid must show that list in the same order.
        int i2 = 0;
        while (i2 < this.activity.rechargeMoneyList.size()) {
            ((RechargeMoneyDomain) this.activity.rechargeMoneyList.get(i2)).bChecked = false;
            i2++;
        }
        ((RechargeMoneyDomain) this.activity.rechargeMoneyList.get(i)).bChecked = true;
        // submitRecharge sends this rechargeItemId, not the tier's position in the grid.
        this.activity.selectedItemId = ((RechargeMoneyDomain) this.activity.rechargeMoneyList.get(i)).rechargeItemId;
        activity.adapter.notifyDataSetChanged();
    }

}
