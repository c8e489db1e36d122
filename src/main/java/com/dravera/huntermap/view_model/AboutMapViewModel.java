/*
 * Publishes an about-map entity handed in by the caller into the inherited data property, or
 * signals an error through errorAction when it is null.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.huntermap.api.entities.AboutMapEntity;
import com.dravera.huntermap.model.AboutMapModel;

public class AboutMapViewModel extends LCEViewModel<AboutMapModel, AboutMapEntity> {

    public void requestData(AboutMapEntity entity) {
        if (entity != null)
            data.setValue(entity);
        else
            errorAction.accept(new Throwable());
    }
}
