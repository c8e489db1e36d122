/*
 * Synchronizes locally stored markers, tracks and lines with their server copies and saves the
 * merged result through the model. Each path starts with two loads, one local and one from the
 * server, and each load publishes its list into an Action; Observable.zip pairs them, and one
 * comparison pass decides what to upload, what to remove on the server, what to delete locally and
 * what to save from the server. Pending images are uploaded first, and their server ids are
 * written into the outgoing scripts before the sync request is sent. Server replies are matched to
 * local entities by list position, and local ids are then replaced with server ids. The userId
 * field is filled by the profile lookups and read by the comparison code, and isEndSync and
 * isEndSyncTracks report when each path has finished.
 */
package com.dravera.huntermap.ui.select_track_folder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dravera.android.androidframework.api.json.parsingutils.RealmString;
import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.view_model.base.AbstractViewModel;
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
import com.dravera.huntermap.api.script_entities.SynchronizeMarksResponseEntity;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;
import com.dravera.huntermap.utils.BitmapUtils;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.realm.RealmList;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * View model behind the track folder screen; the model type parameter supplies local storage, the
 * server requests and id lookups through getModel().
 */
public class SelectTrackFolderViewModel extends AbstractViewModel<SelectTrackFolderModel> {


    /**
     * Receives true when the marker sync request terminates, or when loading local or server
     * markers fails, so observers can end a progress state.
     */
    private Action<Boolean> isEndSync = new Action<>();
    /**
     * Markers that belong to tracks, published by requestTracksMarkers.
     */
    private Action<List<MarkerEntity>> tracksMarkers = new Action<>();
    /**
     * Local markers and server marks are published separately and joined by the zip in
     * synchronizeMarkers.
     */
    private Action<List<MarkerEntity>> localeMarkers = new Action<>();
    private Action<List<MarkScriptEntity>> serverMarkers = new Action<>();
    /**
     * Upload results from uploadPhoto, shared by the marker path and the track path; each caller
     * subscribes to it before continuing.
     */
    private Action<List<UploadImageResponseEntity>> imagesUploaded = new Action<>();
    /**
     * Set from the profile in requestMarks and requestTracksAndLines, and read by the comparison
     * code when building server scripts.
     */
    private String userId;
    /**
     * Lets the marker zip run its comparison only once per synchronizeMarkers call, even if the
     * zip emits again.
     */
    private boolean single;

    /**
     * Receives true when the track sync request terminates, or when loading local tracks or server
     * data fails.
     */
    private Action<Boolean> isEndSyncTracks = new Action<>();
    /**
     * Local tracks and lines share one list; TrackEntity.isLine tells them apart.
     */
    private Action<List<TrackEntity>> localTracksAndLines = new Action<>();
    private Action<List<TrackScripEntity>> serverTracks = new Action<>();
    /**
     * Same one-shot guard as single, for synchronizeTracks.
     */
    private boolean singleTracks;
    private Action<TrackAndLinesFromServer> serverTracksAndLines = new Action<>();

    public Action<Boolean> getIsEndSync() {
        return isEndSync;
    }

    public Action<List<MarkerEntity>> getTracksMarkers() {
        return tracksMarkers;
    }

    public Action<List<MarkerEntity>> getLocaleMarkers() {
        return localeMarkers;
    }

    /**
     * The flag is set before the loads start so that the first zipped pair runs the comparison;
     * both loads and the zip run on their own subscriptions.
     */
    public void synchronizeMarkers(){
        single = true;
        requestAllMarkers();
        requestMarks();

        // The zip fires only once both a local list and a server list are available; the server
        // list is published only after requestMarks has stored userId, so afterLoadMarkers sees it
        // already set.
        Observable.zip(localeMarkers.getObservable(),
                serverMarkers.getObservable(), new BiFunction<List<MarkerEntity>, List<MarkScriptEntity>, Boolean>() {
                    @Override
                    public Boolean apply(List<MarkerEntity> localeMarkers, List<MarkScriptEntity> serverMarks) throws Exception {
                        // Any later pair after the first is ignored, so one call produces one sync
                        // request.
                        if(!single){

                            return true;
                        }
                        single = false;
                        afterLoadMarkers(localeMarkers , serverMarks);

                        return true;
                    }
                }).subscribe();
    }

    /**
     * Compares local markers with server marks by id and builds one SynchronizeMarksScript.
     * forSetId and marksNew grow together, so entry i of the server reply belongs to forSetId
     * entry i; images and imageScripMarks also grow together for the photo upload.
     */
    private void afterLoadMarkers(List<MarkerEntity> localeMarkers, List<MarkScriptEntity> serverMarks) {
        SynchronizeMarksScript synchronize = new SynchronizeMarksScript();
        synchronize.setMarksNew(new RealmList<>());
        synchronize.setMarksRemove(new RealmList<>());
        List<Uri> images = new ArrayList<>();
        List<MarkerEntity> forSetId = new ArrayList<>();
        List<MarkScriptEntity> imageScripMarks = new ArrayList<>();

        for(MarkerEntity localMarker : localeMarkers ){
            // Markers not flagged for deletion: if the server lacks them, unsynchronized ones are
            // sent as new, and synchronized ones are taken to be deleted elsewhere and are removed
            // locally.
            if(!localMarker.isOnDelete()) {
                if(!getModel().hasId(serverMarks, localMarker.getId())){
                    if(!localMarker.isSynchronized()) {

                        MarkScriptEntity markScript = MarkScriptEntity.convertFromMarker(localMarker, userId, getModel().getRegionId());
                        synchronize.getMarksNew().add(markScript);
                        forSetId.add(localMarker);
                        // Only markers whose upload file still exists on disk join the image
                        // upload; the script mark is kept so that its image can be replaced by the
                        // uploaded id later.
                        if (localMarker.getImage() != null) {
                            File image = new File(localMarker.getImageForUpload());
                            if (image.exists()) {
                                imageScripMarks.add(markScript);
                                images.add(Uri.fromFile(image));
                            }
                        }
                    }else {
                        getModel().deleteMarker(localMarker);
                    }
                }
            } else {
                if(getModel().hasId(serverMarks, localMarker.getId())) {
                    synchronize.getMarksRemove().add(new RealmString(localMarker.getId()));
                } else {
                    getModel().deleteMarker(localMarker);
                }
            }
        }
        // Server marks with no local match are saved locally as synchronized markers, after their
        // image has been downloaded if they have one.
        for(MarkScriptEntity serverMarker : serverMarks){
            if(!getModel().hasId(localeMarkers, serverMarker.getId())){
                MarkerEntity newMarkerEntity = new MarkerEntity(serverMarker.convertToPoint());
                if(serverMarker.getImage() != null){
                    try{
                        // The stored image path is relative and is joined to the file root URL; a
                        // preview of the decoded bitmap is written to a new random local path, and
                        // the server path is kept in imageForUpload.
                        String imageIrl = ApplicationData.getInstance().getFileRootUrl() + serverMarker.getImage();
                        URL url = new URL(imageIrl);
                        URLConnection connection = url.openConnection();
                        InputStream input = connection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        String bitmapPath = BitmapUtils.getRandomPath();
                        BitmapUtils.saveBitmap(bitmapPath, BitmapUtils.createPreview(bitmap), 30);

                        newMarkerEntity.setImageForUpload(serverMarker.getImage());
                        newMarkerEntity.setImage(bitmapPath);
                        newMarkerEntity.setSynchronized(true);

                        getModel().saveMarker(newMarkerEntity);

                    } catch (Exception e){
                        // marker is skipped when its image cannot be loaded
                    }

                } else {
                    newMarkerEntity.setSynchronized(true);
                    getModel().saveMarker(newMarkerEntity);
                }
            }
        }
        // With pending images, the sync request waits for the upload; result i pairs with image i
        // and imageScripMarks entry i, so the script mark gets the uploaded id before sending.
        if(images.size() > 0){
            uploadPhoto(images);
            imagesUploaded.subscribe((uploadedImages) -> {
                for(int i = 0; i < uploadedImages.size(); i++){
                    imageScripMarks.get(i).setImage(uploadedImages.get(i).getId());
                    // The local upload file is deleted once its uploaded id has been recorded.
                    new File(images.get(i).getPath()).delete();
                }
                afterUploadImages(synchronize, forSetId);
            });
        } else {
            afterUploadImages(synchronize, forSetId);
        }
    }

    /**
     * Sends the marker script and maps the reply back by position: data entry i replaces the id of
     * forSetId entry i, and deleted entry i refers to marksRemove entry i.
     */
    private void afterUploadImages(SynchronizeMarksScript synchronize, List<MarkerEntity> forSetId) {
            getModel().sync(synchronize)
                    .doOnTerminate(() -> {
                        // Runs on completion or error, so observers learn that marker sync ended
                        // either way.
                        isEndSync.accept(true);
                    })
                    .subscribe(new Subscriber<SynchronizeMarksResponse>() {
                        @Override
                        public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }

                        @Override
                        public void onNext(SynchronizeMarksResponse synchronizeMarksResponse) {
                            // The navigation target is read once; if it points at a marker whose
                            // id is about to change, it is moved to the new server id.
                            String navigateMarkerId = getModel().getNavigateMarkerId();
                            for (int i = 0; i < synchronizeMarksResponse.getData().size(); i++) {
                                SynchronizeMarksResponseEntity responseEntity = synchronizeMarksResponse.getData().get(i);
                                MarkerEntity marker = forSetId.get(i);

                                // The record under the old local id is deleted before the id
                                // changes; the marker is then saved again under the server id, so
                                // no stale copy remains.
                                getModel().deleteMarker(marker);
                                if (marker.getId().equals(navigateMarkerId)) {
                                    getModel().setNavigateMarkerId(responseEntity.getId());
                                }
                                marker.setId(responseEntity.getId());

                                if (responseEntity.getImage() != null) {
                                    marker.setImageForUpload(responseEntity.getImage());
                                }
                                marker.setSynchronized(true);

                                getModel().saveMarker(marker);
                            }
                            // Only entries equal to "Done" are deleted locally; with marksRemove
                            // [a, b] and deleted ["Done", "x"], only a is removed.
                            for (int i = 0; i < synchronizeMarksResponse.getDeleted().size(); i++) {
                                String val = synchronizeMarksResponse.getDeleted().get(i);
                                if (val.equals("Done")) {
                                    getModel().deleteMarker(synchronize.getMarksRemove().get(i).getVal());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Server sync failures go to errorAction; isEndSync is still sent by
                            // doOnTerminate.
                            errorAction.accept(t);
                        }

                        @Override
                        public void onComplete() { }
                    });
    }

    /**
     * Loads the profile to get the user id, then that user's marks from the server, and publishes
     * only standalone marks into serverMarkers.
     */
    private void requestMarks() {
        getModel().getProfile()
                .flatMap(new Function<ProfileEntity, Publisher<List<MarkScriptEntity>>>() {
                    @Override
                    public Publisher<List<MarkScriptEntity>> apply(@NonNull ProfileEntity profileEntity) throws Exception {
                        // Stored in the field because afterLoadMarkers and the track scripts need
                        // it later.
                        userId = profileEntity.getUserId();
                        return getModel().requestMarks(userId);
                    }

                })
                .map (marks -> {
                    ArrayList<MarkScriptEntity> marks1 = new ArrayList<>();
                    for(MarkScriptEntity mark: marks){
                        // Marks with a null or empty track id are standalone; marks bound to a
                        // track are left to the track sync.
                        if(TextUtils.isEmpty(mark.getTrackId())){
                            marks1.add(mark);
                        }
                    }
                    return marks1;
                })
                .subscribe(new Subscriber<List<MarkScriptEntity>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<MarkScriptEntity> markScriptEntities) {
                        serverMarkers.accept(markScriptEntities);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Failing to load server marks ends the marker sync, since the zip will
                        // never receive a server list.
                        isEndSync.accept(true);
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads local markers from the model and publishes them into localeMarkers for the marker zip.
     */
    private void requestAllMarkers() {
        getModel().getData()
                .subscribe(new Subscriber<List<MarkerEntity>>() {

                    @Override
                    public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }

                    @Override
                    public void onNext(List<MarkerEntity> markerEntities) {
                        localeMarkers.accept(markerEntities);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed local load ends the marker sync without reporting the error.
                        isEndSync.accept(true);
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Loads markers attached to tracks and publishes them for the screen; a failure leaves
     * tracksMarkers unchanged.
     */
    public void requestTracksMarkers() {
        getModel().getTrackMarkers()
                .subscribe(new Subscriber<List<MarkerEntity>>() {

                    @Override
                    public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }

                    @Override
                    public void onNext(List<MarkerEntity> markerEntities) {
                        tracksMarkers.accept(markerEntities);

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() { }
                });
    }

     public Action<Boolean> getIsEndSyncTracks() {
        return isEndSyncTracks;
    }

    public Action<List<TrackEntity>> getLocalTracksAndLines() {
        return localTracksAndLines;
    }

    /**
     * The zip is subscribed and registered with addSubscription before requestAllTracks and
     * requestTracksAndLines start the two loads that feed it.
     */
    public void synchronizeTracks(){
        singleTracks = true;
        // These two subscriptions only log the lists that arrive.
        localTracksAndLines.getObservable().subscribe(trackEntities -> {
                Log.i("RoundedImageView", "synchronizeTracks: " + trackEntities.toString());
        });
        serverTracks.getObservable().subscribe(trackEntities -> {
            Log.i("RoundedImageView", "synchronizeTracks: " + trackEntities.toString());
        });
        Disposable subscribe = Observable.zip(localTracksAndLines.getObservable(),
                serverTracksAndLines.getObservable(),
                new BiFunction<List<TrackEntity>, TrackAndLinesFromServer, Boolean>() {

                    @Override
                    public Boolean apply(List<TrackEntity> localTracksAndLines, TrackAndLinesFromServer trackAndLinesFromServer) throws Exception {
                        if(!singleTracks){
                            return true;
                        }
                        singleTracks = false;

                        // Tracks are compared first; forSetIdTracks and tracksNew grow together so
                        // that reply entry i belongs to forSetIdTracks entry i.
                        SynchronizeTracksScript synchronizeTracks = new SynchronizeTracksScript();
                        synchronizeTracks.setTracksNew(new RealmList<>());
                        synchronizeTracks.setTracksRemove(new RealmList<>());
                        List<TrackEntity> forSetIdTracks = new ArrayList<>();

                        for(TrackEntity localTrackOrLine : localTracksAndLines){
                            if (localTrackOrLine.isLine()){
                                continue;
                            }
                            // Same decisions as for markers: unchanged if the server has it, sent
                            // as new if never synchronized, deleted locally if it was synchronized
                            // but is gone from the server.
                            if(!localTrackOrLine.isOnDelete()) {
                                if(getModel().hasId(trackAndLinesFromServer.getTracks(), localTrackOrLine.getId())){
                                    continue;
                                }
                                if(!localTrackOrLine.isSynchronized()){
                                    TrackScripEntity trackScripEntity = TrackScripEntity.createTrackScriptEntity(localTrackOrLine, userId);
                                    trackScripEntity.setMarks(new RealmList<>());
                                    // Points flagged for deletion are left out of both the script
                                    // and the track, and the track's point list is replaced with
                                    // the filtered list; this keeps point j of the track aligned
                                    // with script mark j, which syncTracks and the reply handling
                                    // rely on.
                                    RealmList<PointEntity> markerEntityList = new RealmList<>();
                                    for(PointEntity pointEntity : localTrackOrLine.getMarkers()){
                                        if(!pointEntity.isOnDelete()) {
                                            markerEntityList.add(pointEntity);
                                            trackScripEntity.getMarks().add(MarkScriptEntity.convertFromMarker(new MarkerEntity(pointEntity), null, userId, getModel().getRegionId()));
                                        }
                                    }

                                    synchronizeTracks.getTracksNew().add(trackScripEntity);
                                    localTrackOrLine.setMarkers(markerEntityList);
                                    forSetIdTracks.add(localTrackOrLine);
                                } else {
                                    getModel().deleteTrack(localTrackOrLine);
                                }
                            }
                            else {
                                if(getModel().hasId(trackAndLinesFromServer.getTracks(), localTrackOrLine.getId())){
                                    synchronizeTracks.getTracksRemove().add(new RealmString(localTrackOrLine.getId()));
                                } else {
                                    getModel().deleteTrack(localTrackOrLine);
                                }
                            }

                        }

                        // Tracks that exist only on the server are rebuilt locally with their
                        // points; a point whose image cannot be downloaded is still added, just
                        // without a local preview.
                        for (TrackScripEntity tracksServer : trackAndLinesFromServer.getTracks()){
                            if(getModel().hasId(localTracksAndLines, tracksServer.getId())){
                                continue;
                            }
                            TrackEntity trackEntity = new TrackEntity(tracksServer);
                            for(MarkScriptEntity markScriptEntity : tracksServer.getMarks()){
                                PointEntity pointEntity = markScriptEntity.convertToPoint();
                                if(pointEntity.getImage()!=null){
                                    try{
                                        String imageIrl = ApplicationData.getInstance().getFileRootUrl() + markScriptEntity.getImage();
                                        URL url = new URL(imageIrl);
                                        URLConnection connection = url.openConnection();
                                        InputStream input = connection.getInputStream();
                                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                                        String bitmapPath = BitmapUtils.getRandomPath();
                                        BitmapUtils.saveBitmap(bitmapPath, BitmapUtils.createPreview(bitmap), 30);

                                        pointEntity.setImageForUpload(markScriptEntity.getImage());
                                        pointEntity.setImage(bitmapPath);

                                    } catch (Exception e){
                                        // point is kept without a local preview
                                    }
                                }
                                trackEntity.getMarkers().add(pointEntity);
                            }
                            trackEntity.setSynchronized(true);
                            getModel().saveTrackEntity(trackEntity);
                        }


                        // Lines go through the same decisions, but they carry no points or images,
                        // so a LineScriptEntity is created directly from the local entity.
                        SynchronizeLinesScript synchronizeLines = new SynchronizeLinesScript();
                        synchronizeLines.setLinesNew(new RealmList<>());
                        synchronizeLines.setLinesRemove(new RealmList<>());
                        List<TrackEntity> forSetIdLines = new ArrayList<>();

                        for (TrackEntity localTrackOrLine : localTracksAndLines){
                            if(!localTrackOrLine.isLine()){
                                continue;
                            }
                            if(!localTrackOrLine.isOnDelete()) {
                                if(getModel().hasId(trackAndLinesFromServer.getLines(), localTrackOrLine.getId())){
                                    continue;
                                }
                                if(!localTrackOrLine.isSynchronized()){
                                    synchronizeLines.getLinesNew().add(LineScriptEntity.createLineScriptEntity(localTrackOrLine, userId));
                                    forSetIdLines.add(localTrackOrLine);
                                } else {
                                    getModel().deleteTrack(localTrackOrLine);
                                }

                            }
                            else {
                                if(getModel().hasId(trackAndLinesFromServer.getLines(), localTrackOrLine.getId())){
                                    synchronizeLines.getLinesRemove().add(new RealmString(localTrackOrLine.getId()));
                                } else {
                                    getModel().deleteTrack(localTrackOrLine);
                                }
                            }
                        }

                        // Server-only lines are saved locally as synchronized.
                        for (LineScriptEntity linesServer : trackAndLinesFromServer.getLines()) {

                            if(getModel().hasId(localTracksAndLines, linesServer.getId())){
                                continue;
                            }
                            TrackEntity trackEntity = new TrackEntity(linesServer);

                            trackEntity.setSynchronized(true);
                            getModel().saveTrackEntity(trackEntity);
                        }

                        // Tracks, lines and track points are then synchronized through three
                        // independent requests; only the track request signals isEndSyncTracks.
                        syncTracks(synchronizeTracks, forSetIdTracks);
                        syncLines(synchronizeLines,forSetIdLines);
                        deleteSyncTracksMarkers(localTracksAndLines, trackAndLinesFromServer);

                        return true;
                    }
                }).subscribe();
        addSubscription(subscribe);
        requestAllTracks();
        requestTracksAndLines();
    }

    /**
     * Uploads the image files and publishes the results into imagesUploaded; a failure sets
     * isEndSync and forwards the error.
     */
    private void uploadPhoto (List<Uri> images) {
            Disposable subscribe = getModel().uploadPhoto(images).subscribe(
                    uploadImageResponseEntities -> {
                        imagesUploaded.accept(uploadImageResponseEntities);
                    }, throwable -> {
                        isEndSync.accept(true);
                        errorAction.accept(throwable);
                    });
            addSubscription(subscribe);
    }


    /**
     * Collects, in track then point order, the existing upload files of the new tracks' points
     * together with the matching script marks. For example, if track 0 has points [p0 with image,
     * p1 without] and track 1 has [q0 with image], images becomes [p0, q0] and the marks become
     * [tracksNew[0].marks[0], tracksNew[1].marks[0]].
     */
    private void syncTracks(SynchronizeTracksScript synchronize, List<TrackEntity> trackEntities) {
        List<Uri> images = new ArrayList<>();
        List<MarkScriptEntity> imageScripMarks = new ArrayList<>();

        for(int i = 0; i < trackEntities.size(); i++){
            TrackEntity track = trackEntities.get(i);
            for(int j = 0; j < track.getMarkers().size(); j++){
                PointEntity pointEntity = track.getMarkers().get(j);
                if(pointEntity.getImage()!=null){
                    File image = new File(pointEntity.getImageForUpload());
                    if(image.exists()){
                        // Point j of track i maps to mark j of script i only because
                        // synchronizeTracks filtered both lists in the same way.
                        imageScripMarks.add(synchronize.getTracksNew().get(i).getMarks().get(j));
                        images.add(Uri.fromFile(image));
                    }
                }
            }
        }
        // As in the marker path, result i is written into mark i before the tracks script is sent.
        if(images.size() > 0){
            uploadPhoto(images);
            imagesUploaded.subscribe((uploadedImages)->{
                for(int i = 0; i< uploadedImages.size(); i++){
                    imageScripMarks.get(i).setImage(uploadedImages.get(i).getId());
                }
                afterUploadImages(synchronize, trackEntities, images);
            });
        } else {
            afterUploadImages(synchronize, trackEntities, images);
        }
    }

    /**
     * Sends the tracks script and maps the reply back by position; the image files are passed
     * along so they can be deleted once the server has answered.
     */
    private void afterUploadImages(SynchronizeTracksScript synchronize, List<TrackEntity> forSetIdTracks, List<Uri> images) {

        getModel().syncTracks(synchronize)
                .doOnTerminate(() -> {
                    isEndSyncTracks.accept(true);
                })
                .subscribe(new Subscriber<SynchronizeTracksResponce>() {

                    @Override
                    public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }

                    @Override
                    public void onNext(SynchronizeTracksResponce synchronizeMarksResponse) {
                        if(synchronizeMarksResponse.getData() != null){
                            for (int i = 0; i < synchronizeMarksResponse.getData().size(); i++) {
                                TrackScripEntity tracksServer = synchronizeMarksResponse.getData().get(i);
                                TrackEntity track = forSetIdTracks.get(i);
                                // Mark j of reply track i updates point j of the local track,
                                // moving its id and uploaded image path to the server values and
                                // remapping the navigation target if it pointed at this point.
                                for (int j = 0; j < tracksServer.getMarks().size(); j++) {
                                    MarkScriptEntity markServer = tracksServer.getMarks().get(j);
                                    PointEntity pointTrack = track.getMarkers().get(j);
                                    String navigateMarkerId = getModel().getNavigateMarkerId();
                                    if (pointTrack.getId().equals(navigateMarkerId)) {
                                        getModel().setNavigateMarkerId(markServer.getId());
                                    }
                                    if (markServer.getImage() != null) {
                                        pointTrack.setImageForUpload(markServer.getImage());
                                    }
                                    pointTrack.setId(markServer.getId());
                                }
                                // The track is taken out of the selection and deleted under its
                                // old id before the id changes, then saved under the server id and
                                // selected again if it was selected.
                                getModel().removeTrackEntityFromSelected(track);
                                getModel().deleteTrack(track.getId());
                                track.setId(tracksServer.getId());
                                track.setLine(false);
                                track.setSynchronized(true);
                                getModel().saveTrackEntity(track);
                                if (track.isSelected()) {
                                    getModel().setTrackEntityToSelected(track);
                                }
                            }
                        }
                        if(synchronizeMarksResponse.getDeleted() != null){
                            for (int i = 0; i < synchronizeMarksResponse.getDeleted().size(); i++) {
                                String val = synchronizeMarksResponse.getDeleted().get(i);
                                // Removal results line up with tracksRemove by index; only "Done"
                                // leads to local deletion.
                                if(val.equals("Done")) {
                                    getModel().deleteTrack(synchronize.getTracksRemove().get(i).getVal());
                                }
                            }
                        }
                        // Local upload files are deleted only after a reply arrives, so a failed
                        // request leaves them on disk.
                        for (int i = 0; i < images.size(); i++) {
                            new File(images.get(i).getPath()).delete();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Sends the lines script; reply entry i replaces the id of forSetIdLines entry i, with the
     * same delete, save and reselect steps as tracks.
     */
    private void syncLines(SynchronizeLinesScript synchronizeLines, List<TrackEntity> forSetIdLines) {
        getModel().syncLines(synchronizeLines)
                .subscribe(new Subscriber<SynchronizeLinesResponse>() {

                    @Override
                    public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }

                    @Override
                    public void onNext(SynchronizeLinesResponse synchronizeMarksResponse) {
                        if(synchronizeMarksResponse.getData() != null) {
                            for (int i = 0; i < synchronizeMarksResponse.getData().size(); i++) {
                                LineScriptEntity linesServer = synchronizeMarksResponse.getData().get(i);
                                TrackEntity line = forSetIdLines.get(i);

                                getModel().deleteTrack(line.getId());
                                getModel().removeTrackEntityFromSelected(line);
                                line.setId(linesServer.getId());
                                line.setLine(true);
                                line.setSynchronized(true);
                                getModel().saveTrackEntity(line);
                                if(line.isSelected()){
                                    getModel().setTrackEntityToSelected(line);
                                }
                            }
                        }
                        if(synchronizeMarksResponse.getDeleted() != null) {
                            for (int i = 0; i < synchronizeMarksResponse.getDeleted().size(); i++) {
                                String val = synchronizeMarksResponse.getDeleted().get(i);
                                // For lines, a successful removal comes back as "OK!", matched to
                                // linesRemove by index.
                                if(val.equals("OK!")) {
                                    getModel().deleteTrack(synchronizeLines.getLinesRemove().get(i).getVal());
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Loads the profile, stores userId, then requests the server's tracks and lines and publishes
     * them into serverTracksAndLines for the track zip.
     */
    private void requestTracksAndLines() {
        getModel().getProfile()
                .flatMap(new Function<ProfileEntity, Publisher<TrackAndLinesFromServer>>() {
                    @Override
                    public Publisher<TrackAndLinesFromServer> apply(@NonNull ProfileEntity profileEntity) throws Exception {
                        userId = profileEntity.getUserId();
                        return getModel().requestTracks(userId);
                    }

                })
                .subscribe(new Subscriber<TrackAndLinesFromServer>() {
                    @Override
                    public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }

                    @Override
                    public void onNext(TrackAndLinesFromServer trackAndLinesFromServer) {
                        serverTracksAndLines.accept(trackAndLinesFromServer);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Failing to fetch server data ends the track sync, since the zip cannot
                        // fire without it.
                        isEndSyncTracks.accept(true);
                        errorAction.accept(t);
                        Log.d("RoundedImageView", "onError: " + t);
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Loads local tracks and lines and publishes them into localTracksAndLines; this is public, so
     * it can also be called outside synchronizeTracks.
     */
    public void requestAllTracks() {
        getModel().getDataTracks()
                .subscribe(new Subscriber<List<TrackEntity>>() {

                    @Override
                    public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }

                    @Override
                    public void onNext(List<TrackEntity> trackEntities) {
                        localTracksAndLines.accept(trackEntities);
                    }

                    @Override
                    public void onError(Throwable t) {
                        isEndSyncTracks.accept(true);
                        Log.i("RoundedImageView", "onError: " + t);
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Reconciles points of tracks that exist on both sides. Points of matching local tracks are
     * flattened into localMarks, with forSetIdMarks holding each point's owning track at the same
     * index; server marks from every server track are pooled for the id checks.
     */
    private void deleteSyncTracksMarkers(List<TrackEntity> localTracksAndLines, TrackAndLinesFromServer trackAndLinesFromServer) {
        List<MarkScriptEntity> serverMarks = new ArrayList<>();
        List<PointEntity> localMarks = new ArrayList<>();
        List<TrackEntity> forSetIdMarks = new ArrayList<>();

        for (TrackEntity localTrack :localTracksAndLines){
            if(!getModel().hasId(trackAndLinesFromServer.getTracks(), localTrack.getId())){
                continue;
           }
            for(PointEntity pointEntity : localTrack.getMarkers()){
                localMarks.add(pointEntity);
                forSetIdMarks.add(localTrack);
            }
        }

        for (TrackScripEntity serverTrack : trackAndLinesFromServer.getTracks()){
            for(MarkScriptEntity markScriptEntity : serverTrack.getMarks()){
                serverMarks.add(markScriptEntity);
            }
        }

        // A local point whose id is not in the pool is removed from its track, and the track is
        // saved.
        for(int i = 0; i < localMarks.size(); i++){
            PointEntity localMark = localMarks.get(i);
            TrackEntity trackEntity = forSetIdMarks.get(i);
            if(!getModel().hasId(serverMarks, localMark.getId())){
                trackEntity.getMarkers().remove(localMark);
                getModel().saveTrackEntity(trackEntity);
            }
        }

        SynchronizeMarksScript synchronize = new SynchronizeMarksScript();
        synchronize.setMarksNew(new RealmList<>());
        synchronize.setMarksRemove(new RealmList<>());
        List<TrackEntity> forSetIdTracks = new ArrayList<>();

        // Points flagged for deletion that the server still has are queued for removal, with their
        // tracks kept in the same order. Points removed above cannot match here, because their ids
        // are not in the pool.
        for(int i = 0; i < localMarks.size(); i++){
            PointEntity localMark = localMarks.get(i);
            TrackEntity trackEntity = forSetIdMarks.get(i);
            if(localMark.isOnDelete()) {
                if (getModel().hasId(serverMarks, localMark.getId())) {
                    synchronize.getMarksRemove().add(new RealmString(localMark.getId()));
                    forSetIdTracks.add(trackEntity);
                }
            }
        }
        // The marks request is sent even when nothing is queued; deleted entry i refers to
        // forSetIdTracks entry i.
        getModel().syncMarks(synchronize).subscribe(new Subscriber<SynchronizeMarksResponse>() {

            @Override
            public void onSubscribe(Subscription s) { s.request(Integer.MAX_VALUE); }

            @Override
            public void onNext(SynchronizeMarksResponse synchronizeMarks) {
               if(synchronizeMarks.getDeleted() != null) {
                   for (int i = 0; i < synchronizeMarks.getDeleted().size(); i++) {
                       String val = synchronizeMarks.getDeleted().get(i);
                       if(val.equals("Done")) {
                           // After a confirmed removal, the owning track is marked synchronized
                           // through the model.
                           getModel().setTrackToSynchronized(forSetIdTracks.get(i));
                       }
                   }
               }

            }

            @Override
            public void onError(Throwable t) {
                errorAction.accept(t);
            }

            @Override
            public void onComplete() { }
        });
    }
}
