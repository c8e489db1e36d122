/*
 * Turns a RequestQuery into one string of key:value pairs joined by "|", and parses such a string
 * back. Pair order follows HashMap iteration, so {a=1, b=2} may come out as "a:1|b:2" or
 * "b:2|a:1".
 */
package com.dravera.android.androidframework.api.query;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Сериализация запроса в виде строки
 */
public class RequestQuerySerializer {

    private static final String KEY_VALUE_DELIMITER = ":";
    private static final String QUERY_PARAMETERS_DELIMITER = "|";

    public String serialize(RequestQuery requestQuery) {

        Map<String, String> query = requestQuery.getQuery();
        if (query == null) {
            // An empty map also yields "", since the loop never runs.
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int i = 0;
        final int size = query.keySet().size();
        for (String key : query.keySet()) {
            builder.append(key);
            builder.append(KEY_VALUE_DELIMITER);
            builder.append(query.get(key));

            // The counter skips the delimiter after the last pair, so the result has no trailing
            // "|".
            if (++i < size) {
                builder.append(QUERY_PARAMETERS_DELIMITER);
            }
        }
        return builder.toString();
    }

    public RequestQuery deserialize(String stringQuery) {
        // Null, empty or blank input gives an empty query, which matches what serialize produces
        // for an empty map.
        if (stringQuery == null || stringQuery.trim().equals("")) {
            return new RequestQuery.RequestQueryBuilder().build();
        }

        // "|" is a regex metacharacter, so it has to be quoted
        String[] keyValueParameters = stringQuery.split(Pattern.quote(QUERY_PARAMETERS_DELIMITER));
        Map<String, String> queryMap = new HashMap<>(keyValueParameters.length);

        for (int i = 0; i < keyValueParameters.length; i++) {
            String queryRaw = keyValueParameters[i];
            // Every part must have a key and a value; text after a second ":" stays in the value.
            String[] keyValuePairs = queryRaw.split(KEY_VALUE_DELIMITER, 2);

            // Duplicate keys keep the last value. Because of the split limit, "a:" gives key a and
            // an empty value.
            queryMap.put(keyValuePairs[0], keyValuePairs[1]);
        }

        return new RequestQuery.RequestQueryBuilder(queryMap).build();
    }
}
