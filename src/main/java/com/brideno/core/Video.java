/*
 * Models one video item as a mutable set of mostly string fields filled through setters, and
 * derives display, playback and download values from them. Duration text becomes running-time
 * strings, the files map is searched by numeric resolution to pick download and stream URLs, and
 * chapters are ordered by their position values. Download state combines a file size persisted in
 * the app's shared preferences under the video id with the length of the saved file at a new or
 * older storage path. Several answers, such as the product, preview video, comment flags and
 * watched checks, read static state in LVATabUtilities, so that state must be set up before these
 * methods are called.
 */
package com.brideno.core;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.Nullable;

import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.event.Event;
import com.brideno.event.IVideo;
import com.brideno.helper.Config;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class Video implements Comparable<Video>,IVideo,IItem {
    public Calendar SourceDateUploaded;
    public Comments comments;
    private boolean isPublished;

    public void setSourceDateUploaded(Calendar calendar) {
        SourceDateUploaded = calendar;
    }
    public Calendar getSourceDateUploaded() {
        return SourceDateUploaded;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Appends to chapterList the chapter whose position string equals i, then recurses with i + 1
     * until the list holds as many chapters as the map or i passes the map size. Example:
     * positions "1","2","3" come out in that order; with three chapters at "1","3","4", i=2 adds
     * nothing, i=3 adds one, and i=4 exceeds the size, so the list ends with two. With duplicate
     * positions, only the first one met in HashMap order is added.
     */
    private void loadChaptersIntoList(int i) {
        if(i <= chapters.size()) {
            for (Map.Entry<String, Chapter> entry : chapters.entrySet()) {
                if (entry.getValue().getPosition().equals(String.valueOf(i))) {
                    // Keeps the list from ever growing past the number of chapters in the map.
                    if (chapterList.size()<chapters.size()) {
                        chapterList.add(entry.getValue());
                    }
                    break;
                }
            }
            int newI = i + 1;
            if (chapterList.size()<chapters.size()) {
                loadChaptersIntoList(newI);
            }
        }
    }

    /**
     * String fields start as "" so getters return non-null values unless a setter was given null.
     */
    ArrayList<ViewOptions> viewOptions;
    String videoId = "";
    String tabId = "";
    String appId = "";
    String originalFilename = "";
    String title = "";
    String subtitle = "";
    String description = "";
    String thumbnailSource = "";
    String previewVideoId = "";
    String durationSeconds = "";
    String productId = "";
    String vimeoId = "";
    String dateUploaded = "";
    String hasSmall = "";
    String hasMedium = "";
    String hasLarge = "";
    String status = "";
    String dataSource = "";
    String sourceId = "";
    String publisherId = "";
    String streamSessionId = "";
    String type = "";
    String tag = "";

    String instructionalVideoId = "";

    public boolean isLoadData = false;
    boolean accessibleInApp = false;

    Map<String, Chapter> chapters = new HashMap<>();
    Map<String, File> files = new HashMap();
    Map<String, String> thumbnails = new HashMap();

    /**
     * -1 means no size is known; getFileSize prefers the value persisted in shared preferences.
     */
    private int fileSize = -1;
    
    /**
     * Rebuilt from the chapters map on each getChapterList call.
     */
    private List<Chapter> chapterList = new ArrayList<>();


    @Deprecated
    public List<Resource> getResources() { return resources; }

    /**
     * Built once from resources and cached; a later setResources does not refresh the cache.
     * Returns null while resources is null and nothing is cached. Resources of type "zip" are left
     * out.
     */
    public List<Resource> getResourcesWithoutZipType()
    {
        if(resourcesWithoutZipType == null) {
            if(resources != null) {
                resourcesWithoutZipType = new ArrayList<Resource>(resources.size());
                for (Resource resource : resources) {
                    if (!resource.getType().equals("zip"))
                        resourcesWithoutZipType.add(resource);
                }
            }
        }
        return resourcesWithoutZipType;
    }
    private List<Resource> resourcesWithoutZipType;

    public void setResources(List<Resource> resources)   { this.resources = resources; }
    /**
     * Linear scan by resource id; returns null when none matches.
     */
    public Resource getResourceFromId(String resourceId)
    {
        for(Resource r : resources)
        {
            if(r.getResourceId().equals(resourceId))
                return r;
        }
        return null;
    }

    private List<Resource> resources = new ArrayList<>();
    private String pivotSharePreviewVideoUrl = "";
    private String tabItemPosition = "";

    public Video(){ }
    /**
     * Clears and refills the same internal list on each call and returns that list itself, so a
     * later call changes lists that callers already hold. The cast holds because the field is
     * created as an ArrayList.
     */
    public ArrayList<Chapter> getChapterList() {
        chapterList.clear();
        loadChaptersIntoList(1);
        return (ArrayList<Chapter>) chapterList;
    }
    public String getRunningTime(){

        // An empty value or the literal "blank" gives "0".
        if(!durationSeconds.equals("") && !durationSeconds.equals("blank"))
        {
            // ISO 8601 duration such as PT1H2M3S
            if(durationSeconds.contains("PT")) {
                // Each key is matched against the whole padded string, and every key fixes a
                // different set of H, M and S parts, so at most one key fits and HashMap iteration
                // order does not change the result.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("PT(\\d\\d)S", "00:$1");
                hashMap.put("PT(\\d\\d)M", "$1:00");
                hashMap.put("PT(\\d\\d)H", "$1:00:00");
                hashMap.put("PT(\\d\\d)M(\\d\\d)S", "$1:$2");
                hashMap.put("PT(\\d\\d)H(\\d\\d)S", "$1:00:$2");
                hashMap.put("PT(\\d\\d)H(\\d\\d)M", "$1:$2:00");
                hashMap.put("PT(\\d\\d)H(\\d\\d)M(\\d\\d)S", "$1:$2:$3");
                // pad single digits with a leading zero
                String videoDuration = durationSeconds.replaceAll("(?<=[^\\d])(\\d)(?=[^\\d])", "0$1");
                // Example: "PT1H2M3S" pads to "PT01H02M03S" and gives "01:02:03"; "PT5M" gives
                // "05:00". A value no key fits, such as three-digit hours, gives "0", as an empty
                // duration does.
                String patten = getRegex(videoDuration, hashMap);
                return patten == null ? "0" : videoDuration.replaceAll(patten, hashMap.get(patten));
            }
            else
            {
                // Whole minutes rounded up by adding one: 59 gives "1", 60 gives "2", 125 gives
                // "3". Text that is neither "PT…", "blank" nor an integer throws
                // NumberFormatException.
                int mins = (Integer.parseInt(durationSeconds) / 60) + 1;
                if ( mins == 1)
                    return "" + mins;
                else
                    return "" + mins;
            }
        }
        else {
            return "0";
        }
    }
    /**
     * Gives "" for empty, "blank" or "0" durations. Plain seconds become mm:ss, or hh:mm:ss from
     * one hour up. Example: "3725" gives hours 1, leaving 125 seconds, so mins 2 and seconds 5,
     * "01:02:05"; "125" gives "02:05". Text that is neither numeric nor "PT…" throws
     * NumberFormatException.
     */
    public String getVideoEntryTimeText(){
        if(TextUtils.isEmpty(durationSeconds) || durationSeconds.equals("blank") || durationSeconds.equals("0")) {
            return "";
        }
        // An ISO 8601 duration gives getRunningTime's text, such as "01:02:03" for "PT1H2M3S".
        if (durationSeconds.contains("PT")) return getRunningTime();
        int second = (int) Long.parseLong(durationSeconds);
        int hours=second/3600;
        second = second - (hours*3600);
        int mins = second/60;
        second = second - (mins*60);
        String timeText = "";
        if(hours == 0) {
            timeText = String.format("%02d", mins)
                    + ":" + String.format("%02d", second);
        }else{
            timeText = String.format("%02d", hours) + ":" + String.format("%02d", mins)
                    + ":" + String.format("%02d", second);
        }
        return timeText;
    }

    /**
     * Pattern.matches needs the whole string to match a key; null when no key does.
     */
    @Nullable
    private static String getRegex(String videoDuration, HashMap<String, String> hashMap) {
        for (String key : hashMap.keySet()) {
            if ( Pattern.matches(key, videoDuration) ){
                return key;
            }
        }
        return null;
    }

    /**
     * Returns the product from LVATabUtilities.vidAppProducts whose id equals productId. With no
     * match it falls back to the first product in that list, and it returns null only when the
     * list is empty.
     */
    public Product getProduct() {
        for ( int i = 0; i < LVATabUtilities.vidAppProducts.size(); i++ ) {
            if ( LVATabUtilities.vidAppProducts.get(i).getProductId().equals(productId) ) {
                return LVATabUtilities.vidAppProducts.get(i);
            }
        }
        if(LVATabUtilities.vidAppProducts.size() > 0)
            return LVATabUtilities.vidAppProducts.get(0);
        else
            return null;
    }

    /**
     * Never null: an id that is not in LVATabUtilities.vidAppVideos yields a new empty Video.
     */
    public Video getPreviewVideo() {
        if ( LVATabUtilities.vidAppVideos.get(previewVideoId) == null ) {
            return new Video();
        } else {
            return LVATabUtilities.vidAppVideos.get(previewVideoId);
        }
    }

    /**
     * "0", "" and "-1" all mean no preview; any other id counts only if it is present in
     * LVATabUtilities.vidAppVideos.
     */
    public Boolean hasPreviewVideo() {
        if ( previewVideoId.equals("0") || previewVideoId.equals("") || previewVideoId.equals("-1") ) {
            return false;
        } else if ( LVATabUtilities.vidAppVideos.get(getPreviewVideoId()) != null ) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Files whose type parses as an integer go into a TreeMap keyed by resolution, ascending; a
     * later file with the same resolution replaces an earlier one. 360 is preferred. Example:
     * types "240" and "720" give the 240 URL. Returns null when no file has a numeric type.
     */
    public String getDownloadFileUrl() {
        Map<Integer, String> urlMap = new TreeMap();
        Log.d("FILE DOWNLOAD",files+"");
        for (Map.Entry<String, File> entry : files.entrySet()) {
            int resolution = getResolutionVideo(entry.getValue().getType());
            if(resolution != -1)
            {
                urlMap.put(resolution,entry.getValue().getUrl());
            }
        }

        String selectedVideo = urlMap.get(360);

        // fall back to the lowest resolution with a url
        if (TextUtils.isEmpty(selectedVideo)){
            // Takes the first non-empty URL in ascending resolution order, so an empty URL at the
            // lowest resolution passes to the next one.
            for (Map.Entry<Integer, String> entry : urlMap.entrySet()) {
                if (TextUtils.isEmpty(selectedVideo)){
                    selectedVideo = entry.getValue();
                }else{
                    break;
                }
            }
        }

        // URLs containing the host named in the check get a download parameter appended and http:
        // replaced with https:.
        if (!TextUtils.isEmpty(selectedVideo) && selectedVideo.contains("vimeo.com")){
            selectedVideo = selectedVideo + "&download=1";
            selectedVideo = selectedVideo.replace("http:", "https:");
        }

        return selectedVideo;
    }

    /**
     * Parses a file type as a resolution; any text that is not an integer, such as "HLS" or null,
     * is caught and gives -1.
     */
    public int getResolutionVideo(String resolution){
        int video_resolution = -1;
        try
        {
            video_resolution = Integer.parseInt(resolution);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return video_resolution;
    }

    /**
     * Returns the URL of the first file typed exactly "HLS" in HashMap order, or "" when there is
     * none.
     */
    public String getHlsFileUrl() {
        for (Map.Entry<String, File> entry : files.entrySet()) {
            if (entry.getValue().getType().equals("HLS")) {
                return entry.getValue().getUrl();
            }
        }
        return "";
    }

    /**
     * Keeps the URL of the last file in HashMap order with a resolution below 360; types that are
     * not numbers are skipped even though -1 is below 360.
     */
    public String getLDFileUrl() {
        String fileUrl = "";
        for (Map.Entry<String, File> entry : files.entrySet()) {
            int videoResolution = getResolutionVideo(entry.getValue().getType());
            if(videoResolution != -1)
            if (videoResolution < 360) {
                fileUrl = entry.getValue().getUrl();
            }
        }
        return fileUrl;
    }

    /**
     * Resolutions from 360 to 540 inclusive; -1 from non-numeric types falls outside the range.
     * With several matches, the last in HashMap order wins.
     */
    public String getSDFileUrl() {
        String fileUrl = "";
        for (Map.Entry<String, File> entry : files.entrySet()) {
            int videoResolution = getResolutionVideo(entry.getValue().getType());
            if ( 360 <= videoResolution && videoResolution <= 540 ) {
                fileUrl = entry.getValue().getUrl();
            }
        }
        return fileUrl;
    }

    /**
     * Resolutions above 540; the last match in HashMap order wins, and "" is returned when none
     * qualifies.
     */
    public String getHDFileUrl() {
        String fileUrl = "";
        for (Map.Entry<String, File> entry : files.entrySet() ) {
            if (540 < getResolutionVideo(entry.getValue().getType())) {
                fileUrl = entry.getValue().getUrl();
            }
        }
        return fileUrl;
    }
    
    /**
     * Without a known size, the video counts as never downloaded and the disk is not read. A
     * non-empty file at the new path wins and any leftover copy at the old path is deleted.
     * Otherwise the old path is checked: a partial file there is deleted and reported as never
     * downloaded, and a complete one is reported as downloaded. java.io.File.length is 0 for a
     * missing file, so both paths being absent ends as never downloaded.
     */
    public int isDownloaded(){
        if (getFileSize() < 0) {
            return LVAConstants.VIDEO_NEVER_DOWNLOADED;
        }

        java.io.File videoSaved = new java.io.File(Config.getNewPathStorageDownloadedVideos(videoId) + java.io.File.separator  + videoId);
        if (videoSaved.length() != 0) {
            java.io.File oldVideoSaved = new java.io.File(Config.getOldPathStorageDownloadedVideos(videoId));
            if (oldVideoSaved.length() != 0) {
                oldVideoSaved.delete();
            }
        } else {
            videoSaved = new java.io.File(Config.getOldPathStorageDownloadedVideos(videoId));
            if (videoSaved.length() != 0) {
                if (checkFileAlreadySaved(videoSaved.length()) == LVAConstants.VIDEO_DOWNLOADING){
                    videoSaved.delete();
                    return LVAConstants.VIDEO_NEVER_DOWNLOADED;
                }else{
                    return checkFileAlreadySaved(videoSaved.length());
                }
            }
        }

        return checkFileAlreadySaved(videoSaved.length());
    }

    // 3 = not downloaded, 4 = partially saved, 2 = fully downloaded
    private int checkFileAlreadySaved(long videoSavedSize) {
        if (videoSavedSize == 0){
            return LVAConstants.VIDEO_NEVER_DOWNLOADED;
        } else if (videoSavedSize < getFileSize() * 0.9999) {
            return LVAConstants.VIDEO_DOWNLOADING;
        }
        return LVAConstants.VIDEO_DOWNLOADED;
    }
    
    /** The downloaded file: at the new location, else where earlier versions saved it. */
    public java.io.File getSavedVideoFile() {
        java.io.File video = new java.io.File(Config.getNewPathStorageDownloadedVideos(videoId) + java.io.File.separator  + videoId);
        // Length 0 also covers a missing file, so the old-path File is returned even when nothing
        // exists there.
        if (video.length() == 0) {
            video = new java.io.File(Config.getOldPathStorageDownloadedVideos(videoId));
        }
        return video;
    }

    /**
     * Deletes only a non-empty saved file, then resets the stored size to -1 so isDownloaded
     * reports never downloaded.
     */
    public void deleteVideo(Context context){

        java.io.File video = getSavedVideoFile();
        if (video.length() != 0){
            video.delete();
            setFileSize(-1);
        }
    }
    /**
     * Deletes the file named by the last path segment of the PDF URL that Config builds from the
     * original filename, inside this video's PDF storage folder.
     */
    public void deletePDF(){
        String[] urlPathSegments = Config.getUrlPDF(getOriginalFilename()).split("/");
        String path = urlPathSegments[(urlPathSegments.length - 1)];
        java.io.File videoPdf = new java.io.File(Config.getPathStorageDownloadedPdf(getVideoId()) + java.io.File.separator + path);
        videoPdf.delete();
    }
    
    /**
     * Writes the size to the field and to shared preferences under videoId + "FILESIZE" through
     * apply, which writes in the background. videoId must be set first, and
     * LVATabUtilities.context must be non-null.
     */
    public void setFileSize(int size){
        fileSize = size;
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(videoId+"FILESIZE",size).apply();
    }

    /**
     * A persisted value other than -1 wins; otherwise the in-memory size is returned.
     */
    public int getFileSize(){
        int size = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getInt(videoId+"FILESIZE",-1);
        if (size != -1){
            return size;
        }
        return fileSize;
    }

    public boolean isPurchased() {
        return Utilities.isItemPurchased("video", videoId);
    }

    /**
     * A description equal to the literal text "null" counts as absent.
     */
    public Boolean hasDescription() {
        if (description.length() > 0 && !description.equals("null")) {
            return true;
        }
        return false;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOriginalFilename() {
        if(originalFilename == null)
            return "";
        return originalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    /**
     * Both null and empty titles give "".
     */
    @Override
    public String getTitle() {
        if ( !TextUtils.isEmpty(this.title) ) {
            return this.title;
        }
        return "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailSource() {
        return thumbnailSource;
    }

    public void setThumbnailSource(String thumbnailSource) {
        this.thumbnailSource = thumbnailSource;
    }

    public String getPreviewVideoId() {
        return previewVideoId;
    }

    public void setPreviewVideoId(String previewVideoId) {
        this.previewVideoId = previewVideoId;
    }

    public String getDurationSeconds() {
        if(durationSeconds == null)
            return "";
        return durationSeconds;
    }

    /**
     * null is stored as "", so getRunningTime and getVideoEntryTimeText can call methods on the
     * field.
     */
    public void setDurationSeconds(String durationSeconds) {
        if(durationSeconds == null)
            durationSeconds = "";
        this.durationSeconds = durationSeconds;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVimeoId() {
        return vimeoId;
    }

    public void setVimeoId(String vimeoId) {
        this.vimeoId = vimeoId;
    }

    public String getDateUploaded() {
        return dateUploaded;
    }

    public void setDateUploaded(String dateUploaded) {
        this.dateUploaded = dateUploaded;
    }

    public String getHasSmall() {
        return hasSmall;
    }

    public void setHasSmall(String hasSmall) {
        this.hasSmall = hasSmall;
    }

    public String getHasMedium() {
        return hasMedium;
    }

    public void setHasMedium(String hasMedium) {
        this.hasMedium = hasMedium;
    }

    public String getHasLarge() {
        return hasLarge;
    }

    public void setHasLarge(String hasLarge) {
        this.hasLarge = hasLarge;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Map<String, Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(Map<String, Chapter> chapters) {
        this.chapters = chapters;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public void setFiles(Map<String, File> files) {
        this.files = files;
    }

    public Map<String, String> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Map<String, String> thumbnails) {
        this.thumbnails = thumbnails;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    /**
     * True for any of three data-source names, or when the app property "ShowCommentsForItems" is
     * "1".
     */
    @Override
    public boolean hasComments() {
        return LVATabUtilities.getDataSource().equals("Uscreen") ||
                LVATabUtilities.getDataSource().equals("Kajabi") ||
                LVATabUtilities.getDataSource().equals("VHX") ||
                LVATabUtilities.getAppProperty("ShowCommentsForItems").equals("1");
    }

    /**
     * Needs hasComments; for one data source it also needs a specific app id.
     */
    @Override
    public boolean canWriteComments() {
        return hasComments() && (!LVATabUtilities.getDataSource().equals("Kajabi") || LVATabUtilities.getAppId().equals("OneCommune"));
    }

    /**
     * Hidden only for one data-source name, compared ignoring case.
     */
    @Override
    public boolean shouldShowMoreOptions() {
        return  !LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare");
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public String getItemId() {
        return getVideoId();
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    /**
     * A null source id is ignored and the previous value is kept.
     */
    public void setSourceId(String sourceId) {
        if(sourceId == null){
            return;
        }
        this.sourceId = sourceId;
    }


    public String getPivotsharePreviewVideoUrl() {
        return pivotSharePreviewVideoUrl;
    }

    public void setPivotsharePreviewVideoUrl(String pivotsharePreviewVideoUrl) {
        this.pivotSharePreviewVideoUrl = pivotsharePreviewVideoUrl;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getStreamSessionId() {
        return streamSessionId;
    }

    public void setStreamSessionId(String streamSessionId) {
        this.streamSessionId = streamSessionId;
    }

    /**
     * An empty position is reported as "0".
     */
    public String getTabItemPosition() {
        return tabItemPosition.isEmpty() ? "0" : tabItemPosition;
    }

    public void setTabItemPosition(String position) {
        this.tabItemPosition = position;
    }

    public void setPublished(boolean visible) {
        isPublished = visible;
    }
    public boolean isPublished() {
        return isPublished;
    }

    /**
     * null becomes "video", but the default "" is returned unchanged.
     */
    @Override
    public String getType() {
        if(type == null)
            return "video";
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * For one data source every video is accessible, whatever the stored flag holds.
     */
    public boolean isAccessibleInApp() {
        if(LVATabUtilities.getDataSource().equals("Pivotshare"))
            return true;
        return accessibleInApp;
    }

    public void setAccessibleInApp(boolean accessibleInApp) {
        this.accessibleInApp = accessibleInApp;
    }

    /**
     * A size-specific entry in the thumbnails map wins; otherwise thumbnailSource is used. A
     * non-empty value without "http" is prefixed with an image host path built from the app id.
     */
    public String getThumbnailURI(String size){
        String thumbnailSourceFromService = "";
        if (thumbnails.get(size) != null ){
            thumbnailSourceFromService = thumbnails.get(size);
        }else{
            thumbnailSourceFromService = thumbnailSource;
        }
        // relative image names are resolved against the app's image host
        if(!thumbnailSourceFromService.contains("http") && !thumbnailSourceFromService.equals("")){
            thumbnailSourceFromService = "http://images.example/" + LVATabUtilities.getAppId() + "/images/" + thumbnailSourceFromService;
        }
        return thumbnailSourceFromService;
    }
    /**
     * True only when the app property "VideosCanOnlyBeCompletedOnce" is exactly "1".
     */
    public boolean isVideosCanOnlyBeCompletedOnce() {
        if(LVATabUtilities.getAppProperty("VideosCanOnlyBeCompletedOnce").equals("1"))
            return true;
        return false;
    }

    /**
     * Scans LVATabUtilities.currentMonthEvents for a "watched" video event with this video's id
     * and data source whose date text contains today's yyyy-MM-dd in device local time. It matches
     * videoId only, whereas isWatchedAnytime also accepts sourceId.
     */
    public boolean isWatchedToday() {
        boolean isCompleted = false;
        Event event ;

        for (int i = 0; i < LVATabUtilities.currentMonthEvents.size(); i++) {
            event = LVATabUtilities.currentMonthEvents.get(i);
            String today = DateFormat.format("yyyy-MM-dd", new Date()).toString();
            if (Integer .toString(event.getItemId()).equals(videoId)
                    && event.getItemType().equals("video")
                    && event.getDataSource().equals(dataSource)
                    && event.getEventType().equals("watched")
                    && event.getEventDate().contains(today)) {
                isCompleted = true;
                break;
            }
        }
        return isCompleted;
    }

    /**
     * Matches an event on either videoId or sourceId. On the first match it calls
     * checkMarkAsCompleteButton on the ScheduleAndTrackHandler instance before returning true.
     */
    public boolean isWatchedAnytime(List<Event> videoEvents) {
        for (Event event: videoEvents) {
            String itemId = Integer.toString(event.getItemId());
            if ((itemId.equals(videoId) ||
                    (itemId.equals(sourceId)))
                    && event.getItemType().equals("video")
                    && event.getDataSource().equals(dataSource)
                    && event.getEventType().equals("watched")) {
                ScheduleAndTrackHandler.getInstance().checkMarkAsCompleteButton();
                return true;
            }
        }
        return false;
    }

    public ArrayList<String> getBundleOptions() {
       return Utilities.itemBundleOptions("video", videoId);
    }

    /**
     * Uses contains rather than an ending check, so ".mp3" or ".wav" anywhere in the filename
     * counts.
     */
    public boolean isAudio() {
        return  getOriginalFilename() != null &&
                ( getOriginalFilename().contains(".mp3") ||
                        getOriginalFilename().contains(".wav") );
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getTag() {
        return tag;
    }

    public String getId() {
        return videoId;
    }

    /**
     * Orders videos by title through case-sensitive String.compareTo, so "Zebra" sorts before
     * "apple".
     */
    @Override
    public int compareTo(Video another) {
        return  ((this.title).compareTo(another.title));
    }

    /**
     * Any one of four matches suffices: videoId against the row's item id or video id, or sourceId
     * against its source video id or source item id, each converted with String.valueOf.
     */
    public boolean matchesBrowseRow(BrowseResponse browseResponse) {
        return videoId.equals(browseResponse.itemId) ||
                videoId.equals(String.valueOf( browseResponse.videoId )) ||
                sourceId.equals(String.valueOf( browseResponse.sourceVideoId)) ||
                sourceId.equals(String.valueOf( browseResponse.sourceItemId));
    }



    public void setInstructionalVideoId(String instructionalVideoId) {
        this.instructionalVideoId = instructionalVideoId;
    }

    public String getInstructionalVideoId() {
        return instructionalVideoId;
    }

    /**
     * Returns the URL of the first file in HashMap order for which Utilities.getMimeTypes gives
     * non-empty text, or "" when files is null or empty or no file qualifies.
     */
    public String getSubtitleUrl() {
        if(files != null && !files.isEmpty())
        {
            for(File f : files.values())
            {
                if(!TextUtils.isEmpty(Utilities.getMimeTypes(f.getUrl())))
                return f.getUrl();
            }
        }
        return "";
    }

    /**
     * Compares getType ignoring case, so a null type, read as "video", never counts as a header.
     */
    public boolean isSectionHeader() {
        return getType().equalsIgnoreCase("sectionheader");
    }


}
