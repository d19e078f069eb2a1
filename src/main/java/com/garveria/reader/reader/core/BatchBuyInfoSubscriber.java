/*
 * Receives the bundle-price answer for BatchBuyDialog and writes it into the dialog. It stores
 * batchBuyInfo and sets the title, builds one ItemBatchBuyInfo for each bundle with a nonzero
 * price, and selects the first such bundle. It then attaches a fresh BatchBuyAdapter and a
 * BatchItemClickListener to the grid; errors only show a toast.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.domain.BatchBuyInfo;
import com.garveria.reader.domain.ItemBatchBuyInfo;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.RequestResult;

import java.util.ArrayList;

import rx.Subscriber;

class BatchBuyInfoSubscriber extends Subscriber {

    final BatchBuyDialog dialog;

    BatchBuyInfoSubscriber(BatchBuyDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * result.data is cast to BatchBuyInfo, and its chapter must be non-null for the title line.
     */
    void handleBatchBuyInfo(RequestResult result) {
        dialog.batchBuyInfo = (BatchBuyInfo) result.data;

        dialog.chapterTitleView.setText(dialog.batchBuyInfo.chapter.getTitle());

        dialog.items = new ArrayList<ItemBatchBuyInfo>();

        // A zero price means the bundle is not offered and is left out. The first offered bundle,
        // in the order 10, 50, 100, all, is marked selected and its select method run. For
        // example, price10 = 0 and price50 = 80 select the 50 bundle, which then sits at grid
        // position 0 with index 1.
        if (dialog.batchBuyInfo.price10 != 0) {
            ItemBatchBuyInfo item = new ItemBatchBuyInfo();
            item.price = dialog.batchBuyInfo.price10;
            item.yh = dialog.batchBuyInfo.yh10;
            item.yhPrice = dialog.batchBuyInfo.yhPrice10;
            // index keeps the bundle number so the click listener can map a grid position back to
            // a bundle after skipped entries.
            item.index = 0;
            item.bSelected = true;
            dialog.items.add(item);
            dialog.selectBundle10();
        }

        if (dialog.batchBuyInfo.price50 != 0) {
            ItemBatchBuyInfo item = new ItemBatchBuyInfo();
            item.price = dialog.batchBuyInfo.price50;
            item.yh = dialog.batchBuyInfo.yh50;
            item.yhPrice = dialog.batchBuyInfo.yhPrice50;
            item.index = 1;
            // Selected only when no earlier bundle exists.
            if (dialog.batchBuyInfo.price10 == 0) {
                item.bSelected = true;
                dialog.selectBundle50();
            }
            dialog.items.add(item);
        }

        if (dialog.batchBuyInfo.price100 != 0) {
            ItemBatchBuyInfo item = new ItemBatchBuyInfo();
            item.price = dialog.batchBuyInfo.price100;
            item.yh = dialog.batchBuyInfo.yh100;
            item.yhPrice = dialog.batchBuyInfo.yhPrice100;
            item.index = 2;
            if (dialog.batchBuyInfo.price10 == 0 && dialog.batchBuyInfo.price50 == 0) {
                item.bSelected = true;
                dialog.selectBundle100();
            }
            dialog.items.add(item);
        }

        if (dialog.batchBuyInfo.priceAll != 0) {
            ItemBatchBuyInfo item = new ItemBatchBuyInfo();
            item.price = dialog.batchBuyInfo.priceAll;
            item.yh = dialog.batchBuyInfo.yhAll;
            item.yhPrice = dialog.batchBuyInfo.yhPriceAll;
            item.index = 3;
            if (dialog.batchBuyInfo.price10 == 0 && dialog.batchBuyInfo.price50 == 0 && dialog.batchBuyInfo.price100 == 0) {
                item.bSelected = true;
                dialog.selectBundleAll();
            }
            dialog.items.add(item);
        }

        // A new adapter is built after the list is complete, so a reload replaces the previous
        // grid contents.
        dialog.adapter = new BatchBuyAdapter(dialog.context, dialog.items);
        dialog.gridView.setAdapter(dialog.adapter);
        // The listener reaches the dialog through this subscriber.
        dialog.gridView.setOnItemClickListener(new BatchItemClickListener(this));

    }


    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // On failure the dialog keeps whatever batchBuyInfo it had; on a first load that is null,
        // so buy taps stay ignored.
        ToastUtil.show(NetworkConfig.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {
        handleBatchBuyInfo((RequestResult) o);
    }

}
