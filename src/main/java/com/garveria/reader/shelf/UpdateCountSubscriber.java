/*
 * Takes a network result carrying updated chapter counts and writes each count onto the matching
 * books in the fragment's list. It then refreshes the adapter and redraws the grid.
 */
package com.garveria.reader.shelf;

import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.domain.UpdatedChapterCount;
import com.garveria.reader.domain.UpdatedChapterCountHolder;
import com.garveria.reader.network.RequestResult;

import java.util.List;

import rx.Subscriber;

class UpdateCountSubscriber extends Subscriber {
    final ShelfFragment fragment;

    UpdateCountSubscriber(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns early on a null holder or an empty list. Each count is compared with every shelf
     * book by book ID, so every book with that ID gets the count. Books with no entry keep their
     * old count.
     */
    public void applyUpdateCounts(RequestResult result) {
        UpdatedChapterCountHolder holder = (UpdatedChapterCountHolder) result.data;
        if (holder == null) {
            return;
        }
        List<UpdatedChapterCount> list = holder.getResult();
        if (list == null || list.size() == 0) {
            return;
        }
        for (UpdatedChapterCount item : list) {
            for (ShelfBook book : fragment.books) {
                if (book.getBookId().equals(item.getBookId())) {
                    book.setUpdateCount(item.getCount());
                }
            }
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.gridView.invalidateViews();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(Object t) {
        applyUpdateCounts((RequestResult) t);
    }
}
