/*
 * Data holder, mapped by Firebase, for one listing picture: the uploader's uid, the entry's name
 * and its download URL. MorePhotos reads it to draw the picture and to decide whether it may be
 * removed.
 */
package com.zenvovex.collegesublet.models;

/**
 * A picture of a listing, stored at gallery/&lt;subletId&gt;/&lt;imgName&gt;.
 */
public class Gallery {

    private String userId;
    /**
     * MorePhotos uses this value as the child key when it deletes the gallery entry.
     */
    private String imgName;
    /**
     * MorePhotos compares this URL with the listing's main image URL and resolves it to a Storage
     * object for deletion.
     */
    private String imageUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
