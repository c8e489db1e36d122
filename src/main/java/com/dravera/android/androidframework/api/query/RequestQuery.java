/*
 * Holds request parameters as a string map built through RequestQueryBuilder. The constructor
 * copies the builder's map, so later with calls on the same builder do not change queries that
 * were already built.
 */
package com.dravera.android.androidframework.api.query;

import java.util.HashMap;
import java.util.Map;

/**
 * Класс - сущность, которая содержит в себе параметры запроса в виде Мар
 */
public class RequestQuery {

    private Map<String, String> queryMap;

    private RequestQuery(Map<String, String> queryMap) {
        this.queryMap = new HashMap<>(queryMap);
    }

    public static RequestQueryBuilder builder() {
        return new RequestQueryBuilder();
    }

    /**
     * Returns the internal copy itself, so changes made through the returned map show up in this
     * query.
     */
    public Map<String, String> getQuery() {
        return queryMap;
    }

    public static class RequestQueryBuilder {
        private Map<String, String> queryMap;

        //Конструктор Builder, если запрос будет сформирован вне класса RequestQuery
        public RequestQueryBuilder(Map<String, String> queryMap) {
            // The given map is used without copying, so each with call also writes into the
            // caller's map.
            this.queryMap = queryMap;
        }

        public RequestQueryBuilder() {
            queryMap = new HashMap<>();
        }

        public RequestQueryBuilder with(String key, String value) {
            queryMap.put(key, value);
            return this;
        }

        public RequestQuery build() {
            return new RequestQuery(queryMap);
        }
    }
}
