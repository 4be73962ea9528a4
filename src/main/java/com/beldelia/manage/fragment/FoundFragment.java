/*
 * Discovery page that gets its toolbar from MainActivity using TAG, shows the unread-letter count
 * from MainActivity.letterCount on each reStartView, and opens the contacts, letters or news
 * screen from three cards.
 */
package com.beldelia.manage.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseFragment;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.activity.BuildingActivity;
import com.beldelia.manage.activity.InsideLetterActivity;
import com.beldelia.manage.activity.LinkManActivity;
import com.beldelia.manage.activity.MainActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class FoundFragment extends BaseFragment {

    public static final String TAG = "FoundFragment";

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tvNewLetter)
    private TextView tvNewLetter;

    @Override
    public void createView() {
        initView(R.layout.fragment_found);
    }

    @Override
    public void reStartView() {
        super.reStartView();
        // Only a non-zero count updates and shows the badge; a zero count hides it.
        if (((MainActivity) baseActivity).letterCount != 0) {
            tvNewLetter.setText(String.valueOf(((MainActivity) baseActivity).letterCount));
            tvNewLetter.setVisibility(View.VISIBLE);
        } else {
            tvNewLetter.setVisibility(View.GONE);
        }

    }

    @Override
    protected void init() {
        super.init();
        ((MainActivity) baseActivity).setToolBarMenu(toolbar, TAG);
    }


    @OnClick({R.id.cvLinkMan, R.id.cvMsg, R.id.cvNewsCenter})
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.cvLinkMan:
                // Each card opens its screen through baseActivity.startActivity with the target
                // class.
                baseActivity.startActivity(LinkManActivity.class);
                break;
            case R.id.cvMsg:
                ((MainActivity) baseActivity).setRound(-1, 4);
                baseActivity.startActivity(InsideLetterActivity.class);
                break;
            case R.id.cvNewsCenter:
                // The news center card opens BuildingActivity.
                baseActivity.startActivity(BuildingActivity.class);
                break;
        }
    }
}
