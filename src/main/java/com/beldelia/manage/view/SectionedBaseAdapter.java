/*
 * Flattens sections into one list for ListView: each section takes one header row followed by its
 * items, and locate() maps a flat position back to a section and an index. getCount, getItem,
 * getItemId and getView are final and route through locate, so subclasses only supply the
 * per-section methods.
 */
package com.beldelia.manage.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** List adapter made of sections: each section's header row, then its items. */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        // Each section adds its item count plus one for its header: sections of 3 and 0 items give
        // 4 + 1 = 5 rows.
        for (int s = 0; s < getSectionCount(); s++) count += getCountForSection(s) + 1;
        return count;
    }

    /** {section, position in section}; position -1 for the section's header row. */
    public int[] locate(int position) {
        for (int s = 0; s < getSectionCount(); s++) {
            int n = getCountForSection(s) + 1;
            // Walks the sections, subtracting each one's size. With sections of 3 and 2 items,
            // position 5 skips 4 rows and leaves 1, giving section 1 item 0; position 4 leaves 0,
            // which is section 1's header.
            if (position < n) return new int[]{s, position - 1};
            position -= n;
        }
        // A position past the end gives {-1, -1}, which isSectionHeader reports as a header. Each
        // lookup loops over the sections, so it costs time in proportion to their count.
        return new int[]{-1, -1};
    }

    public boolean isSectionHeader(int position) {
        return locate(position)[1] < 0;
    }

    @Override
    public final Object getItem(int position) {
        int[] p = locate(position);
        // Header rows have no item, so null is returned here and -1 as the id.
        return p[1] < 0 ? null : getItem(p[0], p[1]);
    }

    @Override
    public final long getItemId(int position) {
        int[] p = locate(position);
        return p[1] < 0 ? -1 : getItemId(p[0], p[1]);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let ListView recycle header views and item views separately; type 1 is a
        // header.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? 1 : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] p = locate(position);
        return p[1] < 0 ? getSectionHeaderView(p[0], convertView, parent) : getItemView(p[0], p[1], convertView, parent);
    }
}
