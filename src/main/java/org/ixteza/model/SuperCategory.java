package org.ixteza.model;

/**
 * A group of categories, shown as a header in the category list.
 */
public class SuperCategory {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
