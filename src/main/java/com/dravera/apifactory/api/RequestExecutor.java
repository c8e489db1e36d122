/*
 * Wraps a REST service interface in reactive calls that return typed entities. Most methods pick
 * an endpoint name with RequestMapper, call the matching restService method, subscribe on the IO
 * scheduler, and turn the JSON payload back into a string that JsonUtils parses into the requested
 * class. JsonUtils is built from the same Gson the constructor receives, so both sides share one
 * set of serialization rules. Login responses are rebuilt with a typed user, deletes of Deletable
 * entities become updates, and uploads are turned into multipart parts before they are sent.
 */
package com.dravera.apifactory.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dravera.android.androidframework.api.json.parsingutils.JsonUtils;
import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.api.utils.RequestMapper;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.apifactory.api.auth.AuthResponse;
import com.dravera.apifactory.api.auth.RefreshTokenRequest;
import com.dravera.apifactory.api.auth.RegisterResponse;
import com.dravera.apifactory.api.auth.SMSRegisterRequest;
import com.dravera.apifactory.api.auth.SMSRegisterResponse;
import com.dravera.apifactory.api.auth.UserCredentials;
import com.dravera.apifactory.api.scripts.UploadImageResponseEntity;
import com.dravera.apifactory.api.utils.RequestHeaderUtils;
import com.dravera.apifactory.api.utils.SimpleResponseClass;
import com.dravera.apifactory.interfaces.Deletable;
import com.dravera.apifactory.interfaces.IRequestExecutor;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RequestExecutor implements IRequestExecutor {
    private IRestService restService;
    private JsonUtils jsonUtils;
    private Gson gson;

    public RequestExecutor(IRestService restService, Gson gson) {
        this.restService = restService;
        this.gson = gson;
        // JsonUtils is created from the injected Gson so that parsing responses and building GET
        // parameters use the same configuration.
        jsonUtils = new JsonUtils(gson);
    }

    @Override
    public <E extends TableEntity> Flowable<AuthResponse<E>> loginOAuth2(Class<E> userClass, UserCredentials userCredentials) {
        // The conversion runs in map after the server answers, so a user payload that cannot be
        // parsed into userClass reaches the subscriber as an error.
        return restService.oauth2Observable(userCredentials)
                .map(authResponse -> convertLoginResponse(userClass, authResponse))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public <E extends TableEntity> Flowable<AuthResponse<E>> loginOAuth2Social(Class<E> userClass, UserCredentials userCredentials) {
        return restService.oauth2ObservableSocial(userCredentials)
                .map(authResponse -> convertLoginResponse(userClass, authResponse))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<SMSRegisterResponse> registerViaSMS(String phoneNumber) {
        // The bare phone number is wrapped in a request object so the service can send it as a
        // body.
        return restService.registerViaSMS(new SMSRegisterRequest(phoneNumber)).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<BaseResponse<RegisterResponse>> register(UserCredentials userCredentials) {
        return restService.register(userCredentials).subscribeOn(Schedulers.io());
    }

    @Override
    public <E extends TableEntity> Maybe<E> updateItemAsync(TableEntity tableEntity, Class<E> tClass) {
        // The table name comes from tClass, not from the entity's own class, while the id comes
        // from the entity. The response's data field is serialized back to a string and parsed
        // into tClass on the computation scheduler, so parsing stays off the IO threads.
        return restService.updateItem(RequestMapper.getTableNameByClass(tClass),
                tableEntity.getId(), tableEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(item -> jsonUtils.toObject(item.getData().toString(), tClass));
    }

    @Override
    public <E extends TableEntity> Maybe<E> createItemAsync(TableEntity tableEntity, Class<E> tClass) {
        return restService.addItem(RequestMapper.getTableNameByClass(tClass), tableEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(item -> jsonUtils.toObject(item.getData().toString(), tClass));
    }

    /**
     * Soft delete: the flag is set on the caller's own object before the update is sent, so it
     * stays true even if the request later fails. The Boolean emitted is the flag as the server
     * returned it, not the local one.
     */
    private Maybe<Boolean> deleteCachedItemAsync(TableEntity tableEntity, Class tClass) {
        ((Deletable) tableEntity).setDeleted(true);
        return updateItemAsync(tableEntity, tClass).map(result -> ((Deletable) result).isDeleted());
    }

    @Override
    public Maybe<Boolean> deleteItemAsync(TableEntity tableEntity, Class tClass) {
        // Deletable entities are soft-deleted through an update. Any other entity is removed on
        // the server, and any successful response maps to true. A failure arrives as an error,
        // never as false.
        if (tableEntity instanceof Deletable) {
            return deleteCachedItemAsync(tableEntity, tClass);
        }
        return restService.deleteItem(RequestMapper.getTableNameByClass(tClass), tableEntity.getId())
                .subscribeOn(Schedulers.io())
                .map(item -> true);
    }

    @Override
    public <T extends TableEntity> Flowable<List<T>> getItemsAsync(Class<T> tClass) {
        // Delegates with an empty query, so the whole table is requested without filters.
        return getItemsAsync(tClass, RequestQuery.builder().build());
    }

    @Override
    public <T extends TableEntity> Flowable<T> requestAndGetResponse(Class<T> tClass, ScriptEntity scriptEntity) {
        // The response element is the item itself with no data wrapper, so it is parsed directly;
        // the table calls instead unwrap getData first.
        return restService.requestScriptAndGetItem(RequestMapper.getScriptNameByClass(scriptEntity), scriptEntity)
                .subscribeOn(Schedulers.io()).map(JsonElement::toString).map(it -> jsonUtils.toObject(it, tClass));
    }

    @Override
    public <T extends TableEntity> Flowable<T> requestAndGetResponse(String endpoint, Class<T> tClass, ScriptEntity scriptEntity) {
        // Same as the overload above, but the caller names the endpoint instead of having it
        // derived from the script entity.
        return restService.requestScriptAndGetItem(endpoint, scriptEntity)
                .subscribeOn(Schedulers.io()).map(JsonElement::toString).map(it -> jsonUtils.toObject(it, tClass));
    }

    @Override
    public <T extends TableEntity> Flowable<List<T>> requestScriptWithResponse(ScriptEntity scriptEntity, Class<T> tClass) {
        return restService.requestScriptWithResponse(RequestMapper.getScriptNameByClass(scriptEntity), scriptEntity)
                .subscribeOn(Schedulers.io()).map(JsonArray::toString).map(it -> jsonUtils.toList(it, tClass));
    }

    @Override
    public <T extends TableEntity> Flowable<List<T>> requestGetScriptWithResponse(ScriptEntity scriptEntity, Class<T> tClass) {
        // A GET has no body: the script's fields (e.g. a timestamp) go as query parameters.
        JsonObject fields = gson.toJsonTree(scriptEntity).getAsJsonObject();
        // Each field value goes through getAsString. A nested object or array field therefore
        // throws here, before any request is built. HashMap gives the parameters no fixed order.
        Map<String, String> params = new HashMap<>();
        for (String name : fields.keySet()) {
            params.put(name, fields.get(name).getAsString());
        }
        return restService.requestGetScriptWithResponse(RequestMapper.getScriptNameByClass(scriptEntity), params)
                .subscribeOn(Schedulers.io()).map(JsonArray::toString).map(it -> jsonUtils.toList(it, tClass));
    }

    @Override
    public Flowable<Boolean> checkScript(ScriptEntity scriptEntity) {
        // The endpoint name comes from getTableNameByClass on the script's class, unlike the other
        // script calls, which use getScriptNameByClass. Any successful response is reduced to
        // true.
        return restService.requestScript(RequestMapper.getTableNameByClass(scriptEntity.getClass()), scriptEntity)
                .subscribeOn(Schedulers.io()).map(it -> true);
    }

    @Override
    public <T extends TableEntity> Flowable<List<T>> getItemsAsync(Class<T> tClass, RequestQuery requestQuery) {
        // The query's parameters are passed as they are. The list sits under the response's data
        // field and is unwrapped before parsing.
        return restService.getItems(RequestMapper.getTableNameByClass(tClass), requestQuery.getQuery())
                .subscribeOn(Schedulers.io()).map(it -> it.getData().toString()).map(it -> jsonUtils.toList(it, tClass));
    }

    @Override
    public <T extends TableEntity, S extends ScriptEntity> Flowable<List<T>> getItemsScript(Class<T> tClass, RequestQuery requestQuery) {
        // The script endpoint returns a bare JSON array, so there is no getData step.
        return restService.getItemsScript(RequestMapper.getTableNameByClass(tClass), requestQuery.getQuery())
                .subscribeOn(Schedulers.io()).map(JsonArray::toString).map(it -> jsonUtils.toList(it, tClass));
    }

    @Override
    public <T extends TableEntity, S extends ScriptEntity> Flowable<List<T>> postAndGetItemsScript(Class<T> tClass, S scriptEntity) {
        // Uses an empty query, so only the script body shapes the result.
        return postAndGetItemsScript(tClass, RequestQuery.builder().build(), scriptEntity);
    }

    @Override
    public <T extends TableEntity, S extends ScriptEntity> Flowable<List<T>> postAndGetItemsScript(Class<T> tClass, RequestQuery requestQuery, S scriptEntity) {
        return restService.postAndGetItemsScript(RequestMapper.getScriptNameByClass(scriptEntity), requestQuery.getQuery(), scriptEntity)
                .subscribeOn(Schedulers.io()).map(JsonArray::toString).map(it -> jsonUtils.toList(it, tClass));
    }

    @Override
    public <T extends TableEntity> Flowable<T> getItemScript(Class<T> tClass, RequestQuery requestQuery) {
        // Returns a single item parsed from the bare JSON element the script endpoint returns.
        return restService.getItemScript(RequestMapper.getTableNameByClass(tClass), requestQuery.getQuery())
                .subscribeOn(Schedulers.io()).map(JsonElement::toString).map(it -> jsonUtils.toObject(it, tClass));
    }

    @Override
    public <T extends TableEntity> Flowable<List<T>> getItemsAsync(Class<T> tClass, TableEntity tableEntity, RequestQuery requestQuery) {
        // Fetches items nested under the given entity's id in the tClass table.
        return restService.getItemsById(RequestMapper.getTableNameByClass(tClass), tableEntity.getId(), requestQuery.getQuery())
                .subscribeOn(Schedulers.io()).map(it -> it.getData().toString()).map(it -> jsonUtils.toList(it, tClass));
    }

    @Override
    public <T extends TableEntity> List<T> getItemsSync(Class<T> tClass) {
        // The endpoint name here is built differently from the async calls: every occurrence of
        // "Entity" is removed from the simple class name, so UserEntity becomes User. The call
        // blocks the current thread until the server answers.
        Call<BaseResponse<JsonArray>> call = restService.getItemsSync(tClass.getSimpleName().replace("Entity", ""));
        Response<BaseResponse<JsonArray>> response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null means the network call threw or the server answered with a non-2xx status. An empty
        // server list still yields an empty list, not null.
        if (response == null || !response.isSuccessful()) {
            return null;
        } else {
            BaseResponse<JsonArray> result = response.body();
            return jsonUtils.toList(result.getData().toString(), tClass);
        }
    }

    @Override
    public <T extends TableEntity> Flowable<List<T>> getItemsAsync(Class<T> tClass, String entityId, RequestQuery requestQuery) {
        // Like the entity overload, but the caller passes the parent id directly as a string.
        return restService.getItems(RequestMapper.getTableNameByClass(tClass), entityId, requestQuery.getQuery())
                .subscribeOn(Schedulers.io()).map(it -> it.getData().toString()).map(it -> jsonUtils.toList(it, tClass));
    }

    @Override
    public Flowable<JSONObject> loadFile(String link) {
        // The whole body is read into one string and parsed as a JSONObject. A body that is not a
        // JSON object makes the Flowable fail.
        return restService.downloadFile(link).map(response -> new JSONObject(response.string())).subscribeOn(Schedulers.io());
    }

    @Override
    public <T> Flowable<T> updatePhoto(Class<T> type, InputStream inputStream) {
        MultipartBody.Part part;
        try {
            part = createMultiPart("avatar", inputStream);
        } catch (RuntimeException e) {
            // createMultiPart wraps every failure in a RuntimeException, so unwrapping the cause
            // gives the subscriber the original exception, such as an IOException from reading the
            // stream.
            return Flowable.error(e.getCause());
        }
        // The server's data field is parsed into the caller's type, which need not be a
        // TableEntity.
        return restService.updateAvatar(part)
                .subscribeOn(Schedulers.io())
                .map(response -> jsonUtils.toObject(response.getData().toString(), type));
    }

    /**
     * Reads the whole stream into memory in 16 KB chunks. The stream is read to its end but not
     * closed here. The form field is always "image" and the name argument becomes the filename.
     * Any exception is printed and rethrown wrapped in a RuntimeException.
     */
    private MultipartBody.Part createMultiPart(String name, InputStream inputStream) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[16384]; // 16 KB

            int nRead;
            // read returns how many bytes it filled, which may be fewer than 16384, and -1 at end
            // of stream. Only nRead bytes are copied each time.
            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();
            // The body carries the multipart/form-data media type, and the in-memory bytes become
            // its content.
            return MultipartBody.Part.createFormData("image", name,
                    RequestBody.create(MediaType.parse("multipart/form-data"), buffer.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public Flowable<List<UploadImageResponseEntity>> uploadFileAsync(ScriptEntity scriptEntity, List<Uri> files) {
        // All parts are built on the calling thread before anything is subscribed. Each Uri's path
        // is treated as a local file path.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Uri file : files) {
            parts.add(createMultiPart(new File(file.getPath())));
        }
        // flatMap sends the uploads concurrently, so the collected list follows completion order,
        // not the order of files. One failed upload fails the whole result. An empty files list
        // emits an empty list.
        return Flowable.fromIterable(parts).flatMap(file -> restService.uploadPhotos(RequestMapper.getScriptNameByClass(scriptEntity), file))
                .map(item -> jsonUtils.toObject(item.getData().toString(), UploadImageResponseEntity.class))
                .toList().toFlowable().subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
    }


    private MultipartBody.Part createMultiPart(File file) {
        // The file is read by OkHttp when the request body is written, not here, so it must still
        // exist at send time.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData("image", file.getName(), fileRequestBody);
    }

    @Override
    public Flowable<Void> logout() {
        // The current OAuth2 authorization header from RequestHeaderUtils is attached to the
        // logout request.
        return restService.logout(RequestHeaderUtils.getOAuth2Authorization()).subscribeOn(Schedulers.io());
    }

    @Override
    public Call<AuthResponse.Token> refreshToken(RefreshTokenRequest refreshTokenRequest) {
        // Returns an unexecuted Call. The caller chooses whether to run it synchronously or
        // enqueue it, and no scheduler applies.
        return restService.refreshToken(RequestHeaderUtils.getOAuth2Authorization(), refreshTokenRequest);
    }

    /**
     * The token is copied unchanged, and only the raw user JSON is converted into userClass, so
     * the result's type matches the caller's user entity.
     */
    private <E extends TableEntity> AuthResponse<E> convertLoginResponse(Class<E> userClass, AuthResponse<JsonObject> oAuthResponse) {
        AuthResponse<E> result = new AuthResponse<>();
        result.setToken(oAuthResponse.getToken());
        E user = jsonUtils.toObject(oAuthResponse.getData().toString(), userClass);
        result.setData(user);
        return result;
    }

    @Override
    public Flowable<List<CommonSubscriptionResponse>> getCommonSubscription() {
        // Passes the service result through, moving only the subscription onto the IO scheduler.
        return restService.getCommonSubscription().subscribeOn(Schedulers.io());
    }

    @Override public Flowable<CommonSubscriptionsResponseClass> getPurchase(Integer id){
        return restService.getPurchase(id)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<SimpleResponseClass> cancel_purchase(Integer id) {
        // No subscribeOn is applied here or in startDemo, so the request runs on whatever
        // scheduler the subscriber provides.
        return restService.cancel_purchase(id);
    }

    @Override
    public Flowable<SimpleResponseClass> startDemo(Integer id) {
        return restService.startDemo(id);
    }
}
