/*
 * Describes a use case by a query decorator and a request query. Its id is the serialized request
 * query, so use cases whose queries serialize alike share an id.
 */
package com.dravera.android.androidframework.usecase;

import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.api.query.RequestQuerySerializer;
import com.dravera.android.androidframework.db.query.QueryDecorator;

public abstract class UseCase {


    public abstract QueryDecorator getQueryDecorator();

    public String getUseCaseId() {
        return new RequestQuerySerializer().serialize(getRequestQuery());

    }

    public abstract RequestQuery getRequestQuery();
}
