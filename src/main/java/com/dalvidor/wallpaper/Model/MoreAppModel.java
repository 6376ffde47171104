package com.dalvidor.wallpaper.Model;

/**
 * One entry of "moreApp" in the more-apps answer; Gson fills the fields by their JSON keys.
 */
public class MoreAppModel {

    private String name;
    private String logo;
    private String url;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }
}
