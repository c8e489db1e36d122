/*
 * Synchronizes tracks and lines between the local store and the server, imports a track from a KML
 * or GPX file, and saves track selections. synchronizeTracks waits for one local list and one
 * server result, compares them, and updates local records. It then sends new and removed items to
 * the server through syncTracks, syncLines and deleteSyncTracksMarkers. syncTracks uploads photos
 * first and then calls afterUploadImages. Results reach the view through the Action fields:
 * isEndSync signals the end of a run, errorAction carries failures, and isTrackSaved reports
 * imports. The shared fields are userId, which is filled from the profile before the server
 * request, and the single flag.
 */
package com.dravera.huntermap.view_model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.dravera.android.androidframework.api.json.parsingutils.RealmString;
import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.apifactory.ApplicationData;
import com.dravera.apifactory.api.scripts.UploadImageResponseEntity;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.TrackAndLinesFromServer;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.scripts.SynchronizeLinesResponse;
import com.dravera.huntermap.api.entities.scripts.SynchronizeLinesScript;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksResponse;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksScript;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksResponce;
import com.dravera.huntermap.api.entities.scripts.SynchronizeTracksScript;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;
import com.dravera.huntermap.model.TrackListModel;
import com.dravera.huntermap.track_import.GPXImport;
import com.dravera.huntermap.track_import.KMLImport;
import com.dravera.huntermap.utils.BitmapUtils;
import com.dravera.huntermap.utils.FileUtils;
import com.dravera.huntermap.utils.ListUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * The base class supplies getModel(), errorAction and addSubscription, which every method below
 * uses to reach the TrackListModel and report failures.
 */
public class TrackListViewModel extends LCEViewModel<TrackListModel, List<TrackEntity>> {

    /**
     * isTrackSaved receives true or false from importTrack; the setters let a caller swap in its
     * own Action before subscribing.
     */
    private Action<Boolean> isTrackSaved = new Action<>();
    private Action<Boolean> isTrackExported = new Action<>();
    /**
     * isSaved and isSelectedTracksSaved are fed by the two saveSelectedTracks overloads; the
     * second carries the map start point instead of the save flag.
     */
    private Action<Boolean> isSaved = new Action<>();
    private Action<LatLng> isSelectedTracksSaved = new Action<>();

    private Action<Throwable> trackError = new Action<>();

    /**
     * isEndSync gets true when the track sync request terminates, and also on any error in the
     * zip, the local or server fetch, or the photo upload.
     */
    private Action<Boolean> isEndSync = new Action<>();

    /**
     * Carries the upload results from uploadPhoto to the listener that syncTracks registers.
     */
    private Action<List<UploadImageResponseEntity>> imagesUploaded = new Action<>();

    /**
     * Fed by requestAllTracks and used as the local input of the zip in synchronizeTracks;
     * serverTracks is only logged.
     */
    private Action<List<TrackEntity>> localTracksAndLines = new Action<>();
    private Action<List<TrackScripEntity>> serverTracks = new Action<>();

    /**
     * Fed by requestTracksAndLines and used as the server input of the zip.
     */
    private Action<TrackAndLinesFromServer> serverTracksAndLines = new Action<>();

    /**
     * Set inside requestTracksAndLines before the server request runs, so it is already filled
     * when the zip function builds script entities with it.
     */
    private String userId;

    //Флаг, чтобы синхронизация обрабатывалась один раз за вызов synchronizeTracks
    private boolean single;

    /**
     * Holds this run's logging and zip subscriptions; clearing it at the start of the next run
     * disposes them, so an old zip cannot pair new emissions.
     */
    private final CompositeDisposable syncSubscriptions = new CompositeDisposable();

    /**
     * Kept so a later sync can dispose the previous upload listener before registering a new one.
     */
    private Disposable imagesUploadedSubscription;

    public void setIsTrackSaved(Action<Boolean> isTrackSaved) {
        this.isTrackSaved = isTrackSaved;
    }

    public Action<Boolean> getIsTrackSaved() {
        return isTrackSaved;
    }

    public void setIsTrackExported(Action<Boolean> isTrackExported) {
        this.isTrackExported = isTrackExported;
    }

    public Action<Boolean> getIsTrackExported() {
        return isTrackExported;
    }

    public Action<Boolean> getIsSaved() {
        return isSaved;
    }

    public Action<LatLng> getIsSelectedTracksSaved() {return isSelectedTracksSaved;}

    public Action<Throwable> getTrackError() {
        return trackError;
    }

    public Action<Boolean> getIsEndSync() {
        return isEndSync;
    }

    /**
     * The two fetches start only after the zip is subscribed, so neither emission can be missed.
     * The zip pairs the first local list with the first server result and performs the whole
     * comparison once.
     */
    public void synchronizeTracks() {
        // Reset before subscribing so the coming pair is processed; the zip function clears it
        // again after the first pair.
        single = true;
        syncSubscriptions.clear();
        syncSubscriptions.add(localTracksAndLines.getObservable().subscribe((localTracks) ->
        {
            Log.i("RoundedImageView", "synchronizeTracks: " + localTracks.toString());
        }));
        syncSubscriptions.add(serverTracks.getObservable().subscribe((serverTrackList) -> {
            Log.i("RoundedImageView", "synchronizeTracks: " + serverTrackList.toString());
        }));
        // Observable.zip emits only when both inputs have a value, matching the n-th local list
        // with the n-th server result.
        Disposable zipSubscription = Observable.zip(localTracksAndLines.getObservable(), serverTracksAndLines.getObservable(), new BiFunction<List<TrackEntity>, TrackAndLinesFromServer, Boolean>() {
            @Override
            public Boolean apply(List<TrackEntity> trackEntities, TrackAndLinesFromServer trackAndLinesFromServer) throws Exception {
                // Any later pair reaching this subscription is ignored, so local deletions and
                // server requests are not repeated within one run.
                if (!single) return true;
                single = false;
                // Наполняем список треков на синхронизацию для сервера
                SynchronizeTracksScript sync = new SynchronizeTracksScript();
                // Both lists start empty so the loops below can add to them directly, and an empty
                // script is still sent.
                sync.setTracksNew(new RealmList<TrackScripEntity>());
                sync.setTracksRemove(new RealmList<RealmString>());

                //Треки для синхронизации, которые проходят изменения в локальной базе
                List<TrackEntity> syncTracks = new ArrayList<>();
                // The first pass handles tracks only; lines go through the second pass below,
                // because each kind is matched against its own server list.
                for (TrackEntity track : trackEntities) {
                    if (track.isLine()) continue;

                    if (!track.isOnDelete()) {
                        // Трек уже есть на сервере - пропускаем; синхронизированный трек, которого нет на сервере, удаляем из локальной базы
                        if (getModel().hasId(trackAndLinesFromServer.getTracks(), track.getId())) continue;
                        if (!track.isSynchronized()) {
                            // Only markers not flagged for deletion are converted. The track's
                            // markers are then replaced by exactly those markers, so marker j of
                            // the track and mark j of the script entity refer to the same point.
                            // syncTracks and afterUploadImages both index on that.
                            TrackScripEntity trackScripEntity = TrackScripEntity.createTrackScriptEntity(track, userId);
                            trackScripEntity.setMarks(new RealmList<MarkScriptEntity>());
                            RealmList<PointEntity> newMarkers = new RealmList<>();
                            for (PointEntity marker : track.getMarkers()) {
                                if (!marker.isOnDelete()) {
                                    newMarkers.add(marker);
                                    trackScripEntity.getMarks().add(MarkScriptEntity.convertFromMarker(new MarkerEntity(marker), null, userId, getModel().getRegionId()));
                                }
                            }
                            sync.getTracksNew().add(trackScripEntity);
                            track.setMarkers(newMarkers);
                            // syncTracks and sync.getTracksNew() grow together, so position i in
                            // one matches position i in the other and, later, position i of the
                            // server response.
                            syncTracks.add(track);
                        } else {
                            getModel().deleteTrack(track);
                        }
                    }else {
                        // A track flagged for deletion is either queued for server removal or
                        // simply deleted locally. For example, track "a" still listed by the
                        // server goes into tracksRemove, while flagged track "b" that the server
                        // lacks is deleted right away.
                        if (getModel().hasId(trackAndLinesFromServer.getTracks(),track.getId())){
                            sync.getTracksRemove().add(new RealmString(track.getId()));
                        }else getModel().deleteTrack(track);
                    }
                }

                //Добавляем локально те треки, которых нет в списке.
                for (TrackScripEntity trackScripEntity : trackAndLinesFromServer.getTracks()) {
                    // Server tracks that already exist locally by id were handled in the first
                    // loop; only unknown ones are created locally.
                    if (getModel().hasId(trackEntities, trackScripEntity.getId())) continue;
                    TrackEntity track = new TrackEntity(trackScripEntity);
                    for (MarkScriptEntity markScriptEntity : trackScripEntity.getMarks()) {
                        PointEntity point = markScriptEntity.convertToPoint();
                        // For a mark with an image, the file is downloaded from the file root URL
                        // and a preview is stored at a random local path. The server name is kept
                        // in imageForUpload and the local path in image. Any failure is swallowed,
                        // and the point is still added with the image that convertToPoint gave it.
                        if (point.getImage() != null) {
                            try {
                                String attachmentUrl = ApplicationData.getInstance().getFileRootUrl();
                                URL url = new URL(attachmentUrl + markScriptEntity.getImage());
                                Bitmap image;
                                try (InputStream imageStream = url.openConnection().getInputStream()) {
                                    image = BitmapFactory.decodeStream(imageStream);
                                }
                                String newPath = BitmapUtils.getRandomPath();
                                BitmapUtils.saveBitmap(newPath, BitmapUtils.createPreview(image), 30);
                                point.setImageForUpload(markScriptEntity.getImage());
                                point.setImage(newPath);
                            } catch (Exception ignored) {
                            }
                        }
                        track.getMarkers().add(point);
                    }
                    // Tracks created from server data are marked synchronized, so a later run that
                    // no longer finds them on the server deletes them locally instead of
                    // re-uploading them.
                    track.setSynchronized(true);
                    getModel().saveTrackEntity(track);
                }

                // наполняем список линий для синхронизации с сервером
                SynchronizeLinesScript syncLines = new SynchronizeLinesScript();
                syncLines.setLinesNew(new RealmList<LineScriptEntity>());
                syncLines.setLinesRemove(new RealmList<RealmString>());
                // Lines carry no marks, so unlike tracks they need no marker filtering or photo
                // handling.
                List<TrackEntity> syncLinks = new ArrayList<>();
                for (TrackEntity track : trackEntities) {
                    if (!track.isLine()) continue;
                    if (!track.isOnDelete()) {
                        // Линия уже есть на сервере - пропускаем; синхронизированную линию, которой нет на сервере, удаляем из локальной базы
                        if (getModel().hasId(trackAndLinesFromServer.getLines(), track.getId())) continue;
                        if (!track.isSynchronized()) {
                            syncLines.getLinesNew().add(LineScriptEntity.createLineScriptEntity(track, userId));
                            syncLinks.add(track);
                        } else {
                            getModel().deleteTrack(track);
                        }
                    }else {
                        if (getModel().hasId(trackAndLinesFromServer.getLines(),track.getId())){
                            syncLines.getLinesRemove().add(new RealmString(track.getId()));
                        }else getModel().deleteTrack(track);
                    }
                }

                // Server lines that have no local record are stored locally and marked
                // synchronized.
                for (LineScriptEntity line : trackAndLinesFromServer.getLines()) {
                    if (getModel().hasId(trackEntities, line.getId())) continue;
                    TrackEntity track = new TrackEntity(line);
                    track.setSynchronized(true);
                    getModel().saveTrackEntity(track);
                }

                // The track, line and mark requests are started independently and are not awaited
                // here. Only the track request's termination signals isEndSync.
                syncTracks(sync, syncTracks);
                syncLines(syncLines, syncLinks);

                deleteSyncTracksMarkers(trackEntities,trackAndLinesFromServer);

                return true;
            }
        }).subscribe(ignored -> {
        }, error -> {
            isEndSync.accept(true);
            errorAction.accept((Throwable) error);
        });
        // Registered with the base class and with syncSubscriptions, so both the next call to
        // synchronizeTracks and the base class can dispose it.
        addSubscription(zipSubscription);
        syncSubscriptions.add(zipSubscription);

        // Both fetches are started last, after the zip subscription above is in place.
        requestAllTracks();
        requestTracksAndLines();
    }

    /**
     * Collects each new track's marker whose imageForUpload names an existing file. It uploads
     * those files, writes the returned ids into the matching script marks, and then sends the
     * script. For example, if the second new track's first marker has a file, marksForUpload gets
     * tracksNew[1].marks[0] and photosForUpload gets the file Uri, both at index 0. Upload result
     * 0 then sets that mark's image id.
     */
    private void syncTracks(SynchronizeTracksScript sync, List<TrackEntity> forSetIdTracks) {

        //Собираем метки с фотографиями для загрузки на сервер
        List<MarkScriptEntity> marksForUpload = new ArrayList<>();
        List<Uri> photosForUpload = new ArrayList<>();
        for (int i = 0; i < forSetIdTracks.size(); i++) {
            TrackEntity track = forSetIdTracks.get(i);
            for (int j = 0; j < track.getMarkers().size(); j++) {
                PointEntity mark = track.getMarkers().get(j);
                if (mark.getImage() != null) {
                    File image = new File(mark.getImageForUpload());
                    if (image.exists()){
                        // The index pair (i, j) is valid because forSetIdTracks and the marks were
                        // built in the same order, with the same filtering, in synchronizeTracks.
                        marksForUpload.add(sync.getTracksNew().get(i).getMarks().get(j));
                        photosForUpload.add(Uri.fromFile(image));
                    }
                }
            }
        }
        if (photosForUpload.size() > 0) {
            // Only one upload listener may be active; otherwise an earlier run's listener would
            // also react to this upload's result.
            if (imagesUploadedSubscription != null) imagesUploadedSubscription.dispose();
            // Upload result i is applied to marksForUpload at index i, so the results must come
            // back in the same order as photosForUpload.
            imagesUploadedSubscription = imagesUploaded.subscribe((images) -> {
                for (int i = 0; i < images.size(); i++) {
                    MarkScriptEntity markScriptEntity = marksForUpload.get(i);
                    markScriptEntity.setImage(images.get(i).getId());
                }
                afterUploadImages(sync,forSetIdTracks,photosForUpload);
            });
            // The upload starts after the listener is registered, so its result reaches
            // imagesUploaded with someone subscribed.
            uploadPhoto(photosForUpload);
        }else {
            // With no photos, the script is sent at once with its marks unchanged.
            afterUploadImages(sync,forSetIdTracks,photosForUpload);
        }
    }

    private void afterUploadImages(SynchronizeTracksScript sync,List<TrackEntity> forSetIdTracks,List<Uri> photosForUpload){
        // doOnTerminate signals isEndSync on both success and error of the track request.
        getModel().syncTracks(sync)
                .doOnTerminate(() -> isEndSync.accept(true))
                .subscribe(new Subscriber<SynchronizeTracksResponce>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests an unbounded number of items, so every response is delivered
                        // without further requests; the other subscribers below do the same.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SynchronizeTracksResponce synchronizeTracksResponce) {
                        if (synchronizeTracksResponce.getData() != null) {
                            // Response track i is taken as the server copy of forSetIdTracks[i],
                            // and mark j as the copy of marker j, matching the order in which they
                            // were sent.
                            for (int i = 0; i < synchronizeTracksResponce.getData().size(); i++) {
                                TrackScripEntity trackServ = synchronizeTracksResponce.getData().get(i);
                                TrackEntity trackLoc = forSetIdTracks.get(i);
                                for (int j = 0; j < trackServ.getMarks().size(); j++) {
                                    MarkScriptEntity markServ = trackServ.getMarks().get(j);
                                    PointEntity markLoc = trackLoc.getMarkers().get(j);
                                    // If the marker being navigated to has just received a server
                                    // id, the model's reference is moved to the new id.
                                    String editMarkId = getModel().getNavigateMarkerId();
                                    if (markLoc.getId().equals(editMarkId))
                                        getModel().setNavigateMarkerId(markServ.getId());

                                    if (markServ.getImage() != null) {
                                        markLoc.setImageForUpload(markServ.getImage());
                                    }
                                    markLoc.setId(markServ.getId());
                                }
                                // The selection entry and the stored record are removed under the
                                // old local id before the id is replaced. Otherwise the record
                                // under the old id would remain next to the one saved under the
                                // server id.
                                getModel().removeTrackEntityFromSelected(trackLoc);
                                getModel().deleteTrack(trackLoc.getId());
                                trackLoc.setId(trackServ.getId());
                                trackLoc.setLine(false);
                                trackLoc.setSynchronized(true);
                                getModel().saveTrackEntity(trackLoc);
                                // The selection is restored under the new id if the track was
                                // selected.
                                if (trackLoc.isSelected()) {
                                    getModel().setTrackEntityToSelected(trackLoc);
                                }
                            }
                        }
                        if (synchronizeTracksResponce.getDeleted() != null) {
                            for (int i = 0; i < synchronizeTracksResponce.getDeleted().size(); i++) {
                                // A "Done" entry at index i confirms the removal of the id at
                                // index i of tracksRemove, which is then deleted locally; other
                                // entries leave the local record in place.
                                if (synchronizeTracksResponce.getDeleted().get(i).equals("Done")) {
                                    String id = sync.getTracksRemove().get(i).getVal();
                                    getModel().deleteTrack(id);
                                }
                            }
                        }
                        // The uploaded local photo files are deleted once the response is handled;
                        // a failed delete is not checked.
                        for (int i = 0; i < photosForUpload.size(); i++) {
                            Uri uri = photosForUpload.get(i);
                            File image = new File(uri.getPath());
                            image.delete();
                        }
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
     * Works like afterUploadImages but for lines: response line i replaces forSetIdLines[i].
     * Removals are confirmed by the string "OK!" instead of "Done".
     */
    private void syncLines(SynchronizeLinesScript sync, List<TrackEntity> forSetIdLines) {
        getModel().syncLines(sync).subscribe( new Subscriber<SynchronizeLinesResponse>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(SynchronizeLinesResponse synchronizeLinesResponse) {
                if (synchronizeLinesResponse.getData() != null) {
                    for (int i = 0; i < synchronizeLinesResponse.getData().size(); i++) {
                        LineScriptEntity lineServ = synchronizeLinesResponse.getData().get(i);
                        TrackEntity lineLoc = forSetIdLines.get(i);
                        // The old record is deleted under its local id before the server id is
                        // assigned, the same ordering as for tracks.
                        getModel().deleteTrack(lineLoc.getId());
                        getModel().removeTrackEntityFromSelected(lineLoc);
                        lineLoc.setId(lineServ.getId());
                        lineLoc.setLine(true);
                        lineLoc.setSynchronized(true);
                        getModel().saveTrackEntity(lineLoc);
                        if (lineLoc.isSelected()) {
                            getModel().setTrackEntityToSelected(lineLoc);
                        }
                    }
                }
                if (synchronizeLinesResponse.getDeleted() != null) {
                    for (int i = 0; i < synchronizeLinesResponse.getDeleted().size(); i++) {
                        if (synchronizeLinesResponse.getDeleted().get(i).equals("OK!")) {
                            String id = sync.getLinesRemove().get(i).getVal();
                            getModel().deleteTrack(id);
                        }
                    }
                }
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
     * The profile is fetched first, and its user id is stored and used for the track request. This
     * guarantees userId is set before the server result reaches the zip.
     */
    private void requestTracksAndLines() {
        getModel().getProfile().flatMap(new Function<ProfileEntity, Publisher<TrackAndLinesFromServer>>() {
            @Override
            public Publisher<TrackAndLinesFromServer> apply(ProfileEntity profileEntity) throws Exception {
                userId = profileEntity.getUserId();
                return getModel().requestTracks(userId);
            }
        }).subscribe(new Subscriber<TrackAndLinesFromServer>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(TrackAndLinesFromServer trackAndLinesFromServer) {
                serverTracksAndLines.accept(trackAndLinesFromServer);
            }

            @Override
            public void onError(Throwable t) {
                // A failure here ends the sync, because the zip can never receive its server
                // input.
                isEndSync.accept(true);
                errorAction.accept(t);
                Log.d("RoundedImageView", "onError: " + t);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The local track list is published into localTracksAndLines for the zip. A failure only ends
     * the sync and is logged, without reaching errorAction.
     */
    private void requestAllTracks() {
        getModel().getData().subscribe(new Subscriber<List<TrackEntity>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(List<TrackEntity> trackEntities) {
                localTracksAndLines.accept(trackEntities);
            }

            @Override
            public void onError(Throwable t) {
                isEndSync.accept(true);
                Log.i("RoundedImageView", "onError: " + t);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Forwards the model's save result into isSaved.
     */
    public void saveSelectedTracks(List<TrackEntity> tracks) {
        getModel().saveSelectedTracks(tracks).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                isSaved.accept(aBoolean);
            }

            @Override
            public void onError(Throwable t) {
                Log.i("RoundedImageView", "onError: " + t);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Emits the given start point once the model reports a result, whatever that Boolean value is.
     */
    public void saveSelectedTracks(List<TrackEntity> tracks, LatLng startPoint) {
        getModel().saveSelectedTracks(tracks).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                isSelectedTracksSaved.accept(startPoint);
            }

            @Override
            public void onError(Throwable t) {
                Log.i("RoundedImageView", "onError: " + t);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reconciles markers of local tracks that also exist on the server. Markers the server no
     * longer has are removed locally. Flagged markers the server still has are sent for removal,
     * and each confirmed track is marked synchronized. For example, local marker "m1" missing from
     * every server track is removed, while flagged "m2" still on the server goes into marksRemove.
     */
    private void deleteSyncTracksMarkers(List<TrackEntity> trackEntities,  TrackAndLinesFromServer trackAndLinesFromServer){
        List<PointEntity> tracksMarkers = new ArrayList<>();
        List<TrackEntity> tracksMarkersTracks = new ArrayList<>();
        List<MarkScriptEntity> tracksMarkersServ = new ArrayList<>();
        for (int i = 0; i < trackEntities.size(); i++) {
            TrackEntity track = trackEntities.get(i);
            if (!getModel().hasId(trackAndLinesFromServer.getTracks(),track.getId())) continue;
            for (int j = 0; j < track.getMarkers().size(); j++) {
                PointEntity mark = track.getMarkers().get(j);
                // tracksMarkers and tracksMarkersTracks are parallel: entry i is a marker and the
                // track that owns it.
                tracksMarkers.add(mark);
                tracksMarkersTracks.add(track);
            }
        }
        // Marks of all server tracks are flattened into one list, so a marker counts as present if
        // any server track has its id.
        for (int i = 0; i < trackAndLinesFromServer.getTracks().size(); i++) {
            TrackScripEntity trackScrip = trackAndLinesFromServer.getTracks().get(i);
            for (int j = 0; j < trackScrip.getMarks().size(); j++) {
                MarkScriptEntity scripMark = trackScrip.getMarks().get(j);
                tracksMarkersServ.add(scripMark);
            }
        }
        for (int i = 0; i < tracksMarkers.size(); i++) {
            PointEntity markerLoc = tracksMarkers.get(i);
            TrackEntity trackLoc = tracksMarkersTracks.get(i);
            if (!getModel().hasId(tracksMarkersServ,markerLoc.getId())) {
                // The owning track is saved after each removal, so several removals on one track
                // save it several times.
                trackLoc.getMarkers().remove(markerLoc);
                getModel().saveTrackEntity(trackLoc);
            }
        }
        SynchronizeMarksScript sync = new SynchronizeMarksScript();
        sync.setMarksNew(new RealmList<>());
        sync.setMarksRemove(new RealmList<>());
        List<TrackEntity> syncTracks = new ArrayList<>();
        for (int i = 0; i < tracksMarkers.size(); i++) {
            PointEntity markLoc = tracksMarkers.get(i);
            TrackEntity trackLoc = tracksMarkersTracks.get(i);
            if (markLoc.isOnDelete()){
                if (getModel().hasId(tracksMarkersServ,markLoc.getId())) {
                    // marksRemove and syncTracks are parallel, so deleted entry i of the response
                    // refers to syncTracks[i].
                    sync.getMarksRemove().add(new RealmString(markLoc.getId()));
                    syncTracks.add(trackLoc);
                }
            }
        }
        // The request is sent even when marksRemove is empty.
        getModel().syncMarks(sync).subscribe(new Subscriber<SynchronizeMarksResponse>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(SynchronizeMarksResponse synchronizeMarksResponce) {
                if (synchronizeMarksResponce.getDeleted() != null) {
                    for (int i = 0; i < synchronizeMarksResponce.getDeleted().size(); i++) {
                        if (synchronizeMarksResponce.getDeleted().get(i).equals("Done")) {
                            getModel().setTrackToSynchronized(syncTracks.get(i));
                        }
                    }
                }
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
     * Reading and parsing run on the io scheduler, and the result is delivered on the main thread.
     * Any failure, including both parsers failing, is reported as isTrackSaved false.
     */
    public void importTrack(Context context, Uri uri) {
        Flowable.fromCallable(() -> {
            TrackEntity trackEntity;
            // KML is tried first; importFromKml returns null instead of throwing when parsing
            // fails.
            try (InputStream kmlStream = getInputStream(context, uri)) {
                trackEntity = importFromKml(kmlStream);
            }
            // The stream is opened again because the KML attempt consumed the first one. GPX is
            // tried when KML gave nothing or a track with neither markers nor points. A GPX track
            // that is itself empty is still saved.
            if (trackEntity == null || (ListUtils.isEmpty(trackEntity.getMarkers()) && ListUtils.isEmpty(trackEntity.getPoints()))) {
                try (InputStream gpxStream = getInputStream(context, uri)) {
                    trackEntity = importFromGpx(gpxStream);
                }
            }

            // Both parsers failed, so the error path reports the import as not saved.
            if (trackEntity == null){
                throw new IOException();
            }
            // Each import gets a fresh random id, so importing the same file twice creates two
            // separate tracks.
            trackEntity.setId(UUID.randomUUID().toString());
            return trackEntity;
        })
                .subscribeOn(Schedulers.io())
                .flatMap( trackEntity -> getModel().saveTrack(trackEntity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        isTrackSaved.accept(aBoolean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        isTrackSaved.accept(false);

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Publishes the upload results into imagesUploaded for the listener that syncTracks
     * registered; an error ends the sync instead.
     */
    private void uploadPhoto(List<Uri> images) {
        addSubscription(getModel().uploadPhoto(images)
                .subscribe(
                        imagesUploaded::accept,
                        (error) -> {
                            isEndSync.accept(true);
                            errorAction.accept(error);
                        }));
    }

    /**
     * Non-URL Uris are opened through the content resolver and URLs over the network; the caller
     * must close the returned stream.
     */
    private InputStream getInputStream(Context context, Uri uri) throws Exception {
        if (!FileUtils.isUrl(uri))
            return context.getContentResolver().openInputStream(uri);

        URL url = new URL(uri.toString());
        return url.openConnection().getInputStream();
    }

    /**
     * Any parsing exception is swallowed and turned into null, so the caller can fall back to GPX.
     */
    private TrackEntity importFromKml(InputStream inputStream){
        TrackEntity trackEntity = null;
        try {
            trackEntity = KMLImport.importFromKML(inputStream);
        }catch (Exception e){}
        return trackEntity;
    }

    /**
     * Any parsing exception is swallowed and turned into null; importTrack treats null as a failed
     * import.
     */
    private TrackEntity importFromGpx(InputStream inputStream){
        TrackEntity trackEntity = null;
        try {
            trackEntity = GPXImport.importFromGPX(inputStream);
        }catch (Exception e){}
        return trackEntity;
    }
}
