package com.dalvidor.wallpaper;

/**
 * A ringtone row. Gson stores it in the ringtone favourites, so the field names are the stored
 * JSON keys; music is the full audio URL.
 */
public class Ringtones {

    private String name;
    private int id;
    private boolean fav;
    private String music;
    private String duration;
    private boolean play;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
