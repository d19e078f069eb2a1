package com.garveria.reader.html;

import com.garveria.reader.helper.ActivityLauncher;
import com.garveria.reader.helper.SystemUtils;

class SearchCategoryTask implements Runnable{
    final BaseHtmlFragment fragment;
    final String message;

    SearchCategoryTask(BaseHtmlFragment fragment, String title){
        this.fragment = fragment;
        this.message = title;
    }

    @Override
    public void run() {
        if(!SystemUtils.isRapidClick()){
            ActivityLauncher.startSearch(fragment.getActivity(), message, true);
        }

    }
}
