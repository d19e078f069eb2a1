/*
 * Behaves exactly as ChapterContentSubscriber; only the constructor's argument type differs, and
 * the dialog is passed up unchanged.
 */
package com.garveria.reader.reader.core;

/**
 * Receives the answer to the addToShelf call BatchBuyDialog.loadChapterContent makes after a batch
 * purchase, as ChapterContentSubscriber does for BuyDialog.
 */
class BatchChapterContentSubscriber extends ChapterContentSubscriber {

    BatchChapterContentSubscriber(BatchBuyDialog dialog) {
        super(dialog);
    }
}
