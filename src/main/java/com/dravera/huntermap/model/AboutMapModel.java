/*
 * Supplies the about-map screen with one fixed AboutMapEntity built in memory, without any
 * database or network access.
 */
package com.dravera.huntermap.model;

import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.AboutMapEntity;

import io.reactivex.Flowable;

public class AboutMapModel extends BaseModel implements LCEModel<AboutMapEntity> {

    @Override
    public Flowable<AboutMapEntity> getData() {
        return createMap();
    }

    /**
     * The entity is built on each call, before anyone subscribes, and every subscriber to the
     * returned Flowable receives that same instance.
     */
    public Flowable<AboutMapEntity> createMap(){
        AboutMapEntity aboutMapEntity = new AboutMapEntity();
        aboutMapEntity.setId("");
        aboutMapEntity.setHuntingLand("Охотничье угодия Больше-Черниговское");
        aboutMapEntity.setLand("Больше-Черниговский");
        aboutMapEntity.setSquare("194.4");
        aboutMapEntity.setUser("Самарское областное ООиР");
        aboutMapEntity.setAddress("000000, г. Примерный, ул. Образцовая 1");
        aboutMapEntity.setSite("google.com");
        aboutMapEntity.setPhone("8 (0000) 00-00-00");

        return Flowable.fromCallable(() -> aboutMapEntity);

    }
}
