/*
 * Turns an existing track into a stored line folder and reports the stored entity through
 * folderCreated. createExistedLine then registers it with the server through syncLine, while
 * createExistedLineLocally stops after local creation. When the server returns exactly one line,
 * syncLine replaces the local record with one that carries the server id and the synchronized
 * flags, and restores the selection.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.scripts.SynchronizeLinesResponse;
import com.dravera.huntermap.api.entities.scripts.SynchronizeLinesScript;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;
import com.dravera.huntermap.model.LinesListModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.realm.RealmList;

import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class LinesListViewModel extends LCEViewModel<LinesListModel, List<TrackEntity>> {

    /**
     * Public and replaceable through setTracks, so code that kept the old Property object does not
     * see a replacement.
     */
    public Property<List<TrackEntity>> tracks = new Property<>();
    private Action<Boolean> isSaved = new Action<>();
    private Action<TrackEntity> folderCreated = new Action<>();

    public Property<List<TrackEntity>> getTracks() {
        return tracks;
    }

    public void setTracks(Property<List<TrackEntity>> tracks) {
        this.tracks = tracks;
    }

    public Action<Boolean> getIsSaved() {
        return isSaved;
    }

    /** The folder as it was stored, to be listed in place of the one handed to the create call. */
    public Action<TrackEntity> getFolderCreated() {
        return folderCreated;
    }

    public void createExistedLine(TrackEntity trackEntity) {
        // The entity's points are replaced with a new empty list before creation, and that same
        // list is passed to the model as the line's points.
        trackEntity.setPoints(new RealmList<>());
        getModel().createNewLineEntity(trackEntity, trackEntity.getName(), trackEntity.getPoints())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrackEntity>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TrackEntity trackEntity) {
                        // The stored entity is published before the sync starts, so the view can
                        // list it even if the server call fails.
                        folderCreated.accept(trackEntity);
                        syncLine(trackEntity);
                    }


                    @Override
                    public void onError(Throwable throwable) {
                        errorAction.accept(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    public void createExistedLineLocally(TrackEntity trackEntity) {
        // Same creation as createExistedLine, but with no server sync, so the stored entity keeps
        // whatever id and flags the model gave it.
        trackEntity.setPoints(new RealmList<>());
        getModel().createNewLineEntity(trackEntity, trackEntity.getName(), trackEntity.getPoints())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrackEntity>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TrackEntity trackEntity) {
                        folderCreated.accept(trackEntity);
                    }


                    @Override
                    public void onError(Throwable throwable) {
                        errorAction.accept(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void syncLine(TrackEntity trackEntity) {
        SynchronizeLinesScript linesToSync = new SynchronizeLinesScript();
        // The removal list must be set even though it stays empty here, so that the script carries
        // both lists.
        linesToSync.setLinesNew(new RealmList<>());
        linesToSync.setLinesRemove(new RealmList<>());

        // Exactly one new line is sent, built from the stored entity and the model's user id.
        linesToSync.getLinesNew().add(LineScriptEntity.createLineScriptEntity(trackEntity, getModel().getUserId()));

        getModel().syncLines(linesToSync)
                .subscribe(new Subscriber<SynchronizeLinesResponse>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SynchronizeLinesResponse synchronizeLinesResponse) {
                        // A null data list, or one with zero or several entries, leaves the local
                        // record unchanged.
                        if (synchronizeLinesResponse.getData() != null &&
                                synchronizeLinesResponse.getData().size() == 1) {
                            LineScriptEntity lineScriptEntity =
                                    synchronizeLinesResponse.getData().get(0);

                            // Deletion and deselection run while the entity still carries its old
                            // id. The entity is then saved again under the server id, with the
                            // line, folder and synchronized flags set.
                            getModel().deleteTrackEntity(trackEntity);
                            getModel().removeTrackEntityFromSelected(trackEntity);

                            trackEntity.setId(lineScriptEntity.getId());
                            trackEntity.setLine(true);
                            trackEntity.setFolder(true);
                            trackEntity.setSynchronized(true);

                            getModel().saveTrackEntity(trackEntity);
                            // Selection is restored only for an entity that was selected, and it
                            // now refers to the record with the new id.
                            if (trackEntity.isSelected())
                                getModel().setTrackEntityToSelected(trackEntity);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
