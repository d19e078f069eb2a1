/*
 * Fills the next or previous chapter slot, chosen by direction, once a neighbouring chapter's
 * content has loaded. Status 2 marks the slot locked and keeps its result, which prevPage and
 * nextPage later show when the reader reaches that edge. Filling the next slot chains a
 * preloadPrevious call with the chapter before the loaded one, which is the chapter that was
 * current, so the previous slot then gets the chapter before that. Filling the previous slot also
 * moves the widget, because that slot's pages come before the current chapter's.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.bean.ChapterContentResult;
import com.garveria.reader.reader.bean.ChapterPageBean;

class PreloadChapterCallback implements ChapterContentListener {

    final ChapterPager owner;
    private Chapter chapter;
    //1  next 向后 -1 prev
    private int direction;
    /**
     * Zero-based page of the current chapter to keep on screen, or -1 to leave the position alone.
     */
    private int pageIndex;

    public PreloadChapterCallback(ChapterPager owner, Chapter chapter, int pageIndex, int direction) {
        this.owner = owner;
        this.chapter = chapter;
        this.direction = direction;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onContentLoaded(int statusCode, String bookId, String chapterId, ChapterContentResult result) {
        ReaderAdapter adapter = ReaderManager.getInstance().getAdapter();
        ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();
        if (direction == 1) {
            ChapterPageBean nextBean = adapter.getNextChapter();
            // The lock follows the latest status, so an unlocked load clears an earlier lock, but
            // the stored result is only replaced when the slot is locked.
            nextBean.setLock(statusCode == 2);
            if(nextBean.isLock()){
                nextBean.setResult(result);
            }
            nextBean.setChapterId(chapter.getChapterId());
            nextBean.setTitle(chapter.getTitle());

            if (nextBean.getPageCount() == 0)
                owner.paginate(nextBean);

            adapter.notifyDataSetChanged();

            // The previous of the next chapter is the chapter that was current when
            // preloadAdjacent ran.
            Chapter prevChapter = owner.getPreviousChapter(chapter);

            if (prevChapter != null)
                owner.preloadPrevious(prevChapter, pageIndex);
        }else {
            ChapterPageBean prevBean = adapter.getPrevChapter();
            prevBean.setLock(statusCode == 2);
            if(prevBean.isLock()){
                prevBean.setResult(result);
            }
            prevBean.setChapterId(chapter.getChapterId());
            prevBean.setTitle(chapter.getTitle());

            if (prevBean.getPageCount() == 0)
                owner.paginate(prevBean);

            adapter.notifyDataSetChanged();
            // The current chapter's items follow the previous slot's pages, so after that slot
            // grows the same page sits at its page count plus pageIndex. For example, 4 previous
            // pages and index 1 give item 5, and indexes past the current chapter's last page are
            // clamped first.
            if (pageIndex != -1) {
                if (pageIndex > adapter.getCurrentChapter().getPageCount() - 1)
                    pageIndex = adapter.getCurrentChapter().getPageCount() - 1;
                if (adapter.getCount() > prevBean.getPageCount()){
                    readerWidget.setCurrentItem(prevBean.getPageCount() + pageIndex, false);
                }
            }
        }



    }

}
