/*
 * Caches the child views of one root view by id, so repeated lookups skip findViewById. It also
 * offers shortcuts for click listeners and visibility, all going through getView.
 */
package com.dornebex.util.widget;

import android.util.SparseArray;
import android.view.View;

/**
 * 对话框布局的控件查找与缓存
 */
public class ViewHolder {

    private final View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View rootView) {
        this.rootView = rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // A lookup that found nothing stores null, so the next call for that id searches the root
        // again.
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public <T extends View> T findViewById(int id) {
        return getView(id);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        // An id absent from the layout makes this call throw NullPointerException.
        getView(id).setOnClickListener(listener);
    }

    public void setInVisible(int id) {
        getView(id).setVisibility(View.INVISIBLE);
    }

    public void setGone(int id) {
        getView(id).setVisibility(View.GONE);
    }
}
