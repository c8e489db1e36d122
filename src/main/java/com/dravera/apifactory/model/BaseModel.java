/*
 * Base for app models that pair the injected remote request executor with a local database cache,
 * token storage and shared preferences. Typical reads first emit what the database already holds,
 * then fetch from the server, write the results into the database and emit a fresh database read,
 * so subscribers can receive more than one list. Writes go to the server first and are mirrored
 * locally only after the server returns. Login stores the access and refresh tokens and the user
 * id and replaces the stored user entity, while logout clears the tokens and that entity.
 */
package com.dravera.apifactory.model;

import android.content.Context;
import android.text.TextUtils;

import com.dravera.android.androidframework.api.annotations.NoTimestamp;
import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.api.token.TokenManager;
import com.dravera.android.androidframework.cache.CacheProvider;
import com.dravera.android.androidframework.cache.GlobalTimeCacheProvider;
import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.android.androidframework.db.query.EmptyQueryDecorator;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.model.base.Model;
import com.dravera.android.androidframework.usecase.UseCase;
import com.dravera.android.androidframework.util.timeutils.TimeUtils;
import com.dravera.apifactory.ApplicationData;
import com.dravera.apifactory.api.auth.AuthResponse;
import com.dravera.apifactory.api.auth.SocialNetworkType;
import com.dravera.apifactory.api.auth.UserCredentials;
import com.dravera.apifactory.injection.Injectors;
import com.dravera.apifactory.interfaces.Deletable;
import com.dravera.apifactory.interfaces.IRequestExecutor;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BaseModel implements Model {

    @Inject
    protected IRequestExecutor requestExecutor;

    @Inject
    protected SharedPref sharedPref;

    @Inject
    protected TokenManager tokenManager;

    @Inject
    protected Context context;

    @Inject
    public DatabaseProvider databaseProvider;

    /**
     * Not injected: built in the constructor from databaseProvider, and decides in
     * getFromExpireCash whether the server must be asked again.
     */
    protected CacheProvider cacheProvider;

    public DatabaseProvider getDatabaseProvider() {
        return databaseProvider;
    }

    public SharedPref getSharedPref() {
        return sharedPref;
    }

    public BaseModel() {
        // Injection must come first, because the next line builds the cache provider from
        // databaseProvider, which is null until injected.
        Injectors.get(ApplicationData.getInstance().getAppContext()).inject(this);
        // The expiry argument works out to 60 * 1000 = 60000.
        cacheProvider = new GlobalTimeCacheProvider(databaseProvider, 60*1000L);
    }

    /**
     * Sends the update to the server and saves the returned entity locally. If the local save
     * reports false, the Maybe completes empty, so callers see no item even though the server
     * accepted the change.
     */
    protected Maybe<? extends TableEntity> updateItemAsync(TableEntity item) {
        return requestExecutor
                .updateItemAsync(item, item.getClass())
                .flatMap(entity -> {
                    if (databaseProvider.saveItem(entity)) {
                        return Maybe.just(entity);
                    } else {
                        return Maybe.empty();
                    }
                });
    }

    /**
     * Same flow as updateItemAsync, but for creation; the emitted entity is the server's returned
     * copy, not the argument.
     */
    protected Maybe<? extends TableEntity> createItemAsync(TableEntity item) {
        return requestExecutor
                .createItemAsync(item, item.getClass())
                .flatMap(entity -> {
                    if (databaseProvider.saveItem(entity)) {
                        return Maybe.just(entity);
                    } else {
                        return Maybe.empty();
                    }
                });
    }

    protected Maybe<Boolean> deleteItemAsync(TableEntity item) {
        // The && short-circuits, so the local row is deleted only after the server reports true; a
        // false from the server emits false and leaves the row in place.
        return requestExecutor
                .deleteItemAsync(item, item.getClass())
                .map(deleted -> deleted && databaseProvider.deleteItem(item));
    }

    /**
     * Picks the source by cache age. When the cache provider reports this class and use case as
     * expired, rows matching the use case's query decorator are replaced by the server list;
     * otherwise the database alone is read.
     */
    public <E extends TableEntity> Flowable<List<E>> getFromExpireCash(Class<E> clazz, UseCase useCase) {
        Flowable<List<E>> listFlowable;
        if (cacheProvider.isCacheExpired(clazz, useCase)) {
            // The stream emits the database read taken after the save, then, appended by
            // concatWith, a second read of the same rows once the first stream completes.
            listFlowable = requestExecutor.getItemsAsync(clazz, useCase.getRequestQuery())
                    .flatMap(tableEntities -> {
                        // Both calls must succeed for the cache time to be renewed. If deleting
                        // fails, the short-circuit skips saving and the old cache time stays. The
                        // flag is then discarded by the concatMap below, which re-reads the
                        // database either way.
                        if (databaseProvider.deleteItems(useCase.getQueryDecorator(),clazz) && databaseProvider.saveItems(tableEntities)){
                            cacheProvider.updateCache(clazz, useCase);
                            return Flowable.just(true);
                        }
                        else {
                            return Flowable.just(false);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .concatMap(x -> databaseProvider.getItems(useCase.getQueryDecorator(),clazz))
                    .concatWith(databaseProvider.getItems(useCase.getQueryDecorator(),clazz));
        }
        else
        {
            listFlowable = getItemFromDataBase(useCase.getQueryDecorator(),clazz);
        }
        return listFlowable;
    }


    public <E extends TableEntity> Flowable<Boolean> loginOAuth2(Class<E> clazz, UserCredentials credentials) {
        // These preference writes happen when the method is called, whether or not the returned
        // stream is ever subscribed, and mark the session as a non-social login.
        sharedPref.unsetLoginViaSocial();
        sharedPref.saveSocialNetworkType(SocialNetworkType.NONE.name());
        return requestExecutor.loginOAuth2(clazz, credentials).
                observeOn(AndroidSchedulers.mainThread()).map(response -> {
            return saveTokenResponse(clazz, response);
        });
    }

    /**
     * Unlike loginOAuth2, it leaves the social-login flag and the stored network type untouched.
     */
    public <E extends TableEntity> Flowable<Boolean> loginOAuth2Social(Class<E> clazz, UserCredentials credentials) {
        return requestExecutor.loginOAuth2Social(clazz, credentials).
                observeOn(AndroidSchedulers.mainThread()).map(response -> {

            return saveTokenResponse(clazz, response);
        });
    }

    /**
     * Tokens are stored first. Every stored row of clazz is then deleted, so only this response's
     * entity remains, and the emitted Boolean is the result of that final save.
     */
    private <E extends TableEntity> boolean saveTokenResponse(Class<E> clazz, AuthResponse<E> response) {
        saveTokens(response);
        databaseProvider.deleteItems(clazz);
        return databaseProvider.saveItem(response.getData());
    }

    public Flowable<Boolean> register(UserCredentials credentials) {
        return requestExecutor
                .register(credentials)
                .map(response -> true)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delegates to the executor's checkScript and only moves delivery of its result to the main
     * thread.
     */
    public Flowable<Boolean> executeScript(ScriptEntity script) {
        return requestExecutor.checkScript(script).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Refreshes the local rows of clazz from the server and ends by emitting a database read
     * filtered by queryDecorator. Classes annotated with NoTimestamp are replaced in full each
     * time; others are fetched from their stored timestamp.
     */
    private <E extends TableEntity> Flowable<List<E>> cacheItemsFromNet(Class<E> clazz, RequestQuery query, QueryDecorator queryDecorator) {
        // Full replace: all rows of clazz are deleted before the new list is saved. If deleting
        // fails, saving is skipped, but the database is re-read in either case.
        if (clazz.isAnnotationPresent(NoTimestamp.class)) {
            return requestExecutor.getItemsAsync(clazz, query)
                    .map(listEntities -> databaseProvider.deleteItems(clazz) && databaseProvider.saveItems(listEntities))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .concatMap(x -> databaseProvider.getItems(queryDecorator, clazz));
        } else {
            // Taken when this method is called, before the request, and stored only after a
            // successful save. A failed save keeps the previous stamp, so the next call asks again
            // from that earlier point.
            String timestamp = TimeUtils.getTimestamp();
            return databaseProvider.getTimeStamp(clazz)
                    .flatMap(lastTimestamp -> requestExecutor.getItemsAsync(clazz, lastTimestamp, query)
                            .map(this::filterDeleted)
                            .map(listEntities -> databaseProvider.saveItems(listEntities))
                            .doOnNext(saved -> {
                                if (saved) {
                                    databaseProvider.updateTimeStamp(clazz, timestamp);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .concatMap(x -> databaseProvider.getItems(queryDecorator, clazz)));
        }
    }

    /**
     * Posts the script, deletes all rows of modelClass (not just rows a decorator would match) and
     * saves the result. The save results are ignored, and the server list itself is emitted rather
     * than a database read.
     */
    private <T extends TableEntity, S extends ScriptEntity> Flowable<List<T>> cacheItemsForScript(Class<T> modelClass,
                                                                                                  RequestQuery query,
                                                                                                  S scriptEntity) {
        return requestExecutor.postAndGetItemsScript(modelClass, query, scriptEntity)
                .map(entities -> {
                    databaseProvider.deleteItems(modelClass);
                    databaseProvider.saveItems(entities);
                    return entities;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Single-entity form of the same flow: all rows of modelClass are replaced by the one returned
     * entity, which is then emitted.
     */
    public <T extends TableEntity> Flowable<T> cacheItemForScript(Class<T> modelClass, RequestQuery query) {
        return requestExecutor.getItemScript(modelClass, query)
                .map(entity -> {
                    databaseProvider.deleteItems(modelClass);
                    databaseProvider.saveItem(entity);
                    return entity;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the result of saving the returned id as the user id.
     */
    public Flowable<Boolean> registerViaSMS(String telephone) {
        return requestExecutor.registerViaSMS(telephone)
                .observeOn(AndroidSchedulers.mainThread()).map(smsRegisterResponse -> {
                    return sharedPref.saveUserId(smsRegisterResponse.getId());

                });
    }

    /**
     * Removes only the tokens and the stored rows of clazz, so preferences such as the user id
     * stay. clearUserData instead clears shared preferences and the whole database without calling
     * the token manager.
     */
    public <E extends TableEntity> void logout(Class<E> clazz) {
        clearToken();
        databaseProvider.deleteItems(clazz);
    }

    /**
     * Differs from updateItemAsync(TableEntity) by taking the target class explicitly and by
     * switching to the main thread before the save, so the local write runs there.
     */
    @Deprecated
    protected <E extends TableEntity> Maybe<E> updateItemAsync(TableEntity item, Class<E> clazz) {
        return requestExecutor
                .updateItemAsync(item, clazz)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(entity -> {
                    if (databaseProvider.saveItem(entity)) {
                        return Maybe.just(entity);
                    } else {
                        return Maybe.empty();
                    }
                });
    }

    /**
     * Emits the local save result as a Boolean instead of the created entity.
     */
    @Deprecated
    protected <E extends TableEntity> Maybe<Boolean> createItemAsync(TableEntity item, Class<E> clazz) {
        return requestExecutor
                .createItemAsync(item, clazz)
                .observeOn(AndroidSchedulers.mainThread())
                .map(entity -> databaseProvider.saveItem(entity));
    }

    /**
     * Same short-circuit rule as deleteItemAsync(TableEntity), with an explicit class and delivery
     * on the main thread.
     */
    @Deprecated
    protected Maybe<Boolean> deleteItemAsync(TableEntity item, Class clazz) {
        return requestExecutor
                .deleteItemAsync(item, clazz)
                .observeOn(AndroidSchedulers.mainThread())
                .map(deleted -> deleted && databaseProvider.deleteItem(item));
    }

    @SuppressWarnings("unused")
	protected <E extends TableEntity> Flowable<List<E>> getItemFromDataBase(Class<E> clazz) {
        return getItemFromDataBase(new EmptyQueryDecorator(),clazz);
    }

    protected <E extends TableEntity> Flowable<List<E>> getItemFromDataBase(QueryDecorator queryDecorator, Class<E> clazz) {
        return databaseProvider.getItems(queryDecorator,clazz);
    }

    /**
     * Emits the current database rows first, then the server's script result once it has replaced
     * all rows of clazz. That second emission is the network list, not a re-read through
     * queryDecorator.
     */
    protected <S extends ScriptEntity, T extends TableEntity> Flowable<List<T>>  getItemsScript(QueryDecorator queryDecorator,
                                                                            final RequestQuery query,
                                                                            Class<T> clazz,
                                                                            S scriptEntity) {
        return databaseProvider.getItems(queryDecorator,clazz).
                concatWith(cacheItemsForScript(clazz, query, scriptEntity));
    }

    /**
     * The shorter overloads fill in an EmptyQueryDecorator and an empty built RequestQuery as
     * defaults.
     */
    protected <E extends TableEntity> Flowable<List<E>> getItemsAsync(Class<E> clazz) {
        return getItemsAsync(new EmptyQueryDecorator(),clazz);
    }

    @SuppressWarnings("unused")
	protected <E extends TableEntity> Flowable<List<E>> getItemsAsync(QueryDecorator queryDecorator, Class<E> clazz) {
        return getItemsAsync(queryDecorator, RequestQuery.builder().build(),clazz);
    }

    /**
     * Emits the cached rows right away, then the rows re-read after cacheItemsFromNet has synced
     * with the server.
     */
    protected <E extends TableEntity> Flowable<List<E>> getItemsAsync(QueryDecorator queryDecorator, final RequestQuery query ,Class<E> clazz) {
        return databaseProvider.getItems(queryDecorator, clazz).
                concatWith(cacheItemsFromNet(clazz, query, queryDecorator));
    }

    private <E extends TableEntity> Flowable<List<E>> cacheItemsFromNet(Class<E> clazz) {

        return cacheItemsFromNet(clazz, new EmptyQueryDecorator());
    }

    private <E extends TableEntity> Flowable<List<E>> cacheItemsFromNet(Class<E> clazz, QueryDecorator queryDecorator) {

        return cacheItemsFromNet(clazz, RequestQuery.builder().build(), queryDecorator);
    }

    /**
     * Returns a copy without the entities whose Deletable flag is set, deleting each of them from
     * the database on the way. Entities that are not Deletable always pass.
     */
    private <E extends TableEntity> List<E> filterDeleted(List<E> list) {
        // Removing from a copy while looping over the original avoids a
        // ConcurrentModificationException. Example: [a, b(deleted), c] yields [a, c] and deletes b
        // locally.
        List<E> newList = new ArrayList<>(list);
        for (E entity : list) {
            if (entity instanceof Deletable && ((Deletable) entity).isDeleted()) {
                databaseProvider.deleteItem(entity);
                newList.remove(entity);
            }
        }
        return newList;
    }

    /**
     * TextUtils.isEmpty is true for null as well as for an empty string, so a missing token counts
     * as logged out.
     */
    public boolean isLogged() {

        return !TextUtils.isEmpty(tokenManager.getToken());
    }

    public void setLoginViaSocial() {
        sharedPref.setLoginViaSocial();
    }

    public boolean isLoginViaSocial()  {

        return sharedPref.isLoggedViaSocial();
    }

    /**
     * The user id comes from the nested token object, not from the top-level response.
     */
    private void saveTokens(AuthResponse response) {
        tokenManager.saveToken(response.getAccessToken());
        tokenManager.saveRefreshToken(response.getRefreshToken());
        sharedPref.saveUserId(response.getToken().getUserId());
    }

    public void clearToken() {
        tokenManager.clearTokens();
    }

    public void clearUserData() {
        sharedPref.clearAll();
        databaseProvider.clearAll();
    }

    /**
     * valueOf throws for a stored name that matches no constant and for null. Both cases fall back
     * to NONE after the stack trace is printed.
     */
    public SocialNetworkType getSocialNetworkType() {
        SocialNetworkType type;
        try {
            type = SocialNetworkType.valueOf(sharedPref.getSocialNetworkType());
        } catch (Exception e) {
            e.printStackTrace();
            type = SocialNetworkType.NONE;
        }

         return type;
    }
}
