/*
 * Retrofit interface: the two POST methods put every argument in the query string and return Call
 * objects parsed into JdUserInfo and JdAppUpdateInfo, while upload sends multipart parts and
 * returns an RxJava Observable of the raw body.
 */
package com.dalvotia.app.api.user;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface MyjdService {

    /**
     * 获取用户信息
     *
     * @param token 凭证
     * @param key   appkey
     * @return 用户信息
     */
    @POST("user/getjduserinfobytoken")
    Call<JdUserInfo> getJdUserInfo(@Query("token") String token, @Query("appkey") String key, @Query("appId") String appId);

    /**
     * 获取app更新信息
     */
    @POST("version/getServerVersion")
    Call<JdAppUpdateInfo> getUpdateInfo(@Query("vercode") int code,@Query("appId") String appId);

    @Multipart
    @POST("http://images.example/app/uploadImages")
    Observable<ResponseBody> upload(@Part List<MultipartBody.Part> file);


}
