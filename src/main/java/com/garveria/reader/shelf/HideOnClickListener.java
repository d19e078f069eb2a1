package com.garveria.reader.shelf;

import android.view.View;

import com.garveria.reader.reader.core.ReaderConfig;

class HideOnClickListener implements View.OnClickListener {
    final ShelfFragment fragment;
    final ReaderConfig target;
    final View view;

    HideOnClickListener(ShelfFragment fragment, ReaderConfig target, View view) {
        this.fragment = fragment;
        this.target = target;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        fragment.restoreBrightness();
        target.setNightMode(false);
        this.view.setVisibility(View.GONE);
    }
}
