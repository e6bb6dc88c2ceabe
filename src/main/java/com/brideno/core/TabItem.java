/*
 * Represents one entry of a tab, pointing at a child video or a child tab through childId. Most
 * lookups resolve childId against the static maps LVATabUtilities.vidAppVideos and
 * LVATabUtilities.vidAppTabs, and type decides which map is used. When the child is missing from
 * the map, the display helpers return an empty string, or null for thumbnails. Those maps should
 * be filled before the helpers are called. compareTo sorts entries by their numeric position.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.helper.TextResourceProvider;

import java.util.Iterator;
import java.util.Map;

public class TabItem implements Comparable<TabItem>{

	String tabItemId;
	String appId;
	String tabId;
	/**
	 * Key into both vidAppVideos and vidAppTabs. Which map is used depends on type.
	 */
	public String childId;
	/**
	 * Several methods call toLowerCase or equals on this field directly, so setType must not be
	 * given null even though getType tolerates it.
	 */
	String type;
	String position;
	String category;
	String dataSource;
	public int mediaCount;
	private String vhxItemsCount;
	private String template;
	private String sectionHeader;
	private boolean isPivotShareCarousel;
	private boolean isPivotShareFeatureCollection;

	/**
	 * Every String field starts as "", so a new item can be queried before its setters run without
	 * hitting null.
	 */
	public TabItem() {
	    tabItemId = "";
	    appId = "";
	    tabId = "";
	    childId = "";
	    type = "";
	    position = "";
		category = "";
		dataSource = "";
	    mediaCount = 0;
	    vhxItemsCount = "";
	    template = "";
		sectionHeader = "";
		isPivotShareCarousel = false;
		isPivotShareFeatureCollection = false;
	}

	public String getItemNameOrTitle() {
		// matches needs the whole lowercased string to be "collection" or "tab". For example,
		// "Tab" matches but "tabs" does not, and any other type is looked up as a video.
		if (type.toLowerCase().matches("collection|tab")) {
			Tab tabCollection = LVATabUtilities.vidAppTabs.get(childId);
			if (tabCollection != null) {
				return tabCollection.getName();
			}
		} else {
			Video video = LVATabUtilities.vidAppVideos.get(childId);
			if (video != null) {
				return video.getTitle();
			}
		}
		return "";
	}

	public Map<String,String> getThumbnails(){
		if (type.toLowerCase().matches("collection|tab")) {
			Tab tabCollection = LVATabUtilities.vidAppTabs.get(childId);
			if (tabCollection != null) {
				return tabCollection.getThumbnails();
			}
		} else {
			Video video = LVATabUtilities.vidAppVideos.get(childId);
			if (video != null) {
				return video.getThumbnails();
			}
		}
		// Unlike the other lookups, a missing child gives null here, not an empty value.
		return null;
	}

	public String getThumbnailURI(String resolution) {
		if (type.toLowerCase().matches("collection|tab")) {
			Tab tabCollection = LVATabUtilities.vidAppTabs.get(childId);
			if (tabCollection != null) {
				return tabCollection.getThumbnailURI(resolution);
			}
		} else {
			Video video = LVATabUtilities.vidAppVideos.get(childId);
			if (video != null) {
				return video.getThumbnailURI(resolution);
			}
		}
		return "";
	}

	/**
	 * Builds a localized label. For videos it shows the duration in minutes. For tabs it shows the
	 * child count, with the unit chosen by the tab's data source, whether it holds items, and
	 * whether any child is a document or audio file.
	 */
	public String getRunningTimeOrNumberOfItemsInSubTabs() {
		if (type.equals("video")) {
			// Documents, audio files and posts have no running time to show.
			if(isPdfFile()){
				return "";
			}
			Video video = LVATabUtilities.vidAppVideos.get(childId);
			String min = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.min));
			String mins = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.mins));
			if (video != null) {
				if (!TextUtils.isEmpty(video.getDurationSeconds())) {
					try {
						// Minutes are rounded up by adding one to the whole minutes. For example,
						// 59 s gives 0+1 = 1 "min", 60 s gives 2 "mins" and 125 s gives 3 "mins".
						// Only durations under 60 s use the singular.
						if ((Integer.parseInt(video.getDurationSeconds()) / 60 + 1) == 1) {
							return Integer.parseInt(video.getDurationSeconds()) / 60 + 1 + " " + min;
						} else {
							return Integer.parseInt(video.getDurationSeconds()) / 60 + 1 + " " + mins;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return "0" + " " + mins;
					}
				}
			}
			return "0" + " " + mins;
		} else {
			Tab tabCollection = LVATabUtilities.vidAppTabs.get(childId);

			if (tabCollection != null && tabCollection.getTabItems() != null) {
				int numOfTabItems = tabCollection.getTabItems().size();
				// The branches are checked in order: VHX data source, then item tabs, then tabs
				// with document or audio children, then the plain video collection label.
				if(tabCollection.getDataSource().equals("VHX")){
					// Count rules, repeated in each branch: 0 gives "", 1 gives the singular unit,
					// and more gives the plural. For example, 3 gives "3 items".
					if (numOfTabItems > 1) {
						return numOfTabItems + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.items));
					} else if (numOfTabItems == 0) {
						return "";
					} else {
						return numOfTabItems + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.item));
					}
				}else if(tabCollection.isItems()){
					if (numOfTabItems > 1) {
						return numOfTabItems + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collections));
					} else if (numOfTabItems == 0) {
						return "";
					} else {
						return numOfTabItems + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collection));
					}
				}
				else{
					if(containsPdfFile(childId)) {
						if (numOfTabItems > 1) {
							return numOfTabItems + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.items));
						} else if (numOfTabItems == 0) {
							return "";
						} else {
							return numOfTabItems + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.item));
						}
					}else{
						if (numOfTabItems > 1) {
							// No space is inserted here, unlike the other branches. Any separator
							// must come from the provider's label.
							return numOfTabItems + TextResourceProvider.getLabelCollectionVideos(true);
						} else if (numOfTabItems == 0) {
							return "";
						} else {
							return numOfTabItems + TextResourceProvider.getLabelCollectionVideos(false);
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * Mutates the shared Video in the map on every call, so the video keeps the tab id of
	 * whichever item fetched it last. For example, "VHXCollection42" is stored as "42".
	 */
	public Video getVideo() {
		Video video = LVATabUtilities.vidAppVideos.get(childId);
		if (video != null) {
			/*
			 * Record on the video the id of the collection this item belongs
			 * to, without the "VHXCollection" marker.
			 */
			video.setTabId(tabId.replace("VHXCollection", ""));
			return video;
		}
		return null;
	}

	public Tab getTab() {
		Tab tab = LVATabUtilities.vidAppTabs.get(childId);
		if (tab != null) {
			return tab;
		}
		return null;
	}

	/**
	 * Returns "" when the child video is unknown, so callers never get null for a missing video.
	 */
	public String getProductId() {
		Video video = LVATabUtilities.vidAppVideos.get(childId);
		if (video == null) {
			return "";
		} else {
			return video.getProductId();
		}
	}

	public String getTabItemId() {
		return tabItemId;
	}

	public void setTabItemId(String tabItemId) {
		this.tabItemId = tabItemId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getType() {
		if(type == null) return "";
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPosition() {
		// An unset position reads as "0". compareTo parses the raw field instead and treats "" as
		// 0 through its catch.
		if(position.isEmpty()) return "0";
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getVhxItemsCount() {
		// Same empty-to-"0" rule as getPosition.
		if(vhxItemsCount.isEmpty()) return "0";
		return vhxItemsCount;
	}

	public void setVhxItemsCount(String vhxItemsCount) {
		this.vhxItemsCount = vhxItemsCount;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getSectionHeader() {
		return sectionHeader;
	}

	public void setSectionHeader(String sectionHeader) {
		this.sectionHeader = sectionHeader;
	}

	public boolean isPurchased(){
		return Utilities.isItemPurchased(type, childId);
	}

	public boolean isPurchasable(){
		return Utilities.isItemPurchasable(type, childId);
	}

	public boolean isPdfFile(){
		Video video = LVATabUtilities.vidAppVideos.get(childId);
		if (video != null) {
			// Despite the name, this is true for .pdf, .mp3 and .wav filenames (case-insensitive)
			// and for videos of type "post".
			if (video.getOriginalFilename().toLowerCase().endsWith(".pdf") || video.getOriginalFilename().toLowerCase().endsWith(".mp3") || video.getType().equals("post") || video.getOriginalFilename().toLowerCase().endsWith(".wav")) {
				return true;
			}
		}
		return false;
	}

	public IItem getItem() {
		// Uses the same case-insensitive dispatch as the display helpers. It returns null when the
		// child is missing from the chosen map.
		if(type.toLowerCase().matches("collection|tab")) {
			return getTab();
		} else {
			return getVideo();
		}
	}

	public boolean isPdfType(){
		Video video = LVATabUtilities.vidAppVideos.get(childId);
		return video != null && video.getOriginalFilename().toLowerCase().endsWith(".pdf");
	}

	public boolean isPngType(){
		Video video = LVATabUtilities.vidAppVideos.get(childId);
		return video != null && video.getOriginalFilename().toLowerCase().endsWith(".png");
	}

	public boolean isWebViewCollection(){
		Tab tab = LVATabUtilities.vidAppTabs.get(childId);
		// Here the type must be exactly "tab" or "collection", unlike the case-insensitive match
		// used elsewhere.
		return (type.equals("tab") || type.equals("collection")) && tab != null && (tab.getTemplateName().equals("About") || tab.getTemplateName().equals("Website"));
	}

	/**
	 * The parameter shadows the field. Only the tab's direct children are checked, using the broad
	 * isPdfFile test, and nested tabs are not searched.
	 */
	public boolean containsPdfFile(String childId) {

		if(LVATabUtilities.vidAppTabs.get(childId) == null || LVATabUtilities.vidAppTabs.get(childId).getTabItems() == null) {
			return false;
		} else {
			Iterator it = LVATabUtilities.vidAppTabs.get(childId).getTabItems().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pair = (Map.Entry) it.next();
				TabItem item = (TabItem) pair.getValue();
				if (item.isPdfFile()) {
					return true;
				}
			}
			return false;
		}

	}

	public boolean isPivotShareCarousel() {
		return isPivotShareCarousel;
	}

	public void setPivotShareCarousel(boolean pivotShareCarousel) {
		isPivotShareCarousel = pivotShareCarousel;
	}

	public boolean isPivotShareFeatureCollection() {
		return isPivotShareFeatureCollection;
	}

	public void setPivotShareFeatureCollection(boolean pivotShareFeatureCollection) {
		isPivotShareFeatureCollection = pivotShareFeatureCollection;
	}

	/**
	 * Uses getType, so a null type gives false. The comparison is case-sensitive.
	 */
	public boolean isCollection(){
		return getType().equals("tab") || getType().equals("collection");
	}

	/**
	 * Positions compare as integers, so "3" sorts before "10" (3 - 10 = -7). A position that
	 * cannot be parsed, or a null argument, counts as 0.
	 */
	@Override
	public int compareTo(TabItem another) {
		int position1 = 0,position2 = 0;
		try{
		position1 = Integer.parseInt(position);
		}catch(NumberFormatException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(another != null ) position2 = Integer.parseInt(another.position);
		} catch(NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return position1 - position2;
	}

	public boolean isSectionHeader(){
		// Case-insensitive, so both "sectionHeader" and "SECTIONHEADER" qualify.
		return getType().equalsIgnoreCase("sectionheader");
	}	
}
