package com.beldelia.manage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView for a SectionedBaseAdapter (section headers scroll with their items). */
public class PinnedHeadListView extends ListView {
    public PinnedHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
