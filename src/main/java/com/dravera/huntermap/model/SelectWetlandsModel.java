/*
 * Loads the wetland layers for one region from the server, caches them locally and falls back to
 * the cached copy when the request chain fails. After a successful fetch, it drops stored
 * selections whose ids are no longer among the fetched layers. On both paths it flags the layers
 * that are still selected and emits them sorted by descending z-index. Call setRegionId before
 * getData, because the request query and the script capture the region at that point.
 */
package com.dravera.huntermap.model;

import android.util.Log;

import com.dravera.android.androidframework.api.query.RequestQuery;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.SelectWetlandsEntity;
import com.dravera.huntermap.api.entities.WetlandsEntity;
import com.dravera.huntermap.api.entities.scripts.RequestLayersListScript;

import io.reactivex.Flowable;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

public class SelectWetlandsModel extends BaseModel implements LCEModel<List<WetlandsEntity>> {
  /**
   * Region being loaded. The request query and script copy it when getData is called, but the
   * query decorator and the map lambdas read the field again when they run.
   */
  private String regionId;

  public void setRegionId(String regionId) {
    this.regionId = regionId;
  }

  @Override
  public Flowable<List<WetlandsEntity>> getData() {
    RequestQuery query= RequestQuery.builder()
            .with("layout_type_id", regionId).build();
    QueryDecorator decorator = new QueryDecorator() {
      @Override
      public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
        return query.equalTo("regionId", regionId);
      }
    };
    RequestLayersListScript script = new RequestLayersListScript(regionId);

    // The layer key has to be fetched first; if it errors, the rest of the chain switches to the
    // region's cached rows.
    return requestExecutor.postAndGetItemsScript(WetlandsEntity.class, query, script)
            .map((List<WetlandsEntity> list) -> {
              for (WetlandsEntity item : list) {
                // The primary key joins the layer id and the region, so the same layer can be
                // stored once per region: id "7" in region "12" gives "712".
                item.setPk(item.getId() + regionId);
                item.setRegionId(regionId);
              }
              // Clearing the region's old rows before saving removes layers the server no longer
              // returns for it.
              databaseProvider.deleteItems(decorator, WetlandsEntity.class);
              databaseProvider.saveItems(list);
              Log.d("**", "**getData: saveWetlandsEntities" + list.size());
              return list;
            })
            .map((List<WetlandsEntity> list) -> {
              // Any stored selection whose id is missing from the fresh list is deleted, so
              // selections never point at layers that were just removed.
              List<SelectWetlandsEntity> selectedWetlandsList = databaseProvider.getItemList(SelectWetlandsEntity.class);
              List<String> idForDeleting = new ArrayList<>();
              for (SelectWetlandsEntity itemSelected : selectedWetlandsList) {
                if (!containsId(itemSelected.getId(), list)) {
                  idForDeleting.add(itemSelected.getId());
                }
              }
              databaseProvider.deleteItems(SelectWetlandsEntity.class, idForDeleting.toArray(new String[idForDeleting.size()]));
              return list;
            })
            .onErrorResumeNext(databaseProvider.getItems(decorator, WetlandsEntity.class))
            .map((List<WetlandsEntity> list) -> {
              Log.d("**", "**getData: saveWetlandsEntities error" + list.size());
              List<SelectWetlandsEntity> selectedWetlandsList = databaseProvider.getItemList(SelectWetlandsEntity.class);
              for (WetlandsEntity item : list) {
                if (containsId(item.getId(), selectedWetlandsList)) {
                  item.setSelected(true);
                }
              }
              return list;
            })
            .flatMap(Flowable::fromIterable)
            .toSortedList((t1, t2) -> Integer.compare(t2.getZIndex(), t1.getZIndex()))
            .toFlowable();
  }

  /**
   * Replaces the whole selection set with the given layers, each tagged with the selected purchase
   * region from shared preferences. The delete runs at call time, before the returned Flowable is
   * used.
   */
  public Flowable<Boolean> saveWetlands(List<WetlandsEntity> list) {
    Log.d("**", "**saveWetlands: " + list.size());
    List<SelectWetlandsEntity> selectedWetlandsList = new ArrayList<>();
    for (WetlandsEntity item : list) {
      selectedWetlandsList.add(new SelectWetlandsEntity(item, sharedPref.getSelectedIapRegion()));
    }
    databaseProvider.deleteItems(SelectWetlandsEntity.class);
    return databaseProvider.saveItemsFlowable(selectedWetlandsList);
  }

  /**
   * Linear scan by id, shared by both list types through TableEntity.
   */
  private boolean containsId(String id, List<? extends TableEntity> list) {
    for (TableEntity item : list) {
      if (item.getId().equals(id)) {
        return true;
      }
    }
    return false;
  }
}
