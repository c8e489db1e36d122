/*
 * Pairs a layer id with a feature's JSON text wrapped in a RealmString. The two-argument
 * constructor fills both fields, while the no-argument one leaves them null.
 */
package com.dravera.huntermap.api.entities;

import com.dravera.android.androidframework.api.json.parsingutils.RealmString;
import com.dravera.android.androidframework.db.TableEntity;

import lombok.Data;

@Data
public class FeatureEntity implements TableEntity {

    /**
     * Matches the layerId field's name, so code that refers to the field by string must change
     * with it if the field is renamed.
     */
    public static final String FILED_LAYER_ID = "layerId";

    private RealmString jsonFeature;
    private String layerId;

    public FeatureEntity() {
        super();
    }

    @Override
    public String getId() {
        // Has no identity: always returns null, and setId ignores its input.
        return null;
    }

    @Override
    public void setId(String id) {

    }

    public FeatureEntity(String selectedLayerId, String selectedLayerFeature) {
        super();
        this.layerId = selectedLayerId;
        this.jsonFeature = new RealmString(selectedLayerFeature);

    }
}
