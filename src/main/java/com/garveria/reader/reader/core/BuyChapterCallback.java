/*
 * Same behavior as ChapterContentSubscriber, typed to take a BuyChapterDialog, which it passes to
 * the superclass constructor.
 */
package com.garveria.reader.reader.core;

/**
 * Receives the answer to the addToShelf call BuyChapterDialog.loadChapterContent makes after a
 * whole-book purchase, as ChapterContentSubscriber does for BuyDialog.
 */
class BuyChapterCallback extends ChapterContentSubscriber {

    BuyChapterCallback(BuyChapterDialog dialog) {
        super(dialog);
    }
}
