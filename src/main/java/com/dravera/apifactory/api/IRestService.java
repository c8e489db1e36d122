/*
 * A Retrofit interface for the backend. It covers generic table reads and writes under db/, named
 * server scripts under script/, auth calls, file download and purchase calls. Most methods return
 * RxJava Flowable. The table writes return Maybe. getItemsSync and refreshToken return a Call that
 * the caller executes or enqueues itself. Retrofit resolves the relative paths against the base
 * URL set where it is built.
 */
package com.dravera.apifactory.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dravera.apifactory.api.auth.AuthResponse;
import com.dravera.apifactory.api.auth.RefreshTokenRequest;
import com.dravera.apifactory.api.auth.RegisterResponse;
import com.dravera.apifactory.api.auth.SMSRegisterRequest;
import com.dravera.apifactory.api.auth.SMSRegisterResponse;
import com.dravera.apifactory.api.auth.UserCredentials;
import com.dravera.apifactory.api.utils.SimpleResponseClass;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface IRestService {

    // *********************************CORE****************************** //

    String GRANT_TYPE = "password";

    String MEDIA_TYPE = "multipart/form-data";

    /**
     * Sends a single part. The overload further down sends a list of parts to the same path.
     */
    @Multipart
    @POST("script/{script_name}")
    Flowable<BaseResponse<JsonObject>> uploadPhotos(@Path("script_name") String script_name, @Part MultipartBody.Part photos);

    /**
     * This path has no db/ prefix, unlike the other table calls. By default Retrofit encodes path
     * values, so a slash inside id is sent as %2F.
     */
    @GET("{table_name}/{id}")
    Flowable<BaseResponse<JsonArray>> getItemsById(@Path("table_name") String table_name, @Path("id") String id, @QueryMap Map<String, String> params);

    /**
     * The query key is sent literally as updatedAt[$gt]. Retrofit drops a query parameter whose
     * value is null, so a null date gives an unfiltered request plus the map entries.
     */
    @GET("db/{table_name}")
    Flowable<BaseResponse<JsonArray>> getItems(@Path("table_name") String table_name, @Query("updatedAt[$gt]") String date, @QueryMap Map<String, String> params);

    @Multipart
    @POST("script/image_factory_start")
    Flowable<BaseResponse<JsonObject>> updateAvatar(@Part MultipartBody.Part photos);

    /**
     * The credentials are serialized as the JSON body by the converter configured on Retrofit.
     */
    @POST("script/login_mobile")
    Flowable<AuthResponse<JsonObject>> oauth2Observable(@Body UserCredentials user);

    @POST("script/login_mobile_social")
    Flowable<AuthResponse<JsonObject>> oauth2ObservableSocial(@Body UserCredentials user);

    @POST("script/reg_mobile")
    Flowable<BaseResponse<RegisterResponse>> register(@Body UserCredentials user);

    // *********************************CORE****************************** //

    @POST("auth/register/sms")
    Flowable<SMSRegisterResponse> registerViaSMS(@Body SMSRegisterRequest smsRegisterRequest);

    /**
     * The header value is sent as given, so the caller includes any scheme prefix.
     */
    @POST("auth/logout")
    Flowable<Void> logout(@Header("Authorization") String accessToken);

    @Multipart
    @POST("script/{script_name}")
    Flowable<BaseResponse<JsonObject>> uploadPhotos(@Path("script_name") String script_name, @Part List<MultipartBody.Part> photos);

    /**
     * Returns a Call instead of a stream, so callers can run it synchronously with execute().
     */
    @GET("db/{table_name}")
    Call<BaseResponse<JsonArray>> getItemsSync(@Path("table_name") String table_name);

    @GET("script/{script_name}")
    Flowable<JsonObject> getItemScript(@Path("script_name") String script_name, @QueryMap Map<String, String> params);

    @GET("script/{script_name}")
    Flowable<JsonArray> getItemsScript(@Path("script_name") String script_name, @QueryMap Map<String, String> params);

    /**
     * Sends both the query map and a body to the same script.
     */
    @POST("script/{script_name}")
    Flowable<JsonArray> postAndGetItemsScript(@Path("script_name") String script_name, @QueryMap Map<String, String> params, @Body Object item);

    @POST("script/{script_name}")
    Flowable<JsonArray> requestScriptWithResponse(@Path("script_name") String script_name, @Body Object request);

    /**
     * Despite the parameter name, the request goes to db/, not script/.
     */
    @GET("db/{script_name}")
    Flowable<JsonArray> requestGetScriptWithResponse(@Path("script_name") String script_name, @QueryMap Map<String, String> params);

    @POST("script/{script_name}")
    Flowable<JsonObject> requestScriptAndGetItem(@Path("script_name") String script_name, @Body Object request);


    /**
     * Uses a raw BaseResponse, so data comes back as whatever Gson picks for an untyped value.
     */
    @POST("script/{script_name}")
    Flowable<BaseResponse> requestScript(@Path("script_name") String script_name, @Body Object request);



    /**
     * Overloads are told apart by arity and parameter type: no filter, a date filter, or a query
     * map.
     */
    @GET("db/{table_name}")
    Flowable<BaseResponse<JsonArray>> getItems(@Path("table_name") String table_name);

    @GET("db/{table_name}")
    Flowable<BaseResponse<JsonArray>> getItems(@Path("table_name") String table_name, @Query("updatedAt[$gt]") String date);

    @GET("db/{table_name}")
    Flowable<BaseResponse<JsonArray>> getItems(@Path("table_name") String table_name, @QueryMap Map<String, String> params);

    @GET("db/{table_name}/{id}")
    Flowable<BaseResponse<JsonObject>> getItem(@Path("table_name") String table_name, @Path("id") String id);


    @POST("db/{table_name}")
    Maybe<BaseResponse<JsonObject>> addItem(@Path("table_name") String table_name, @Body Object object);

    /**
     * Returns the raw body. OkHttp requires a ResponseBody to be closed after it is read.
     */
    @DELETE("db/{table_name}/{id}")
    Maybe<ResponseBody> deleteItem(@Path("table_name") String table_name, @Path("id") String id);

    @PUT("db/{table_name}/{id}")
    Maybe<BaseResponse<JsonObject>> updateItem(@Path("table_name") String table_name, @Path("id") String id, @Body Object object);

    /**
     * Uses the full URL given if it is absolute, otherwise resolves it against the base URL.
     */
    @GET
    Flowable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * A synchronous Call, so a token refresh can run inline on the calling thread.
     */
    @POST("auth/refresh")
    Call<AuthResponse.Token> refreshToken(@Header("Authorization") String accessToken, @Body RefreshTokenRequest refreshBody);

    /**
     * The query string is fixed in the annotation, so every call sends platform=android.
     */
    @GET("script/purchase/global?platform=android")
    Flowable<List<CommonSubscriptionResponse>> getCommonSubscription();

        /**
         * iap_id goes as a query parameter on a POST with no body, and a null iap_id leaves it
         * out. The two calls below use the same shape.
         */
        @POST("script/purchase/create")
    Flowable<CommonSubscriptionsResponseClass> getPurchase(@Query("iap_id")Integer iap_id);

    @POST("script/purchase/demo")
    Flowable<SimpleResponseClass> startDemo(@Query("iap_id")Integer iap_id);

    @POST("script/purchase/cancel")
    Flowable<SimpleResponseClass> cancel_purchase(@Query("iap_id")Integer iap_id);

}
