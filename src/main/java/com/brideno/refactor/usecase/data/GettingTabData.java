package com.brideno.refactor.usecase.data;

import com.brideno.core.Tab;

import java.util.ArrayList;
import java.util.Map;

/** The tabs of one answer, keyed by tab id, and the ids of the tabs that have a preview video. */
public class GettingTabData {
    private final Map<String, Tab> tabs;
    private final ArrayList<String> previewVideoIds;

    public GettingTabData(Map<String, Tab> tabs, ArrayList<String> previewVideoIds) {
        this.tabs = tabs;
        this.previewVideoIds = previewVideoIds;
    }

    public Map<String, Tab> getTabs() {
        return tabs;
    }

    public ArrayList<String> getPreviewVideoIds() {
        return previewVideoIds;
    }
}
