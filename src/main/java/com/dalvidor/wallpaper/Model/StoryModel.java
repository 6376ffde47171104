package com.dalvidor.wallpaper.Model;

/**
 * A wallpaper or a wallpaper category. Gson stores it in the wallpaper favourites, so the field
 * names are the stored JSON keys.
 */
public class StoryModel {

    private String name;
    private String image;
    private String id;
    private Boolean fave;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getFave() {
        return fave;
    }

    public void setFave(Boolean fave) {
        this.fave = fave;
    }
}
