package com.garveria.reader.html;

public interface HtmlCallback {

    void showMessage(String msg);

    void openReader(String bookId, String bookName, int bookCover, int lastIndex);

    void addToShelf(String bookId, String bookName, String bookCover, int lastIndex);

    void onTabChanged(int tabIndex);

    void downloadChapters(String bookId, String bookName, String bookCover, int lastIndex);

    void startReading(String bookId, String bookName, String bookCover, int lastIndex);

    void refreshList();
}
