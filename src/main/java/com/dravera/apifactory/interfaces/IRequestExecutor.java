/*
 * Declares the remote operations that BaseModel delegates to: creating, updating, deleting and
 * fetching entities, login and registration, script calls, file upload and purchases. Nearly every
 * call returns an RxJava Flowable or Maybe, and BaseModel chains local database writes and
 * main-thread delivery onto what they emit. refreshToken returns a Retrofit Call and getItemsSync
 * returns a plain list, so those two are not reactive.
 */
package com.dravera.apifactory.interfaces;

import android.net.Uri;

import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.apifactory.api.BaseResponse;
import com.dravera.apifactory.api.CommonSubscriptionResponse;
import com.dravera.apifactory.api.CommonSubscriptionsResponseClass;
import com.dravera.apifactory.api.auth.AuthResponse;
import com.dravera.apifactory.api.auth.RefreshTokenRequest;
import com.dravera.apifactory.api.auth.RegisterResponse;
import com.dravera.apifactory.api.auth.SMSRegisterResponse;
import com.dravera.apifactory.api.auth.UserCredentials;
import com.dravera.apifactory.api.scripts.UploadImageResponseEntity;
import com.dravera.apifactory.api.utils.SimpleResponseClass;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Query;

/**
 * The Class arguments name the entity type each result is typed to. In BaseModel the timestamp
 * overload of getItemsAsync receives the value read from databaseProvider.getTimeStamp for that
 * class, and its results may include Deletable entities with the flag set, which BaseModel removes
 * from the list and deletes locally.
 */
public interface IRequestExecutor {
    /**
     * Emits whether the server-side delete succeeded; BaseModel deletes the local row only when
     * this emits true.
     */
    Maybe<Boolean> deleteItemAsync(TableEntity entity, Class clazz);

    <E extends TableEntity> Maybe<E> createItemAsync(TableEntity entity, Class<E> clazz);

    <E extends TableEntity> Maybe<E> updateItemAsync(TableEntity entity, Class<E> clazz);

    <E extends TableEntity> Flowable<AuthResponse<E>> loginOAuth2(Class<E> clazz,
                                                                  UserCredentials credentials);

    <E extends TableEntity> Flowable<AuthResponse<E>> loginOAuth2Social(Class<E> clazz,
                                                                        UserCredentials credentials);

    /**
     * BaseModel.register maps every emitted response to true, so only an error signal reaches its
     * callers as a failure.
     */
    Flowable<BaseResponse<RegisterResponse>> register(UserCredentials credentials);

    Flowable<SimpleResponseClass> startDemo(@Query("iap_id") Integer iap_id);

    /**
     * BaseModel.registerViaSMS stores the id from the emitted response as the user id.
     */
    Flowable<SMSRegisterResponse> registerViaSMS(String telephone);

    Flowable<Void> logout();

    <T extends TableEntity> Flowable<List<T>> getItemsAsync(Class<T> modelClass);

    <T extends TableEntity> Flowable<List<T>> getItemsAsync(Class<T> modelClass,
                                                            String timestamp,
                                                            RequestQuery requestQuery);

    <T extends TableEntity> Flowable<List<T>> getItemsAsync(Class<T> modelClass,
                                                            RequestQuery requestQuery);

    <T extends TableEntity> Flowable<List<T>> getItemsAsync(Class<T> modelClass,
                                                            TableEntity model,
                                                            RequestQuery requestQuery);

    <T extends TableEntity> List<T> getItemsSync(Class<T> modelClass);

    <T extends TableEntity> Flowable<T> requestAndGetResponse(Class<T> clazz,
                                                              ScriptEntity script);

    <T extends TableEntity> Flowable<T> requestAndGetResponse(String name,
                                                              Class<T> clazz,
                                                              ScriptEntity script);

    <T extends TableEntity> Flowable<List<T>> requestScriptWithResponse(ScriptEntity script,
                                                                        Class<T> clazz);

    /**
     * BaseModel.executeScript passes this result on unchanged, only moving its delivery to the
     * Android main thread.
     */
    Flowable<Boolean> checkScript(ScriptEntity script);

    <T extends TableEntity> Flowable<List<T>> requestGetScriptWithResponse(ScriptEntity script,
                                                                           Class<T> clazz);

    /**
     * Unlike the other calls this returns a Retrofit Call, which the caller runs itself, either
     * synchronously with execute() or asynchronously with enqueue().
     */
    Call<AuthResponse.Token> refreshToken(RefreshTokenRequest body);

    <T> Flowable<T> updatePhoto(Class<T> clazz, InputStream inputStream);

    <T extends TableEntity, S extends ScriptEntity> Flowable<List<T>>
    getItemsScript(Class<T> modelClass, RequestQuery requestQuery);

    <T extends TableEntity, S extends ScriptEntity> Flowable<List<T>>
    postAndGetItemsScript(Class<T> modelClass, RequestQuery requestQuery, S scriptEntity);

    <T extends TableEntity, S extends ScriptEntity> Flowable<List<T>>
    postAndGetItemsScript(Class<T> modelClass, S scriptEntity);

    <T extends TableEntity> Flowable<T> getItemScript(Class<T> modelClass, RequestQuery requestQuery);

    /**
     * Takes the script entity alongside the content Uris of the files and emits lists of upload
     * result entities.
     */
    Flowable<List<UploadImageResponseEntity>> uploadFileAsync(ScriptEntity entity, List<Uri> files);

    Flowable<JSONObject> loadFile(String remoteUrl);

    Flowable<CommonSubscriptionsResponseClass> getPurchase(@Query("iap_id") Integer iap_id);

    Flowable<List<CommonSubscriptionResponse>> getCommonSubscription();

    Flowable<SimpleResponseClass> cancel_purchase(@Query("iap_id") Integer iap_id);
}
