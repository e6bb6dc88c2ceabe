/*
 * Turns a JSON array of video records into a GettingVideoData that holds Video objects keyed by
 * video id, plus the ids of the videos that have a preview video. Online and offline responses
 * share the parseVideo path and emit its result. When any required field is missing or malformed
 * they emit an error instead, and network errors are passed on unchanged. Each Video gets its
 * files and chapters as maps, its resources as a list and its thumbnails as a map. It is then
 * handed, with its tag and upload date, to one TodayVideoHandler that serves the whole array.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.refactor.todayTab.TodayVideoHandler;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.data.GettingVideoData;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GettingVideoDataUseCase extends GettingArrayResponseUseCase<GettingVideoData> {

    @Override
    protected void handleResponseOnBackgroundForOnline(final JSONArray jsonArray, ObservableEmitter<GettingVideoData> emitter) {
        // parseVideo returns null only after a JSONException, so nothing partial is emitted.
        GettingVideoData videoData = parseVideo(jsonArray);
        if (null != videoData)
            emitter.onNext(videoData);
        else emitter.onError(new NullPointerException("try/catch"));
    }

    private GettingVideoData parseVideo(JSONArray jsonArray) {
        try {
            int videosLength = jsonArray.length();
            // A single handler instance is reused for every video in this call, so any state it
            // keeps spans the whole array.
            TodayVideoHandler todayVideoHandler = new TodayVideoHandler();
            Map<String, Video> videos = new HashMap<>();
            ArrayList<String> previewVideoIds = new ArrayList<>();
            for (int i = 0; i < videosLength; i++) {
                Video video = new Video();
                // A missing required key throws JSONException and abandons the entire array, not
                // just this video.
                String videoId = jsonArray.getJSONObject(i).getString("VideoId");
                video.setVideoId(videoId);
                video.setTag(jsonArray.getJSONObject(i).getString("Tag"));
                video.setAppId(jsonArray.getJSONObject(i).getString("AppId"));
                video.setOriginalFilename(jsonArray.getJSONObject(i).getString("OriginalFilename"));
                video.setTitle(jsonArray.getJSONObject(i).getString("Title"));
                video.setSubtitle(jsonArray.getJSONObject(i).getString("Subtitle"));
                video.setDescription(jsonArray.getJSONObject(i).getString("Description"));
                video.setThumbnailSource(jsonArray.getJSONObject(i).getString("ThumbnailSource"));
                video.setPreviewVideoId(jsonArray.getJSONObject(i).getString("PreviewVideoId"));
                video.setDurationSeconds(jsonArray.getJSONObject(i).getString("DurationSeconds"));

                // One app gets a ".1" suffix on its longer product ids
                if (LVATabUtilities.getAppId().equals("YOUR_APP_ID") && jsonArray.getJSONObject(i).getString("ProductId").length() > 5) {
                    video.setProductId(jsonArray.getJSONObject(i).getString("ProductId") + ".1");
                } else {
                    video.setProductId(jsonArray.getJSONObject(i).getString("ProductId"));
                }
                video.setVimeoId(jsonArray.getJSONObject(i).getString("VimeoId"));

                video.setHasSmall(jsonArray.getJSONObject(i).getString("HasSmall"));
                video.setHasMedium(jsonArray.getJSONObject(i).getString("HasMedium"));
                video.setHasLarge(jsonArray.getJSONObject(i).getString("HasLarge"));

                video.setStatus(jsonArray.getJSONObject(i).getString("Status"));
                video.setDataSource(jsonArray.getJSONObject(i).getString("DataSource"));
                video.setSourceId(jsonArray.getJSONObject(i).getString("SourceId"));
                video.setType(jsonArray.getJSONObject(i).getString("Type"));
                // One-based index of the record within the array: the first video gets "1".
                int tabItemPosition = i + 1;
                video.setTabItemPosition(String.valueOf(tabItemPosition));
                video.setPublished(jsonArray.getJSONObject(i).optString("Published").equals("Published"));

                // A missing InstructionalVideoId key still throws, but an empty value leaves the
                // field unset.
                if (!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("InstructionalVideoId"))) {
                    video.setInstructionalVideoId(jsonArray.getJSONObject(i).getString("InstructionalVideoId"));
                }
                try {
                    // A missing or non-numeric AccessibleInApp makes the video accessible, and
                    // only 0 turns access off.
                    video.setAccessibleInApp(jsonArray.getJSONObject(i).getInt("AccessibleInApp") != 0);
                } catch (Exception ignored) {
                    video.setAccessibleInApp(true);
                }

                JSONArray files = jsonArray.getJSONObject(i).getJSONArray("Files");
                Map<String, File> filesMap = new HashMap<>();
                for (int j = 0; j < files.length(); j++) {
                    File file = new File();
                    String fileId = files.getJSONObject(j).getString("VideoFileId");
                    file.setVideoFileId(fileId);
                    file.setAppId(files.getJSONObject(j).getString("AppId"));
                    file.setOriginalFilename(files.getJSONObject(j).getString("OriginalFilename"));
                    file.setVideoId(files.getJSONObject(j).getString("VideoId"));
                    file.setType(files.getJSONObject(j).getString("Type"));
                    // The file URL is read from the key "URL", whereas resources use "Url".
                    file.setUrl(files.getJSONObject(j).getString("URL"));
                    file.setSize(files.getJSONObject(j).getString("Size"));
                    // Files are keyed by VideoFileId, so a duplicate id keeps only the last file.
                    filesMap.put(fileId, file);
                }
                video.setFiles(filesMap);

                JSONArray chapters = jsonArray.getJSONObject(i).getJSONArray("Chapters");
                Map<String, Chapter> chaptersMap = new HashMap<>();
                for (int j = 0; j < chapters.length(); j++) {
                    Chapter chapter = new Chapter();
                    String chapterId = chapters.getJSONObject(j).getString("ChapterId");
                    chapter.setChapterId(chapterId);
                    chapter.setAppId(chapters.getJSONObject(j).getString("AppId"));
                    chapter.setVideoId(chapters.getJSONObject(j).getString("VideoId"));
                    chapter.setTitle(chapters.getJSONObject(j).getString("Title"));
                    chapter.setVideoEntryTime(chapters.getJSONObject(j).getString("VideoEntryTime"));
                    chapter.setPosition(chapters.getJSONObject(j).getString("Position"));
                    // Chapters are keyed by ChapterId, so the map does not keep the array order
                    // and duplicate ids collapse to the last one.
                    chaptersMap.put(chapterId, chapter);
                }
                video.setChapters(chaptersMap);

                JSONArray resources = jsonArray.getJSONObject(i).getJSONArray("Resources");
                List<Resource> resourcesList = new ArrayList<>();
                for (int j = 0; j < resources.length(); j++) {
                    Resource resource = new Resource();
                    resource.setAppId(resources.getJSONObject(j).getString("AppId"));
                    resource.setBuildVersion(resources.getJSONObject(j).getString("BuildVersion"));
                    resource.setOriginalUrl(resources.getJSONObject(j).getString("OriginalUrl"));
                    resource.setParentId(resources.getJSONObject(j).getString("ParentId"));
                    resource.setParentType(resources.getJSONObject(j).getString("ParentType"));
                    resource.setResourceId(resources.getJSONObject(j).getString("ResourceId"));
                    resource.setTitle(resources.getJSONObject(j).getString("Title"));
                    resource.setType(resources.getJSONObject(j).getString("Type"));
                    resource.setUrl(resources.getJSONObject(j).getString("Url"));
                    resourcesList.add(resource);
                }
                video.setResources(resourcesList);

                Iterator<String> jsonObjectKeys = jsonArray.getJSONObject(i).getJSONObject("Thumbnails").keys();
                Map<String, String> thumbnails = new HashMap<>();
                while (jsonObjectKeys.hasNext()) {
                    String key = jsonObjectKeys.next();
                    String valueThumbnail = jsonArray.getJSONObject(i).getJSONObject("Thumbnails").getString(key);
                    thumbnails.put(key, valueThumbnail);
                }
                video.setThumbnails(thumbnails);

                // Uses the same no-preview rule as tabs: "", "-1" and "0" are skipped. For each
                // other value, the video's own id is recorded, not the preview id.
                if (!video.getPreviewVideoId().equals("") && !video.getPreviewVideoId().equals("-1") && !video.getPreviewVideoId().equals("0")) {
                    previewVideoIds.add(video.getVideoId());
                }

                // optString yields "" when SourceDateUploaded is absent, so the handler gets an
                // empty string rather than the parse failing.
                String sourceDateUploaded = jsonArray.getJSONObject(i).optString("SourceDateUploaded");
                todayVideoHandler.setupTodayTabItem(video.getTag(), sourceDateUploaded, video);

                // The video is stored only after the handler call, and a repeated VideoId replaces
                // the earlier video.
                videos.put(videoId, video);
            }
            return new GettingVideoData(videos, previewVideoIds);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError volleyError, ObservableEmitter<GettingVideoData> emitter) {
        // Network failures reach the subscriber unchanged.
        emitter.onError(volleyError);
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONArray jsonArray, ObservableEmitter<GettingVideoData> emitter) {
        // Offline data goes through the same parse, so it must have the same JSON shape as online
        // data.
        GettingVideoData videoData = parseVideo(jsonArray);
        if (null != videoData)
            emitter.onNext(videoData);
        else emitter.onError(new NullPointerException("try/catch"));
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError volleyError, ObservableEmitter<GettingVideoData> emitter) {
        emitter.onError(volleyError);
    }

    @Override
    protected Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected String getNameCacheKey() {
        // The same literal "Videos" is used for both the cache key name and the tag.
        return "Videos";
    }

    @Override
    protected String getTag() {
        return "Videos";
    }
}
