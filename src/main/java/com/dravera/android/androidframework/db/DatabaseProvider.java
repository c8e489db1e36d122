/*
 * Wraps the default Realm to save, read and delete TableEntity rows and to keep per-table cache
 * times and timestamps. Every method that touches Realm gets its own instance and closes it in a
 * finally block, so readers hand back copies made with copyFromRealm, not live objects. A
 * QueryDecorator shapes each query, and the class-only overloads pass an EmptyQueryDecorator. The
 * synchronous methods catch exceptions, log them through Logger and return false, null, -1, an
 * empty list or "0". Among the Flowable methods, saveItemFlowable rethrows, and the deferred query
 * methods let errors reach the subscriber.
 */
package com.dravera.android.androidframework.db;

import com.dravera.android.androidframework.api.utils.RequestMapper;
import com.dravera.android.androidframework.db.query.DeepTableEntity;
import com.dravera.android.androidframework.db.query.EmptyQueryDecorator;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.util.logging.Logger;
import com.dravera.android.androidframework.util.timeutils.TimeUtils;

import io.reactivex.Flowable;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class DatabaseProvider {
    /**
     * Putting the item in a one-element list sends it through the same transaction and
     * false-on-failure handling as saveItems.
     */
    public <T extends TableEntity> boolean saveItem(T item) {
        List<T> lList = new ArrayList<>(1);
        lList.add(item);
        return saveItems(lList);
    }

    public <T extends TableEntity> Flowable<Boolean> saveItemFlowable(final T item) {
        // fromCallable defers the write until subscription. On failure, an open transaction is
        // cancelled and the exception is rethrown, so the subscriber gets onError, and the Realm
        // is closed on both paths.
        return Flowable.fromCallable(() -> {
                    Realm lRealm = Realm.getDefaultInstance();
                    try {
                        lRealm.beginTransaction();
                        lRealm.copyToRealmOrUpdate(item);
                        lRealm.commitTransaction();
                        return true;
                    } catch (Exception ex) {
                        // Cancels only while a transaction is still open, so the exception
                        // rethrown below is the one that caused the failure.
                        if (lRealm.isInTransaction()) {
                            lRealm.cancelTransaction();
                        }
                        throw ex;
                    } finally {
                        lRealm.close();
                    }
                }
        );
    }

    /**
     * executeTransaction commits when execute returns. Errors are logged both inside the body and
     * around executeTransaction, and none reach the caller, who gets no result.
     */
    public <T extends DeepTableEntity> void saveOrUpdateItemToDB(final T item) {
        Realm lRealm = Realm.getDefaultInstance();
        try {
            lRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        realm.copyToRealmOrUpdate(item);
                    } catch (Exception ex) {
                        Logger.e(ex);
                        realm.cancelTransaction();
                    }
                }
            });
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            lRealm.close();
        }
    }

    /**
     * Every row of the class goes in one transaction. The method returns true on every path,
     * including after a logged failure.
     */
    public <E extends DeepTableEntity> boolean deleteItemsDeep(final java.lang.Class<E> clazz) {
        Realm lRealm = Realm.getDefaultInstance();
        try {
            lRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        realm.where(clazz).findAll().deleteAllFromRealm();
                    } catch (Exception ex) {
                        Logger.e(ex);
                        realm.cancelTransaction();
                    }
                }
            });
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            lRealm.close();
        }
        return true;
    }

    /**
     * Exactly one match is needed: no rows, two or more rows, or a query error all give null, so
     * two matches give null and not the first.
     */
    public <E extends DeepTableEntity> E getDeepItem(QueryDecorator dec, java.lang.Class<E> clazz) {
        Realm lRealm = Realm.getDefaultInstance();
        try {
            RealmResults<E> result = dec.decorateQuery(lRealm.where(clazz)).findAll();
            if (result.size() != 1) {
                return null;
            }
            // The row is copied before the Realm is closed in finally, so the returned object
            // stays readable after close.
            return lRealm.copyFromRealm(result).get(0);
        } catch (Exception ex) {
            Logger.e(ex);
            return null;
        } finally {
            lRealm.close();
        }
    }

    /**
     * @param list Список item для сохранения
     * @return true если успешно
     */
    public <T extends TableEntity> boolean saveItems(final List<T> list) {
        // A null or empty list counts as a successful no-op, and no Realm is opened for it.
        if (list == null || list.isEmpty()) {
            return true;
        }
        Realm lRealm = Realm.getDefaultInstance();
        try {
            lRealm.beginTransaction();
            // copyToRealmOrUpdate inserts new rows and overwrites rows with the same primary key.
            // The whole list shares one transaction, so a failure on any element cancels the batch
            // and returns false.
            lRealm.copyToRealmOrUpdate(list);
            lRealm.commitTransaction();
            return true;
        } catch (Exception ex) {
            Logger.e(ex);
            lRealm.cancelTransaction();
            return false;
        } finally {
            lRealm.close();
        }
    }

    /**
     * saveItems runs only on subscription, and its failures arrive as an emitted false, not as
     * onError.
     */
    public <T extends TableEntity> Flowable<Boolean> saveItemsFlowable(final List<T> list) {
        return Flowable.fromCallable(
                () -> saveItems(list)
        );
    }

    /**
     * @param clazz Класс сохраняемого item
     * @param <E>   Тип сохраняемого item
     */
    public <E extends TableEntity> Flowable<List<E>> getItems(final java.lang.Class<E> clazz) {
        return getItems(new EmptyQueryDecorator(), clazz);
    }

    /**
     * @param dec   Декоратор запроса до RealmResult
     * @param clazz Класс возвращаемого item
     * @param <E>   Тип сохраняемого item
     */
    public <E extends TableEntity> Flowable<List<E>> getItems(final QueryDecorator dec, final java.lang.Class<E> clazz) {
        // Flowable.just receives a list that is already built, so the query runs when getItems is
        // called and not on subscription, unlike getItemsFlowable.
        return Flowable.just(getItemList(dec, clazz));
    }

    /**
     * Получить список элементов
     *
     * @param dec   Декоратор запроса до RealmResult
     * @param clazz Класс возвращаемого item
     * @param <E>   Тип сохраняемого item
     */
    public <E extends TableEntity> List<E> getItemList(final QueryDecorator dec, final java.lang.Class<E> clazz) {
        Realm lRealm = Realm.getDefaultInstance();
        try {
            RealmQuery<E> query = dec.decorateQuery(lRealm.where(clazz));
            // The detached copy outlives the close below. A query failure yields an empty list,
            // which looks the same as no matches.
            return lRealm.copyFromRealm(query.findAll());
        } catch (Exception ex) {
            Logger.e(ex);
            return new ArrayList<>();
        } finally {
            lRealm.close();
        }
    }

    /**
     * Получить список всех элементов таблицы
     *
     * @param clazz Класс возвращаемого item
     * @param <E>   Тип сохраняемого item
     */
    public <E extends TableEntity> List<E> getItemList(final java.lang.Class<E> clazz) {
        return getItemList(new EmptyQueryDecorator(), clazz);
    }

    /**
     * Получить итем.
     * В декоратор следует обязательно прокладывать equalTo на поле identifiable.id_col_name()
     *
     * @param dec   Декоратор запроса до RealmResult
     * @param clazz Класс возвращаемого item
     * @param <E>   Тип сохраняемого item
     */
    public <E extends TableEntity> E getItem(final QueryDecorator dec, final java.lang.Class<E> clazz) {
        Realm lRealm = Realm.getDefaultInstance();
        try {
            RealmResults<E> result = dec.decorateQuery(lRealm.where(clazz)).findAll();
            // Same one-match rule as getDeepItem: without a decorator that narrows to a single id,
            // several matches give null.
            if (result.size() != 1) {
                return null;
            }

            return lRealm.copyFromRealm(result).get(0);
        } catch (Exception ex) {
            Logger.e(ex);
            return null;
        } finally {
            lRealm.close();
        }
    }

    public <E extends TableEntity> Flowable<E> getItemFlowable(final QueryDecorator dec, final java.lang.Class<E> clazz) {
        return Flowable.fromCallable(
                () -> {
                    Realm lRealm = Realm.getDefaultInstance();
                    try {
                        // There is no catch here, so a query error becomes onError, and only the
                        // Realm close is guaranteed.
                        return lRealm.copyFromRealm(dec.decorateQuery(lRealm.where(clazz)).findAll());
                    } finally {
                        lRealm.close();
                    }
                })
                .flatMap(resultList -> {
                    // No match completes without emitting; with several matches, only the first
                    // row is emitted.
                    if (resultList.isEmpty()) {
                        return Flowable.empty();
                    }
                    return Flowable.fromCallable(() -> resultList.get(0));
                });
    }

    public <E extends TableEntity> Flowable<E> getItemFlowableWithError(final QueryDecorator dec, final java.lang.Class<E> clazz) {
        return Flowable.fromCallable(
                () -> {
                    Realm lRealm = Realm.getDefaultInstance();
                    try {
                        return lRealm.copyFromRealm(dec.decorateQuery(lRealm.where(clazz)).findAll());
                    } finally {
                        lRealm.close();
                    }
                })
                .map(resultList -> resultList.get(0));
    }

    public <E extends TableEntity> Flowable<List<E>> getItemsFlowable(final java.lang.Class<E> clazz) {
        // getItemList is deferred to subscription, and its query errors arrive as an empty list
        // rather than onError.
        return Flowable.fromCallable(() -> getItemList(clazz));
    }

    public <E extends TableEntity> Flowable<List<E>> getItemsFlowable(final QueryDecorator dec, final java.lang.Class<E> clazz) {
        return Flowable.fromCallable(() -> getItemList(dec, clazz));
    }

    /**
     * Удалить список элементов
     *
     * @param dec   Декоратор запроса до RealmResult
     * @param clazz Класс возвращаемого item
     * @param <E>   Тип сохраняемого item
     */
    public <E extends TableEntity> boolean deleteItems(final QueryDecorator dec, final java.lang.Class<E> clazz) {
        Realm realm = Realm.getDefaultInstance();

        try {
            // The decorated query runs before the write transaction begins, and its results are
            // deleted inside that transaction.
            RealmResults<E> result = dec.decorateQuery(realm.where(clazz)).findAll();

            realm.beginTransaction();
            // Deleting from the last index down keeps the indices still to be visited valid if the
            // results shrink as rows are removed.
            for (int i = result.size() - 1; i >= 0; i--) {
                RealmObject.deleteFromRealm(result.get(i));
            }
            realm.commitTransaction();

        } catch (Exception ex) {
            Logger.e(ex);
            return false;
        } finally {
            realm.close();
        }

        return true;
    }

    /**
     * Удалить все элементы таблицы
     *
     * @param clazz Класс возвращаемого item
     * @param <E>   Тип сохраняемого item
     */
    public <E extends TableEntity> boolean deleteItems(final java.lang.Class<E> clazz) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // Clears the entire table for the class in a single transaction, whatever the rows
            // contain.
            realm.delete(clazz);
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e(e);
            realm.cancelTransaction();
            return false;
        } finally {
            realm.close();
        }
        return true;
    }

    /*
    * Удалить все элементы таблицы с данными id
    * */
    public <E extends TableEntity> boolean deleteItems(final java.lang.Class<E> clazz, String[] id) {
        // A null or empty id array returns false without opening Realm, unlike saveItems, where
        // empty input counts as success.
        if (id == null || id.length == 0) {
            return false;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // in() matches any listed value of ID_COLUMN, and the boolean from deleteAllFromRealm
            // is passed straight back to the caller.
            boolean result = realm.where(clazz).in(Identifiable.ID_COLUMN, id).findAll().deleteAllFromRealm();
            realm.commitTransaction();
            return result;
        } catch (Exception e) {
            Logger.e(e);
            realm.cancelTransaction();
            return false;
        } finally {
            realm.close();
        }
    }

    /**
     * Удалить итем
     *
     * @param item item
     * @param <T>       Тип сохраняемого item
     */
    public <T extends TableEntity> boolean deleteItem(T item) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // The row is found by the item's class and id rather than by deleting the object
            // passed in, so detached copies from the getters work. Only the first match is
            // removed.
            boolean result = realm.where(item.getClass()).equalTo(Identifiable.ID_COLUMN, item.getId()).findAll().deleteFirstFromRealm();
            realm.commitTransaction();
            return result;
        } catch (Exception e) {
            Logger.e(e);
            realm.cancelTransaction();
            return false;
        } finally {
            realm.close();
        }
    }

    /**
     * Обновить значение кэша
     *
     * @param clazz Класс возвращаемого item
     * @param time  Время сохранения
     */
    public void updateTimeCache(final java.lang.Class<? extends TableEntity> clazz, final String queryField, final long time) {
        // One record per table (keyed by table name): storing another query field replaces it,
        // and getTimeCache then finds no record for the earlier field.
        TimeCache timeCache = new TimeCache(RequestMapper.getTableNameByClass(clazz), time, queryField);
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // If this fails, it is only logged and the caller is not told, so the next
            // getTimeCache keeps reading the earlier record, or -1.
            realm.copyToRealmOrUpdate(timeCache);
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e(e);
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * Прочитать значение с кэша
     *
     * @param clazz Класс возвращаемого item
     * @return Если элемент не найден <b>-1</b>, иначе время кэша
     */
    public long getTimeCache(final java.lang.Class<? extends TableEntity> clazz, final String queryField) {
        String tableName = RequestMapper.getTableNameByClass(clazz);
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<TimeCache> q = realm.where(TimeCache.class)
                    .equalTo("entityTableName", tableName)
                    .equalTo("queryField", queryField)
                    .findAll();
            // A missing record reads as -1, the value cache providers treat as expired.
            if (q.size() != 1) {
                return -1;
            }
            return q.first().getTimeCache();
        } catch (Exception e) {
            Logger.e(e);
            return -1;
        } finally {
            realm.close();
        }
    }

    /**
     * Обновить метку времени
     *
     * @param clazz Класс возвращаемого item
     */
    public void updateTimeStamp(final java.lang.Class<? extends TableEntity> clazz) {
        // Stamps the table with the current timestamp string from TimeUtils.
        updateTimeStamp(clazz, TimeUtils.getTimestamp());
    }

    /**
     * Обновить метку времени
     *
     * @param clazz Класс возвращаемого item
     */
    public void updateTimeStamp(final java.lang.Class<? extends TableEntity> clazz, final String timeStamp) {
        TimeStamp dbTimeStamp = new TimeStamp(RequestMapper.getTableNameByClass(clazz), timeStamp);
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(dbTimeStamp);
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e(e);
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * Прочитать метку времени
     *
     * @param clazz Класс возвращаемого item
     * @return Время последнего обновления таблицы, если метка не установлена, то 0
     */
    public Flowable<String> getTimeStamp(final java.lang.Class<? extends TableEntity> clazz) {
        String tableName = RequestMapper.getTableNameByClass(clazz);
        Realm realm = Realm.getDefaultInstance();
        try {
            TimeStamp q = realm.where(TimeStamp.class)
                    .equalTo("entityTableName", tableName)
                    .findFirst();
            // With no stored stamp, or after a logged error, control falls through to the "0"
            // default. The query runs when this is called, not on subscription.
            if (q != null) {
                return Flowable.just(q.getTimeStamp());
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            realm.close();
        }
        return Flowable.just("0");
    }

    /**
     * Удаляет все записи из всех таблиц БД
     */
    public void clearAll() {
        // deleteAll empties every table in the Realm, including the TimeCache records, so
        // GlobalTimeCacheProvider then reports every cache as expired.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e(e);
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }
}
