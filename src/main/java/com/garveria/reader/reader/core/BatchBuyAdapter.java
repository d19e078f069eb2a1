/*
 * Supplies list rows for batch-buy options, one row per ItemBatchBuyInfo, and reuses inflated rows
 * through a holder stored in the view's default tag. Each row shows an optional rotated badge with
 * the item's yh text, a title chosen from the item's index, and a selected state copied from
 * bSelected.
 */
package com.garveria.reader.reader.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garveria.reader.R;
import com.garveria.reader.domain.ItemBatchBuyInfo;

import java.util.List;

public class BatchBuyAdapter extends BaseAdapter {

    List<ItemBatchBuyInfo> items;
    private Context context;

    public BatchBuyAdapter(Context context, List<ItemBatchBuyInfo> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the ItemBatchBuyInfo, so callers must look up items in
        // the list.
        return position;
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterItemHolder holder;
        if (convertView == null) {
            holder = new ChapterItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_batch_buy, null);
            holder.titleView = convertView.findViewById(R.id.name);
            holder.rotateView = convertView.findViewById(R.id.tag_img);
            holder.container = convertView.findViewById(R.id.chapter_rl);
            convertView.setTag(holder);
        } else {
            holder = (ChapterItemHolder) convertView.getTag();
        }

        // Set on every bind, so a fresh row and a recycled row get the same badge rotation.
        holder.rotateView.setDegrees(20);
        ItemBatchBuyInfo info = items.get(position);
        // Hiding the badge when yh is empty or null matters because a recycled row may still show
        // the previous item's badge.
        if (TextUtils.isEmpty(info.yh)) {
            holder.rotateView.setVisibility(View.GONE);
        } else {
            holder.rotateView.setVisibility(View.VISIBLE);
            holder.rotateView.setText(info.yh);
        }
        // Indexes 0 to 3 map to the next 10, 50 or 100 chapters, or to all remaining chapters; any
        // other index leaves a recycled row's old title in place.
        if (info.index == 0) {
            holder.titleView.setText("后10章");
        } else if (info.index == 1) {
            holder.titleView.setText("后50章");
        } else if (info.index == 2) {
            holder.titleView.setText("后100章");
        } else if (info.index == 3) {
            holder.titleView.setText("后续全部");
        }

        holder.container.setSelected(info.bSelected);

        // Stores the option index under tag_1, separate from the holder in the default tag, so
        // code that has only the row view can read which option it shows.
        convertView.setTag(R.id.tag_1, info.index);

        return convertView;
    }

}
