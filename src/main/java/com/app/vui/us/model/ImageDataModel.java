/*
 * Holds one feed entry: its id, pixel width and height, image link, title, comment, view and like
 * counts kept as strings, a YouTube clip id, a Facebook id, a content link and a flag for whether
 * the entry is an image. It is a plain mutable bean: each field starts at the Java default (0,
 * null or false) and changes only through its setter, which stores the value with no check or
 * conversion.
 */
package com.app.vui.us.model;

public class ImageDataModel {

    private int id;
    private int width;
    private int height;
    private String linkOfImage;
    /**
     * Capitalised field; getTitle and setTitle map it to the bean property "title".
     */
    private String Title;
    private String numberOfComment;
    private String idYoutubeClip;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getNumberOfLike() {
        return numberOfLike;
    }

    public void setNumberOfLike(String numberOfLike) {
        this.numberOfLike = numberOfLike;
    }

    public String getNumberOfViews() {
        return numberOfViews;
    }

    public void setNumberOfViews(String numberOfViews) {
        this.numberOfViews = numberOfViews;
    }

    /**
     * The counts stay strings, so a value such as "1.2k" is kept exactly as given and never parsed
     * as a number.
     */
    private String numberOfViews ;
    private String numberOfLike ;

    private String idOfFacebook ;

    public String getLinkOfContent() {
        return linkOfContent;
    }

    public void setLinkOfContent(String linkOfContent) {
        this.linkOfContent = linkOfContent;
    }

    private String linkOfContent ;

    private boolean isImage ;

    public String getLinkOfImage() {
        return linkOfImage;
    }

    public void setLinkOfImage(String linkOfImage) {
        this.linkOfImage = linkOfImage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdOfFacebook() {
        return idOfFacebook;
    }

    public void setIdOfFacebook(String idOfFacebook) {
        this.idOfFacebook = idOfFacebook;
    }

    public boolean isImage() {
        return isImage;
    }

    /**
     * Named setImage, so together with isImage() it forms the boolean bean property "image".
     */
    public void setImage(boolean isImage) {
        this.isImage = isImage;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getNumberOfComment() {
        return numberOfComment;
    }

    public void setNumberOfComment(String numberOfComment) {
        this.numberOfComment = numberOfComment;
    }

    public String getIdYoutubeClip() {
        return idYoutubeClip;
    }

    public void setIdYoutubeClip(String idYoutubeClip) {
        this.idYoutubeClip = idYoutubeClip;
    }
}
