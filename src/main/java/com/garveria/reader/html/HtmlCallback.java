/*
 * Calls a page can make into its host: search a category, open another page, add to the shelf,
 * start reading or open the catalogue, report whether a book is finished, and close the page.
 */
package com.garveria.reader.html;

public interface HtmlCallback {

    void searchCategory(String category);

    void openHtml(String htmlPath, String title, int loginRequired, int payRequired);

    void addToShelf(String bookId, String bookName, String bookCover, int lastIndex);

    void setBookIsOver(int status);

    void openRead(String bookId, String bookName, String bookCover, int lastIndex);

    void openCatalog(String bookId, String bookName, String bookCover, int lastIndex);

    void closePage();
}
