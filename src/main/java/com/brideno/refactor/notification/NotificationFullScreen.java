/*
 * Full-screen notifications page: colors its root, back icon, title and toolbar strip from the
 * app's color settings, sets the title font, wires the back icon to FullScreenNavigator.back and
 * hosts a NotificationFragment in a child container.
 */
package com.brideno.refactor.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.NotificationFragment;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class NotificationFullScreen extends LVAFragment {
    /**
     * Sets an empty bundle, so getArguments returns non-null for this fragment.
     */
    public static NotificationFullScreen newInstance() {
        Bundle args = new Bundle();
        NotificationFullScreen fragment = new NotificationFullScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_notification_fullscreen, container, false);
        // Styling and child setup run every time the view is created, before it is attached to the
        // container.
        setUpView(view);
        return view;
    }

    private void setUpView(View view) {
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        ImageView iconBack = view.findViewById(R.id.icon_back);
        iconBack.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        TextView titleText = view.findViewById(R.id.title_text);
        titleText.setTextColor(GetPropertiesApp.getNavBarHighlight());
        FontHandler.setupFont(titleText, 4);

        ConstraintLayout constraintLayoutToolbar = view.findViewById(R.id.constraint_toolbar);
        constraintLayoutToolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());

        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through the static FullScreenNavigator rather than popping this
                // fragment's child back stack.
                FullScreenNavigator.back();
            }
        });



        // Runs on every view creation; a notification fragment the child manager already holds is
        // kept. The commit is asynchronous, and a failure is only printed, leaving the page
        // without content.
        if (getChildFragmentManager().findFragmentById(R.id.frame_layout_react) != null) return;
        try {
            Fragment notificationFragment = new NotificationFragment();
            // The child is pushed with a back-stack entry on the child fragment manager.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.frame_layout_react, notificationFragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
