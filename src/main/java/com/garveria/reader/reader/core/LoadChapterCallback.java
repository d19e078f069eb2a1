/*
 * Handles the loaded content for the chapter the reader is moving to. Status 2 only shows the
 * result through the pager's dialog path and leaves the slots as they are. Any other status resets
 * all three slots, puts the chapter into the current slot unlocked, paginates it, jumps to the
 * requested page, and then starts preloading the neighbouring chapters.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.bean.ChapterContentResult;
import com.garveria.reader.reader.bean.ChapterPageBean;

class LoadChapterCallback implements ChapterContentListener {

    final ChapterPager owner;
    private Chapter chapter;
    private int pageIndex;

    public LoadChapterCallback(ChapterPager owner, Chapter chapter, int pageIndex) {
        this.owner = owner;
        this.chapter = chapter;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onContentLoaded(int statusCode, String bookId, String chapterId, ChapterContentResult result) {
        if(statusCode == 2){
            owner.showResult(result);
        }else {
            owner.isBackward = false;
            // Clears every slot and rebuilds the paint before the current slot is filled, so
            // pagination uses fresh settings.
            owner.resetPages();
            ReaderAdapter adapter = ReaderManager.getInstance().getAdapter();
            ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();

            //装载当前章
            ChapterPageBean currentBean = adapter.getCurrentChapter();
            currentBean.setLock(false);
            currentBean.setChapterId(chapter.getChapterId());
            currentBean.setTitle(chapter.getTitle());

            // A slot whose page count is still zero after the reset gets split here. A bean that
            // already has pages is kept as it is.
            if (currentBean.getPageCount() == 0)
                owner.paginate(currentBean);

            adapter.notifyDataSetChanged();

            // -1 means keep the widget position. Other indexes are clamped to the chapter's last
            // page, so index 7 in a 3-page chapter becomes 2.
            if (pageIndex != -1) {
                if (pageIndex > adapter.getCurrentChapter().getPageCount() - 1)
                    pageIndex = adapter.getCurrentChapter().getPageCount() - 1;

                ChapterPageBean prevBean = adapter.getPrevChapter();
                // The item position is the previous slot's page count plus pageIndex, so 5
                // previous pages and index 2 give item 7. The jump happens only when the adapter
                // has more items than the previous slot alone.
                if (adapter.getCount() > prevBean.getPageCount())
                    readerWidget.setCurrentItem(prevBean.getPageCount() + pageIndex, false);
            }

            //预加载前后章
            owner.preloadAdjacent(chapter, pageIndex);
        }
    }

}
