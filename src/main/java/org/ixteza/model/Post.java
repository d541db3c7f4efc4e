package org.ixteza.model;

import java.util.Date;

/**
 * An article as listed and as stored: the title, thumbnail and text of a PostText, with its id
 * and dates. The text is set only when the post is saved.
 */
public class Post extends PostText {

    private String id;
    private Date publishingDate;
    private Date updatingDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getPublishingDate() {
        return publishingDate;
    }

    public void setPublishingDate(Date publishingDate) {
        this.publishingDate = publishingDate;
    }

    public Date getUpdatingDate() {
        return updatingDate;
    }

    public void setUpdatingDate(Date updatingDate) {
        this.updatingDate = updatingDate;
    }
}
