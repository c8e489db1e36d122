/*
 * Tests DatabaseProvider against real Realm tables under Robolectric, using RegionEntity rows and
 * per-user TestRealm records. Rows are saved singly or in batches and upserted by id. Reads hand
 * out copies whose edits don't reach the store. Rows can be deleted by query, by ids, by item or
 * by table, and a per-table timestamp string is kept that clearAll resets. Each test expects its
 * tables to start empty.
 */
package com.dravera.android.androidframework.db;

import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.topo_layers.TestRealm;
import com.dravera.huntermap.model.CommonMyRegion;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {

    private final DatabaseProvider db = new DatabaseProvider();

    /**
     * Builds a valid row with description "d" and the given center values as RealmDoubles; with no
     * values the center list stays empty.
     */
    private static RegionEntity region(String id, String name, double... center) {
        RegionEntity region = new RegionEntity(id, name);
        region.setDescription("d");
        region.setRegionCenter(new RealmList<>());
        for (double value : center) {
            region.getRegionCenter().add(new RealmDouble(value));
        }
        return region;
    }

    /**
     * Narrows any query to rows whose field equals the value; getItem, getItems and deleteItems
     * all take it.
     */
    private static QueryDecorator where(String field, String value) {
        return new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo(field, value);
            }
        };
    }

    @Test
    public void savesUpsertsByIdAndHandsOutDetachedCopies() {
        assertTrue(db.saveItems(Arrays.asList(region("1", "North", 48.4, 54.3), region("2", "South"))));
        // Same id "2" as a saved row, so the row is replaced: the count stays 2 and the name
        // changes.
        assertTrue(db.saveItem(region("2", "South renamed")));

        List<RegionEntity> all = db.getItemList(RegionEntity.class);
        assertEquals(2, all.size());
        RegionEntity stored = db.getItem(where("id", "1"), RegionEntity.class);
        assertEquals("North", stored.getName());
        // With the center (48.4, 54.3), the latitude reads 54.3, the second value.
        assertEquals(54.3, stored.getLatitude(), 0);
        assertEquals("South renamed", db.getItems(where("id", "2"), RegionEntity.class).blockingFirst().get(0).getName());

        stored.getRegionCenter().clear();
        stored.setName("edited copy");
        RegionEntity again = db.getItem(where("id", "1"), RegionEntity.class);
        assertEquals("North", again.getName());
        assertEquals(2, again.getRegionCenter().size());

        // getItem needs exactly one match; a batch with an invalid row is refused whole
        assertNull(db.getItem(where("description", "d"), RegionEntity.class));
        // Row "4" lacks a description, so row "3" is not kept either and the count stays 2.
        assertFalse(db.saveItems(Arrays.asList(region("3", "East"), new RegionEntity("4", "no description"))));
        assertEquals(2, db.getItemList(RegionEntity.class).size());
    }

    @Test
    public void deletesByQueryByIdsByItemAndWholeTable() {
        db.saveItems(Arrays.asList(region("1", "a"), region("2", "b"), region("3", "c"), region("4", "c")));

        // Both rows named "c" go in one call, which leaves rows 1 and 2.
        assertTrue(db.deleteItems(where("name", "c"), RegionEntity.class));
        assertEquals(2, db.getItemList(RegionEntity.class).size());
        // An unknown id and an empty id array each report false rather than success.
        assertFalse(db.deleteItems(RegionEntity.class, new String[]{"9"}));
        assertFalse(db.deleteItems(RegionEntity.class, new String[0]));
        assertTrue(db.deleteItems(RegionEntity.class, new String[]{"1"}));
        assertNull(db.getItem(where("id", "1"), RegionEntity.class));

        // A new object equal to stored row 2 deletes it; the repeat finds nothing and returns
        // false.
        assertTrue(db.deleteItem(region("2", "b")));
        assertFalse(db.deleteItem(region("2", "b")));
        db.saveItem(region("5", "e"));
        assertTrue(db.deleteItems(RegionEntity.class));
        assertTrue(db.getItemList(RegionEntity.class).isEmpty());
    }

    @Test
    public void deepItemIsKeptOnePerUserWithItsNestedList() {
        TestRealm saved = new TestRealm();
        saved.setUserId("u1");
        saved.setRegionIds(new RealmList<>());
        CommonMyRegion first = new CommonMyRegion();
        first.setId("10");
        saved.getRegionIds().add(first);
        db.saveOrUpdateItemToDB(saved);

        // as MapsModel.addMyMap does: read the user's record, add a region, save it back
        TestRealm read = db.getDeepItem(where("userId", "u1"), TestRealm.class);
        CommonMyRegion second = new CommonMyRegion();
        second.setId("11");
        read.getRegionIds().add(second);
        db.saveOrUpdateItemToDB(read);

        // The second save updated the user's record, so its list holds "10" then "11" in insertion
        // order.
        TestRealm again = db.getDeepItem(where("userId", "u1"), TestRealm.class);
        assertEquals(2, again.getRegionIds().size());
        assertEquals("11", again.getRegionIds().get(1).getId());
        assertTrue(db.deleteItemsDeep(TestRealm.class));
        assertNull(db.getDeepItem(where("userId", "u1"), TestRealm.class));
    }

    @Test
    public void timeStampKeepsTheLatestValuePerTable() {
        // A table that never had a timestamp reads "0".
        assertEquals("0", db.getTimeStamp(RegionEntity.class).blockingFirst());
        db.updateTimeStamp(RegionEntity.class, "100");
        // The second write overwrites the first.
        db.updateTimeStamp(RegionEntity.class, "200");
        assertEquals("200", db.getTimeStamp(RegionEntity.class).blockingFirst());
        db.clearAll();
        assertEquals("0", db.getTimeStamp(RegionEntity.class).blockingFirst());
    }
}
