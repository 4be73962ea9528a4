/*
 * Caches a RecyclerView row's child views by id, so findViewById runs once per id for each holder.
 */
package com.beldelia.manage.util;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/** RecyclerView holder that finds and caches its row's views by id. */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = views.get(id);
        // An id not found in the row stores null, so it is searched again on the next call. The
        // cast to T is unchecked, so a wrong type fails where the caller uses it.
        if (v == null) views.put(id, v = itemView.findViewById(id));
        return (T) v;
    }
}
