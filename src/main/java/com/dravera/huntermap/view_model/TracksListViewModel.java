/*
 * Creates a track entity as a folder through the model and reports the stored copy to observers,
 * and one path also sends it to the server. Both create methods empty the track's points, store
 * it, handle the result on the main thread and emit the stored entity on folderCreated, with
 * failures going to the inherited errorAction. Only createExistedTrack then calls syncTrack, which
 * wraps the track in a one-entry sync script and passes it to afterUploadImageForTrack. That
 * method sends the script and, on a single-item reply, replaces the local entity with one saved
 * under the server id, restoring its selection.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksResponce;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksScript;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;
import com.dravera.huntermap.model.TracksListModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.realm.RealmList;

import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class TracksListViewModel extends LCEViewModel<TracksListModel, List<TrackEntity>> {
    private Property<Boolean> isTrackSaved = new Property<>();
    private Action<Throwable> trackError = new Action<>();
    private Action<Boolean> isSaved = new Action<>();
    private Action<Boolean> isEndSync = new Action<>();
    /**
     * Emits the entity returned by the model after creation, before any sync starts; a later sync
     * calls setId on this same object, so anyone holding it sees the id change.
     */
    private Action<TrackEntity> folderCreated = new Action<>();


    public Property<Boolean> getIsTrackSaved() {
        return isTrackSaved;
    }

    public Action<Throwable> getTrackError() {
        return trackError;
    }

    public Action<Boolean> getIsSaved() {
        return isSaved;
    }

    public Action<Boolean> getIsEndSync() {

        return isEndSync;
    }

    /** The folder as it was stored, to be listed in place of the one handed to the create call. */
    public Action<TrackEntity> getFolderCreated() {
        return folderCreated;
    }
    public void createExistedTrack(TrackEntity track){

        // The points become an empty list, and that same list is passed to the model as the points
        // argument, so the folder is stored with no points.
        track.setPoints(new RealmList<>());
        getModel().createExistedTracksEntity(track,track.getName(),track.getColor(),track.getRecordTime(),track.getPoints(),track.getSpeed())
                .observeOn(AndroidSchedulers.mainThread() )
                .subscribe(new Subscriber<TrackEntity>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Asks for every item at once; a Reactive Streams source sends nothing to
                        // onNext until a request is made.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TrackEntity trackEntity) {
                        folderCreated.accept(trackEntity);
                        syncTrack(trackEntity);
                    }

                    @Override
                    public void onError(Throwable t) {
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same creation as createExistedTrack, but nothing is synchronized.
     */
    public void createExistedTrackLocally(TrackEntity track){
        track.setPoints(new RealmList<>());
        getModel().createExistedTracksEntity(track,track.getName(),track.getColor(),track.getRecordTime(),track.getPoints(),track.getSpeed())
                .observeOn(AndroidSchedulers.mainThread() )
                .subscribe(new Subscriber<TrackEntity>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TrackEntity trackEntity) {
                        folderCreated.accept(trackEntity);
                    }

                    @Override
                    public void onError(Throwable t) {
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    private void syncTrack(TrackEntity track) {
        SynchronizeTracksScript scripts = new SynchronizeTracksScript();
        scripts.setTracksNew(new RealmList<>());
        scripts.setTracksRemove(new RealmList<>());
        // The single new entry is built as a folder from the track and the model's user id, and
        // the remove list stays empty.
        scripts.getTracksNew().add(TrackScripEntity.createTrackScriptEntityFolder(track,getModel().getUserId()));
        // Index 0 is the entry just added; its marks are set to an empty list so the folder is
        // sent without markers.
        scripts.getTracksNew().get(0).setMarks(new RealmList<>());
        afterUploadImageForTrack(scripts,track);
    }

    private void afterUploadImageForTrack(SynchronizeTracksScript scripts,TrackEntity track) {
        // Unlike the create calls there is no observeOn here, so these callbacks run on whatever
        // thread the model's flow emits on.
        getModel().syncTracks(scripts).subscribe(new Subscriber<SynchronizeTracksResponce>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE );
            }

            @Override
            public void onNext(SynchronizeTracksResponce synchronizeTracksResponce) {
                // A reply is applied only when it has exactly one item, so null data or, for
                // example, two items leave the local track as it was.
                if(synchronizeTracksResponce.getData()!= null && synchronizeTracksResponce.getData().size() == 1) {
                    // Replace the local track with its synchronized copy under the server id
                    TrackScripEntity newTrack = synchronizeTracksResponce.getData().get(0);
                    // Removal from the selection and deletion run while the track still has its
                    // local id, before setId swaps in the server id.
                    getModel().removeTrackEntityFromSelected(track);
                    getModel().deleteTrackEntity(track);
                    track.setId(newTrack.getId());
                    track.setLine(false);
                    track.setFolder(true);
                    track.setSynchronized(true);
                    getModel().saveTrackEntity(track);
                    // The entity's own selected flag decides whether it is put back into the
                    // selection under its new id.
                    if(track.isSelected() ) {
                        getModel().setTrackEntityToSelected(track);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {
            }
        });
    }
}
