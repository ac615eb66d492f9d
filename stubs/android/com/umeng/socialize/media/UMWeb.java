/*
 * Stand-in for the share and social sign-in SDK's web page (an outside service, not served): keeps
 * the url, title, thumbnail and description it is given.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private final String mUrl;
    private String mTitle;
    private UMImage mThumb;
    private String mDescription;

    public UMWeb(String url) {
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
