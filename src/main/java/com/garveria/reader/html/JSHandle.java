package com.garveria.reader.html;

import android.webkit.JavascriptInterface;

public class JSHandle {

    private HtmlCallback callback;

    public JSHandle(HtmlCallback callback) {
        this.callback = callback;
    }

    public void setJsHandle(HtmlCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void openCatalog(String bookId, String bookName, String bookPic, int localIndex){
        if (callback != null){
            callback.startReading(bookId, bookName, bookPic, localIndex);
        }
    }

    @JavascriptInterface
    public void openRead(String bookId, String bookName, String bookPic, int bookIndex) {
        if(callback != null){
            callback.downloadChapters(bookId, bookName, bookPic, bookIndex);
        }
    }

    @JavascriptInterface
    public void goToHtml(String htmlPath, String title,int book_qr_id,int book_page){
        if(callback != null){
            callback.openReader(htmlPath, title,book_qr_id,book_page);
        }
    }

    @JavascriptInterface
    public void closePage(){
        if(callback != null){
            callback.refreshList();
        }

    }

    @JavascriptInterface
    public void addToShelf(String bookId, String bookName, String bookCover, int localLastIndex) {
        if (callback != null) {
            callback.addToShelf(bookId, bookName, bookCover, localLastIndex);
        }
    }

    @JavascriptInterface
    public void setBookIsOver(int status){
        if(callback != null){
            callback.onTabChanged(status);
        }
    }

    @JavascriptInterface
    public void searchCatagory(String s){
        if(callback != null){
            callback.showMessage(s);
        }
    }
}
