/*
 * UI-thread Runnable that starts a search for the given category through ActivityLauncher, passing
 * true as the third argument, unless a rapid repeat is detected.
 */
package com.garveria.reader.html;

import com.garveria.reader.helper.ActivityLauncher;
import com.garveria.reader.helper.SystemUtils;

class SearchCategoryTask implements Runnable{
    final BaseHtmlFragment fragment;
    final String category;

    SearchCategoryTask(BaseHtmlFragment fragment, String category){
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public void run() {
        if(!SystemUtils.isRapidClick()){
            ActivityLauncher.startSearch(fragment.getActivity(), category, true);
        }

    }
}
