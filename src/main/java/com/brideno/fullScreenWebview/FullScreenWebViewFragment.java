/*
 * A black, clickable full-screen frame that hosts a view handed in through setView. Touches stop
 * at the frame and do not reach the screens beneath it. The view is not kept in the arguments, so
 * a recreated fragment shows only the empty black frame.
 */
package com.brideno.fullScreenWebview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;

/**
 * Shows a web page's full-screen view (HTML5 video) over the whole app; FullScreenNavigator.back()
 * closes it.
 */
public class FullScreenWebViewFragment extends LVAFragment {
    private View view;

    public static FullScreenWebViewFragment newInstance() {
        FullScreenWebViewFragment fragment = new FullScreenWebViewFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        frameLayout.setBackgroundColor(Color.BLACK);
        frameLayout.setClickable(true);
        if (view != null) {
            // A view can have only one parent, so it is detached from its current one before
            // addView; otherwise addView throws.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return frameLayout;
    }

    @Override
    public void onDestroyView() {
        // Detaching here frees the view so it can be added to another parent after this fragment's
        // view is gone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        super.onDestroyView();
    }
}
