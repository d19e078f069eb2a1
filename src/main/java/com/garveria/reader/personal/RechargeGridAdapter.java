/*
 * Binds each recharge option to a grid cell that shows its price, the diamonds it grants and, when
 * there is a bonus, a rotated tag with the bonus percentage. Cells are recycled through a
 * RechargeGridViewHolder kept in the view tag. The option's bChecked flag picks a green or a gray
 * bordered background.
 */
package com.garveria.reader.personal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garveria.reader.R;
import com.garveria.reader.base.adapter.BaseListAdapter;
import com.garveria.reader.domain.RechargeMoneyDomain;

import java.util.List;

/**
 * 充值项 GridView 格式适配器
 */
public class RechargeGridAdapter extends BaseListAdapter<RechargeMoneyDomain> {

    public RechargeGridAdapter(Context context, List<RechargeMoneyDomain> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RechargeGridViewHolder holder;
        // Only a freshly inflated cell looks up its child views; a recycled cell reuses the holder
        // from its tag.
        if (view == null) {
            holder = new RechargeGridViewHolder();
            view = View.inflate(context, R.layout.item_recharge_grid_item, null);
            holder.priceText = view.findViewById(R.id.pay_money_textview);
            holder.giveText = view.findViewById(R.id.pay_give_textview);
            holder.tagText = view.findViewById(R.id.pay_money_tag);
            holder.tagLayout = view.findViewById(R.id.pay_money_tag_layout);
            holder.rootLayout = view.findViewById(R.id.pay_root);
            view.setTag(holder);
        } else {
            holder = (RechargeGridViewHolder) view.getTag();
        }
        holder.tagText.setDegrees(40);

        RechargeMoneyDomain money = list.get(position);
        holder.priceText.setText(money.price + "元");
        // With a bonus, the text reads base diamonds plus bonus diamonds, and the tag shows the
        // bonus as a whole-number percent of the base.
        if (money.virtual > 0) {
            holder.giveText.setText(money.money + "钻石+" + money.virtual + "钻石");
            holder.tagLayout.setVisibility(View.VISIBLE);
            // Integer division truncates: virtual 15 with money 60 gives 1500 / 60 = 25%, while 10
            // with 30 gives 1000 / 30 = 33%.
            holder.tagText.setText("赠\n" + (money.virtual * 100 / money.money) + "%");
        } else {
            holder.giveText.setText(money.money + "钻石");
            holder.tagLayout.setVisibility(View.GONE);
        }

        // Both branches set the background, so a recycled cell never keeps the previous option's
        // checked look.
        if (money.bChecked) {
            holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_rect_white_with_green_00c800_stroke));
        } else {
            holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_rect_white_with_gray_d9d9d9_stroke));
        }

        return view;
    }
}
