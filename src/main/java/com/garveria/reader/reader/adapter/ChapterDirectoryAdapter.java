/*
 * Renders chapter titles for the reader's directory list. When highlighting is enabled, the
 * reader's current chapter is coloured blue, and the other rows use the night or day gray. The
 * night-mode choice is read once in the constructor, after ReaderConfig is initialised with the
 * context.
 */
package com.garveria.reader.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garveria.reader.R;
import com.garveria.reader.base.adapter.BaseListAdapter;
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.core.ChapterPager;
import com.garveria.reader.reader.core.ReaderConfig;
import com.garveria.reader.reader.core.ReaderManager;

import java.util.List;

/**
 * 阅读器章节目录适配器
 */
public class ChapterDirectoryAdapter extends BaseListAdapter<Chapter> {

    private boolean nightMode;
    private boolean highlightCurrent;

    public ChapterDirectoryAdapter(Context context, List<Chapter> data, boolean highlight) {
        super(context, data);
        ReaderConfig.getInstance().init(context);
        nightMode = ReaderConfig.getInstance().isNightMode();
        highlightCurrent = highlight;
    }

    private Chapter getCurrentChapter() {
        ChapterPager pager = ReaderManager.getInstance().getPageManager();
        // Returns null when ReaderManager has no page manager, so no row is highlighted.
        return pager != null ? pager.getCurrentChapter() : null;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DirectoryViewHolder holder;
        // A new row stores its holder in the tag before the title view is looked up; recycled rows
        // reuse that holder.
        if (view == null) {
            holder = new DirectoryViewHolder();
            view = View.inflate(context, R.layout.item_reader_directory, null);
            view.setTag(holder);
            holder.titleText = view.findViewById(R.id.title_tv);
        } else {
            holder = (DirectoryViewHolder) view.getTag();
        }

        Chapter chapter = list.get(position);
        holder.titleText.setText(chapter.getTitle());
        // Highlighting takes priority over night mode; equals against null is false, so no current
        // chapter means no highlighted row.
        if (highlightCurrent && chapter.equals(getCurrentChapter())) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.blue_0c9ef2));
        } else if (nightMode) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.gray_8c8c8c));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.gray_333333));
        }

        return view;
    }
}
