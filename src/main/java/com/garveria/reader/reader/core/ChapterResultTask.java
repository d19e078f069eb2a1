/*
 * Runnable that ChapterPager.showResult posts to the manager's handler. It opens a dialog for a
 * chapter result and does nothing when the result is null.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.reader.bean.ChapterContentResult;

class ChapterResultTask implements Runnable {

    final ChapterContentResult result;
    final ChapterPager owner;

    ChapterResultTask(ChapterPager owner, ChapterContentResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (result != null) {
            //收费章节
            if (result.getChargeType() == 1) {
                // Storing the charged result lets showPendingResult open the dialog again later.
                owner.pendingResult = result;
                new BuyDialog(owner.activity).showForChapter(result);
            } else {
                new BuyChapterDialog(owner.activity).showWithContent(result);
            }
        }
    }
}
