/*
 * Emits one stored user profile, looked up by the id given to setUserId, through a decorated
 * database query.
 */
package com.dravera.huntermap.model;

import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.UserProfileEntity;

import io.reactivex.Flowable;
import io.realm.RealmModel;
import io.realm.RealmQuery;

public class UserProfileModel extends BaseModel implements LCEModel<UserProfileEntity> {

  /**
   * Read when the query is decorated, so it must be set before the returned Flowable queries the
   * database.
   */
  private String userId;

  public void setUserId(String userId) {
    this.userId = userId;
  }

  @Override
  public Flowable<UserProfileEntity> getData() {
    QueryDecorator decorator = new QueryDecorator() {
      @Override
      public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
        return query.equalTo("id", userId);
      }
    };
    return databaseProvider.getItemFlowable(decorator, UserProfileEntity.class);
  }
}
