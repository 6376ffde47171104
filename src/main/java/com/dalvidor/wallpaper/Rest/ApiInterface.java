/*
 * Retrofit service declaring two POST calls that each send key and Authorization headers and
 * return an untyped body.
 */
package com.dalvidor.wallpaper.Rest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface{

    @POST("FilterForTikTok/filterfortiktok_new.php")
    Call<Object> getAllSticker(@Header("key") String key, @Header("Authorization") String value);



    @FormUrlEncoded
    @POST("App/api/")
    Call<Object> getAll(@Field("appname") String appname, @Header("key") String key, @Header("Authorization") String value);

}
