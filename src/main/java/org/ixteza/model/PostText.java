package org.ixteza.model;

/**
 * What the reader shows of a post: title, base64 thumbnail and HTML text.
 */
public class PostText {

    private String title;
    private String miniatura;
    private String testo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMiniatura() {
        return miniatura;
    }

    public void setMiniatura(String miniatura) {
        this.miniatura = miniatura;
    }

    public String getTesto() {
        return testo;
    }

    public void setTesto(String testo) {
        this.testo = testo;
    }
}
