/*
 * Lists the videos behind a set of video ids as filter results, with a header holding a back
 * button and a result count. newInstance stores the ids in the fragment arguments under "videos",
 * onCreateView reads them back, and setUpView builds the whole screen in one pass. That pass turns
 * each id found in the shared LVATabUtilities.vidAppVideos map into a TabItem, sorts the items by
 * video title and hands them to a FilterResultsAdapter. Colours, fonts and strings come from
 * static app-wide state in LVATabUtilities and GetPropertiesApp, so that state must be loaded
 * before the view is built.
 */
package com.brideno.refactor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.FilterResultsAdapter;
import com.brideno.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowListVideosFilterFragment extends BaseFragment {

    /**
     * Video ids read from the arguments in onCreateView; setUpView iterates it directly, so it
     * must be assigned before setUpView runs.
     */
    private List<String> videos;

    /**
     * A null list becomes an empty one, so the "videos" key is always present in the arguments
     * that onCreateView reads.
     */
    public static ShowListVideosFilterFragment newInstance(@Nullable ArrayList<String> videos) {
        Bundle bundle = new Bundle();
        if (videos == null) {
            videos = new ArrayList<>(0);
        }
        bundle.putStringArrayList("videos", videos);
        ShowListVideosFilterFragment fragment = new ShowListVideosFilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            videos = getArguments().getStringArrayList("videos");
        } else {
            videos = new ArrayList<>(0);
        }
        return setUpView(inflater, container);
    }

    private View setUpView(LayoutInflater inflater, final ViewGroup container) {
        final View rootView = inflater.inflate(getLayout(), container, false);
        //content
        LinearLayout llContent = rootView.findViewById(R.id.content);
        llContent.setBackgroundColor(getBackgroundColorHeaderBrowse());
        RecyclerView rv = rootView.findViewById(com.brideno.core.R.id.list_videos);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        ImageView iBack = rootView.findViewById(com.brideno.core.R.id.browse_back);
        iBack.setBackgroundColor(getBackgroundColorHeaderBrowse());
        iBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        iBack.setImageDrawable(rootView.getResources().getDrawable(com.brideno.core.R.drawable.ic_expand_more));
        iBack.setColorFilter(GetPropertiesApp.getTextNormal());
        TextView tvTitle = rootView.findViewById(com.brideno.core.R.id.filter_nav_bar_tv);
        // The count is the number of ids passed in, including any that later fail to resolve to a
        // video; for example, 5 ids give "5 " followed by the localized results string.
        if (videos != null) {
            tvTitle.setText(videos.size() + " " + LVATabUtilities.getLocalizedString(
                    LVATabUtilities.mainActivity.getString(com.brideno.core.R.string.results_found)));
        }
        // The title uses the theme text colour when NavBarBackgroundHEX is set to anything other
        // than "FFFFFF". When it is absent or exactly "FFFFFF", the title uses HighlightHEX
        // prefixed with '#'.
        if (LVATabUtilities.getAppProperty("NavBarBackgroundHEX") != null &&
                !LVATabUtilities.getAppProperty("NavBarBackgroundHEX").equals("FFFFFF")) {
            tvTitle.setTextColor(rootView.getResources().getColor(com.brideno.core.R.color.text));
        } else {
            tvTitle.setTextColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")));
        }
        tvTitle.setTypeface(LVATabUtilities.getCustomFont1());

        //adapter
        Tab tab = new Tab();
        tab.setName("Filter");
        tab.setIsMainTab("1");
        tab.setTemplateName("Videos (Small Thumbnails)");
        final FilterResultsAdapter adapter = new FilterResultsAdapter(inflater, tab, 3);
        final List<TabItem> resultsData = new ArrayList<>(videos.size());
        // Ids missing from vidAppVideos are skipped, so the list can be shorter than the count
        // shown in the title. Each item is tagged as a video with tab id "-1", and the id is kept
        // as childId so the comparator can look the video up again.
        for (String videoId : videos) {
            Video video = LVATabUtilities.vidAppVideos.get(videoId);
            if (video != null) {
                TabItem tabItem = new TabItem();
                tabItem.setDataSource(video.getDataSource());
                tabItem.setType("video");
                tabItem.setTabId("-1");
                tabItem.setChildId(videoId);
                resultsData.add(tabItem);
            }
        }
        // Sorts by title with String.compareTo, which is case-sensitive, so uppercase titles come
        // before lowercase ones. An item whose video is no longer in the map sorts after one whose
        // video is present.
        Collections.sort(resultsData, new Comparator<TabItem>() {
            @Override
            public int compare(TabItem firstTabItem, TabItem secondTabItem) {
                Video firstVideo = LVATabUtilities.vidAppVideos.get(firstTabItem.childId);
                Video secondVideo = LVATabUtilities.vidAppVideos.get(secondTabItem.childId);
                if (firstVideo == null) {
                    return 1;
                }
                if (secondVideo == null) {
                    return -1;
                }
                return (firstVideo.getTitle()).compareTo(secondVideo.getTitle());
            }
        });
        adapter.setDataSource(resultsData);
        rv.setBackgroundColor(GetPropertiesApp.getLindSeparate());
        // The same padding goes into three of the four spacing arguments and 0 into the second.
        // The trailing 1 matches this single-column list, just as the sub-nav fragment passes its
        // column count in that position.
        rv.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(
                LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                0,
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 1));

        rv.setAdapter(adapter);
        return rootView;
    }

    @ColorInt
    private int getBackgroundColorHeaderBrowse() {
        if (GetPropertiesApp.isDark) {
            return Color.parseColor("#141414");
        } else {
            return Color.WHITE;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The layout inflated by setUpView; it must contain the content, list_videos, browse_back and
     * filter_nav_bar_tv views that setUpView looks up.
     */
    @Override
    protected int getLayout() {
        return com.brideno.core.R.layout.fragment_show_list_videos_filter;
    }
}
