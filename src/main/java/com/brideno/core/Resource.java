/*
 * Holds one attached file as set through its setters; getFullUrl hands the stored url to
 * LVATabUtilities.getUrlPDF to get an address the app can open.
 */
package com.brideno.core;

/**
 * A file attached to a tab or a video (pdf, image, epub, docx, mp3, zip ...).
 */
public class Resource {
    private String appId;
    private String buildVersion;
    private String originalUrl;
    private String parentId;
    private String parentType;
    private String resourceId;
    private String title;
    private String type;
    /**
     * Either an absolute address or a bare name; getFullUrl resolves the latter.
     */
    private String url;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The absolute URL of the file. */
    public String getFullUrl() {
        return LVATabUtilities.getUrlPDF(url);
    }
}
