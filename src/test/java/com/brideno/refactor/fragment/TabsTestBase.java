package com.brideno.refactor.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the tab screens' tests: pick a main tab, find the shown list, lay it out in full and
 * read the texts on screen.
 */
public abstract class TabsTestBase extends AppTestBase {

    protected LVAFragment selectMainTab(String name) {
        List<Tab> tabs = LVATabUtilities.mainTabs;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getName().equals(name)) {
                activity.selectMainTab(i);
                idle();
                return TabLayoutNavigator.getCurrentFragment();
            }
        }
        throw new AssertionError("no main tab " + name);
    }

    /** The list fragment a CollectionOrVideoTab shows. */
    protected static Fragment listOf(Fragment collectionOrVideoTab) {
        return collectionOrVideoTab.getChildFragmentManager().findFragmentById(R.id.collection_or_video_container);
    }

    /** Lays the list out tall enough for every row, so all rows are bound. */
    protected RecyclerView laidOut(View root, int recyclerViewId) {
        RecyclerView list = root.findViewById(recyclerViewId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The row of the list whose texts include the text. */
    protected static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** A list's click handler takes one tap per 2 s, counted from the list's creation. */
    protected void tapAfterClickInterval(View view) throws InterruptedException {
        Thread.sleep(2100);
        view.performClick();
        idle();
    }
}
