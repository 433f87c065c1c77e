/*
 * A BaseAdapter that shows each ArrayChapterDownload as a check box labelled with its chapter.
 * Tick state lives in a boolean array parallel to the list, not in the views, because rows are
 * recycled.
 */
package com.telvavio.appkomikindonew.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.telvavio.appkomikindonew.Array.ArrayChapterDownload;
import com.telvavio.appkomikindonew.R;

import java.util.ArrayList;
import java.util.List;

/** Grid of chapter check boxes; getSelected returns the ticked chapters in list order. */
public class ChapterDownloadAdapter extends BaseAdapter {
    private final List<ArrayChapterDownload> items;
    private final Context context;
    /**
     * One flag per item, sized when the adapter is built.
     */
    private final boolean[] checked;

    public ChapterDownloadAdapter(List<ArrayChapterDownload> items, Context context) {
        this.items = items;
        this.context = context;
        this.checked = new boolean[items.size()];
    }

    public ArrayList<ArrayChapterDownload> getSelected() {
        ArrayList<ArrayChapterDownload> selected = new ArrayList<>();
        // The loop is bounded by both lengths, so a list that changed size after construction only
        // reports rows covered by both.
        for (int i = 0; i < checked.length && i < items.size(); i++) {
            if (checked[i]) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_chapter_download, parent, false);
        CheckBox box = v.findViewById(R.id.item_download_check);
        // The listener is removed before setChecked. A recycled box still carries its previous
        // row's listener and would otherwise overwrite that row's flag.
        box.setOnCheckedChangeListener(null);
        box.setText(items.get(position).getChapter());
        box.setChecked(checked[position]);
        box.setOnCheckedChangeListener((b, isChecked) -> checked[position] = isChecked);
        return v;
    }
}
