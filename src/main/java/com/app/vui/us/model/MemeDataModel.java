/*
 * A plain serializable holder for one item's id, title, big and thumbnail image addresses and
 * description. Each field is filled by its own setter and stays null, or 0 for id, until that
 * setter runs.
 */
package com.app.vui.us.model;

import java.io.Serializable;

/**
 * Serializable, so a whole instance can be written out or passed between components while every
 * field stays serializable, as int and String are.
 */
public class MemeDataModel implements Serializable {

    private int id;
    private String title;
    private String img_big;
    private String img_thumb;
    private String description;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg_big(String img_big) {
        this.img_big = img_big;
    }

    public String getImg_thumb() {
        return img_thumb;
    }

    public void setImg_thumb(String img_thumb) {
        this.img_thumb = img_thumb;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
