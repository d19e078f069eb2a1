/*
 * Runnable that sets the HtmlActivity title from a book status: 1 gives the finished-reading title
 * and any other value gives the awaiting-update title.
 */
package com.garveria.reader.html;

class ReadStatusNotifier implements Runnable {

    final int status;
    final BaseHtmlFragment fragment;

    ReadStatusNotifier(BaseHtmlFragment fragment, int status) {
        this.fragment = fragment;
        this.status = status;
    }

    @Override
    public void run() {
        // Does nothing when the fragment is detached or hosted elsewhere, because getActivity is
        // then not an HtmlActivity.
        if (fragment.getActivity() instanceof HtmlActivity) {
            if (status == 1) {
                ((HtmlActivity) fragment.getActivity()).setTitle("已读完");
            } else {
                ((HtmlActivity) fragment.getActivity()).setTitle("作者即将更新");
            }
        }
    }
}
