/*
 * Bridge object exposed to page JavaScript. Each @JavascriptInterface method passes its arguments
 * unchanged to the current HtmlCallback. Once the callback is null, as after the fragment clears
 * it on destroy, every call silently does nothing.
 */
package com.garveria.reader.html;

import android.webkit.JavascriptInterface;

public class JSHandle {

    private HtmlCallback callback;

    public JSHandle(HtmlCallback callback) {
        this.callback = callback;
    }

    /**
     * Passing null detaches the bridge, and later script calls are then ignored.
     */
    public void setCallback(HtmlCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void openCatalog(String bookId, String bookName, String bookPic, int localIndex){
        if (callback != null){
            callback.openCatalog(bookId, bookName, bookPic, localIndex);
        }
    }

    @JavascriptInterface
    public void openRead(String bookId, String bookName, String bookPic, int bookIndex) {
        if(callback != null){
            callback.openRead(bookId, bookName, bookPic, bookIndex);
        }
    }

    /**
     * Script calls this method as goToHtml, and it maps onto the callback's openHtml.
     */
    @JavascriptInterface
    public void goToHtml(String htmlPath, String title,int loginRequired,int payRequired){
        if(callback != null){
            callback.openHtml(htmlPath, title,loginRequired,payRequired);
        }
    }

    @JavascriptInterface
    public void closePage(){
        if(callback != null){
            callback.closePage();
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
            callback.setBookIsOver(status);
        }
    }

    /**
     * Script must call this by its exact name, searchCatagory, and it forwards to searchCategory.
     */
    @JavascriptInterface
    public void searchCatagory(String category){
        if(callback != null){
            callback.searchCategory(category);
        }
    }
}
