/*
 * Shows a section title and an optional "view all" label for a child tab. bind looks up the tab by
 * the item's childId, shows the tab's name, and reveals the localized "view all" label only when
 * the tab has more than three items. Clicking then opens a collection details fragment through
 * TabLayoutNavigator.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.View;
import android.widget.TextView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

public class TitleHeaderViewHolder extends BaseHolder<TabItem> implements View.OnClickListener {

    public TitleHeaderViewHolder(View view) {
        super(view);
        setupTitleText(view);
        setupViewAll(view);
    }

    private TextView textView;

    private void setupTitleText(View in) {
        textView = in.findViewById(R.id.labelTextView);
        textView.setTextColor(GetPropertiesApp.getTextNormal());
    }

    private TextView viewAll;

    private void setupViewAll(View in) {
        viewAll = in.findViewById(R.id.labelRunningTime);
    }

    @Override
    public void bind(TabItem data, int position) {
        super.bind(data, position);
        // If the child tab is missing, nothing is updated, so a recycled holder keeps whatever it
        // showed before.
        Tab tab = LVATabUtilities.vidAppTabs.get(data.getChildId());
        if (tab != null) {
            textView.setText(tab.getName());
            // With three or fewer items, the label is hidden and title clicks are cleared. The
            // label's own listener stays set, but it cannot be clicked while the label is GONE.
            if (tab.getTabItems().size() > 3) {
                viewAll.setVisibility(View.VISIBLE);
                FontHandler.setupFont(viewAll, 15);
                viewAll.setTextColor(GetPropertiesApp.getTextNormal());
                viewAll.setOnClickListener(this);
                textView.setOnClickListener(this);
                String view_all = viewAll.getResources().getString(R.string.view_all_horizontal_scoll);
                view_all = LVATabUtilities.getLocalizedString(view_all);
                viewAll.setText(view_all);
            } else {
                viewAll.setVisibility(View.GONE);
                textView.setOnClickListener(null);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The tab is checked again at click time, since vidAppTabs may have changed since bind.
        // The fragment tag combines the fragment's class name with the childId, so each child tab
        // gets its own tag.
        if (getData() != null && LVATabUtilities.vidAppTabs.get(getData().getChildId()) != null) {
            String templateName = "Videos (Collection Details Large Thumbnail No Button)";
            LVAFragment lvaFragment = CollectionOrVideoTab.newInstance(getData(), templateName);
            TabLayoutNavigator.add(lvaFragment, lvaFragment.getClass().getName() + getData().childId);
        }
    }
}
