/*
 * Synchronizes map data in both directions between the local database and the server: standalone
 * markers in one flow, and tracks with their marks and lines in another. It also reads the current
 * user's saved regions. Each sync publishes a local list and a server list through Action holders
 * and pairs them with Observable.zip. A flag lets only the first pair run the diff, which compares
 * the two lists by id. Photos on new items are uploaded first and their returned ids written into
 * the outgoing script. Ids sent back by the server are then written onto local records, matched by
 * list position. The end of each flow is signalled on isEndSync or isEndSyncTracks, and errors go
 * to errorAction.
 */
package com.dravera.huntermap.ui.synchronize_data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dravera.android.androidframework.api.json.parsingutils.RealmString;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.view_model.base.AbstractViewModel;
import com.dravera.apifactory.ApplicationData;
import com.dravera.apifactory.api.scripts.UploadImageResponseEntity;
import com.dravera.huntermap.api.entities.IapRegion;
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
import com.dravera.huntermap.api.entities.topo_layers.TestRealm;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;
import com.dravera.huntermap.api.script_entities.SynchronizeMarksResponseEntity;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;
import com.dravera.huntermap.model.CommonMyRegion;
import com.dravera.huntermap.utils.BitmapUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SynchronizeDataViewModel extends AbstractViewModel<SynchronizeDataModel> {

    // sync markers

    private Action<Boolean> isEndSync = new Action<>();
    /**
     * Set to true at the start of each marker sync and cleared by the first zipped pair, so later
     * emissions of either source cannot start a second diff.
     */
    private boolean single;
    /**
     * Filled from the profile in requestMarks and in requestTracksAndLines, and used as the owner
     * when local items are converted to script entities. The zip callbacks read it only after a
     * server list has been emitted, and that emission happens after it is set.
     */
    private String userId;

    /**
     * Emits true when a marker sync ends, whether it succeeds or fails, so observers can stop
     * waiting.
     */
    public Action<Boolean> getIsEndSync() {
        return isEndSync;
    }

    /**
     * Receives each list emitted by the model's track-marker query in requestTracksMarkers.
     */
    private Action<List<MarkerEntity>> tracksMarkers = new Action<>();

    public Action<List<MarkerEntity>> getTracksMarkers() {
        return tracksMarkers;
    }

    /**
     * Starts the local and the server marker loads, then zips their Action streams. The callback
     * diffs only the first local/server pair of this call. Any later pair returns true and does no
     * work.
     */
    public void synchronizeMarkers() {
        single = true;
        requestAllMarkers();
        requestMarks();

        Observable<List<MarkerEntity>> localMarkersObservable = localeMarkers.getObservable();
        Observable<List<MarkScriptEntity>> serverMarkersObservable = serverMarkers.getObservable();

        // Zip pairs the n-th local list with the n-th server list, so the diff waits until both
        // sides have emitted at least once.
        Observable.zip(localMarkersObservable, serverMarkersObservable, new BiFunction<List<MarkerEntity>, List<MarkScriptEntity>, Boolean>() {
            @Override
            public Boolean apply(List<MarkerEntity> local, List<MarkScriptEntity> server) throws Exception {
                // A pair arriving after the first one is ignored because the flag has already been
                // cleared.
                if (!single) {
                    return true;
                } else {
                    single = false;
                    afterLoadMarkers(local, server);
                    return true;
                }
            }
        }).subscribe(ignored -> {
        }, error -> {
            // Ends the sync before reporting the error, so the UI is not left waiting.
            isEndSync.accept(true);
            errorAction.accept(error);
        });
    }

    /**
     * Diffs local markers against server marks and builds one request. Take local A marked for
     * deletion and present on the server: it goes to marksRemove. Local B marked for deletion and
     * absent from the server is deleted locally. Local C, unsynchronized and absent, goes to
     * marksNew. Local D, synchronized but absent, was removed on the server, so it is deleted
     * locally. A server mark E with no local copy is downloaded and saved.
     */
    private void afterLoadMarkers(List<MarkerEntity> local, List<MarkScriptEntity> server) {
        SynchronizeMarksScript toBack = new SynchronizeMarksScript();
        toBack.setMarksNew(new RealmList<>());
        toBack.setMarksRemove(new RealmList<>());

        // Kept in the same order as marksNew, because the response data is matched back to these
        // records by index.
        List<MarkerEntity> forSetId = new ArrayList<>();
        // images and upl are parallel lists. The i-th uploaded file belongs to the i-th script
        // entity, whose image is later replaced with the upload id.
        List<Uri> images = new ArrayList<>();
        List<MarkScriptEntity> upl = new ArrayList<>();

        for (MarkerEntity m : local) {
            if (m.isOnDelete()) {
                if (getModel().hasId(server, m.getId())) {
                    toBack.getMarksRemove().add(new RealmString(m.getId()));
                } else {
                    getModel().deleteMarker(m);
                }
            } else {
                // A marker present on both sides needs no action.
                if (getModel().hasId(server, m.getId())) {
                    continue;
                }
                if (!m.isSynchronized()) {
                    MarkScriptEntity mm = MarkScriptEntity.convertFromMarker(m, userId, getModel().getRegionId());
                    toBack.getMarksNew().add(mm);
                    forSetId.add(m);

                    // A photo is queued only if a file exists at the upload path. Without one, the
                    // marker is still sent in marksNew but has no upload entry.
                    if (m.getImage() != null) {
                        File img = new File(m.getImageForUpload());
                        if (img.exists()) {
                            upl.add(mm);
                            images.add(Uri.fromFile(img));
                        }
                    }
                } else {
                    getModel().deleteMarker(m);
                }
            }
        }

        // This second pass covers marks that exist only on the server and turns each into a local
        // synchronized marker.
        for (MarkScriptEntity m : server) {
            if (getModel().hasId(local, m.getId())) {
                continue;
            }
            MarkerEntity mm = new MarkerEntity(m.convertToPoint());
            // The image is fetched synchronously from the file root URL plus the mark's relative
            // path and decoded. A preview of it is saved at a random local path. If any step
            // throws, this marker is not saved at all in this pass.
            if (m.getImage() != null) {
                // TODO need background execute request
                try {
                    String imageRootUrl = ApplicationData.getInstance().getFileRootUrl();
                    Bitmap img;
                    try (InputStream in = new URL(imageRootUrl + m.getImage()).openConnection().getInputStream()) {
                        img = BitmapFactory.decodeStream(in);
                    }
                    String randomPath = BitmapUtils.getRandomPath();
                    BitmapUtils.saveBitmap(randomPath, BitmapUtils.createPreview(img), 30);

                    // imageForUpload keeps the server-side path, and image points to the
                    // downloaded local preview.
                    mm.setImageForUpload(m.getImage());
                    mm.setImage(randomPath);
                    mm.setSynchronized(true);
                    getModel().saveMarker(mm);

                } catch (Exception ignored) {
                }
            } else {
                mm.setSynchronized(true);
                getModel().saveMarker(mm);
            }
        }

        // When there are photos, the request is sent only after their upload result arrives.
        // Otherwise it is sent right away.
        if (images.size() > 0) {
            uploadPhoto(images, imagesUploaded);
            // Disposes the listener left from an earlier sync, so one upload result does not
            // trigger this callback twice.
            if (imagesUploadedSubscription != null) imagesUploadedSubscription.dispose();
            // Results are applied by index. The i-th returned id replaces the image of the i-th
            // queued script entity, and the i-th uploaded local file is deleted.
            imagesUploadedSubscription = imagesUploaded.subscribe(uploaded -> {
                for (int i = 0; i < uploaded.size(); i++) {
                    upl.get(i).setImage(uploaded.get(i).getId());
                    new File(images.get(i).getPath()).delete();
                }
                // Runs only after every queued entity carries its uploaded image id.
                afterUploadImages(toBack, forSetId);
            });
        } else {
            afterUploadImages(toBack, forSetId);
        }
    }

    /**
     * Sends the marker script. doOnTerminate signals the end on both completion and error, so
     * onError only has to report.
     */
    private void afterUploadImages(SynchronizeMarksScript toBack, List<MarkerEntity> forSetId) {
        getModel().sync(toBack).doOnTerminate(() -> isEndSync.accept(true)).subscribe(new Subscriber<SynchronizeMarksResponse>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Requests an unbounded number of items, so every response is delivered.
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(SynchronizeMarksResponse resp) {
                // If the marker used for navigation is being renamed, the stored navigation id is
                // moved to its new server id.
                String firstId = getModel().getNavigateMarkerId();
                // The i-th response entry belongs to the i-th marker in forSetId, in the same
                // order the markers were added to marksNew.
                for (int i = 0; i < resp.getData().size(); i++) {
                    SynchronizeMarksResponseEntity e = resp.getData().get(i);
                    MarkerEntity m = forSetId.get(i);
                    // The record is deleted while it still carries its local id, then saved again
                    // under the server id, marked as synchronized.
                    getModel().deleteMarker(m);

                    if (m.getId().equals(firstId)) {
                        getModel().setNavigateMarkerId(e.getId());
                    }

                    m.setId(e.getId());
                    if (e.getImage() != null) {
                        m.setImageForUpload(e.getImage());
                    }
                    m.setSynchronized(true);
                    getModel().saveMarker(m);
                }

                // The deleted list is parallel to marksRemove, and only entries equal to "Done"
                // remove the local record. Other entries leave the marker flagged for deletion, so
                // it is sent again on a later sync while it is still on the server.
                for (int i = 0; i < resp.getDeleted().size(); i++) {
                    if (resp.getDeleted().get(i).equals("Done")) {
                        getModel().deleteMarker(toBack.getMarksRemove().get(i).getVal());
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // The end-of-sync signal has already come from doOnTerminate, so only the error is
                // reported here.
                errorAction.accept(t);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Loads the profile to get the user id, requests that user's marks, and keeps only those
     * without a track id. Marks that belong to tracks are handled by the track sync. The result is
     * published on serverMarkers for the zip.
     */
    private void requestMarks() {

        getModel().getProfile().flatMap(new Function<ProfileEntity, Flowable<List<MarkScriptEntity>>>() {
            @Override
            public Flowable<List<MarkScriptEntity>> apply(ProfileEntity profile) throws Exception {
                userId = profile.getUserId();
                return getModel().requestMarks(userId);
            }
        }).map(new Function<List<MarkScriptEntity>, List<MarkScriptEntity>>() {
            @Override
            public List<MarkScriptEntity> apply(List<MarkScriptEntity> localeMarkers) throws Exception {
                List<MarkScriptEntity> sorted = new ArrayList<>();

                for (MarkScriptEntity m : localeMarkers) {
                    // isEmpty is true for both null and "", so marks with either value count as
                    // standalone.
                    if (TextUtils.isEmpty(m.getTrackId())) {
                        sorted.add(m);
                    }
                }
                return sorted;
            }
        }).subscribe(new Subscriber<List<MarkScriptEntity>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(List<MarkScriptEntity> response) {
                serverMarkers.accept(response);
            }

            @Override
            public void onError(Throwable t) {
                // A failed server load ends the sync. Otherwise the zip would wait forever for a
                // server list.
                isEndSync.accept(true);
                errorAction.accept(t);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * These two holders feed synchronizeMarkers' zip. Each emission is one complete list from its
     * side.
     */
    private Action<List<MarkerEntity>> localeMarkers = new Action<>();
    private Action<List<MarkScriptEntity>> serverMarkers = new Action<>();

    /**
     * Publishes the local marker list for the zip. A load failure only ends the sync and is not
     * passed to errorAction.
     */
    private void requestAllMarkers() {
        getModel().getData().subscribe(new Subscriber<List<MarkerEntity>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(List<MarkerEntity> response) {
                localeMarkers.accept(response);
            }

            @Override
            public void onError(Throwable t) {
                isEndSync.accept(true);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads the markers that belong to tracks and publishes each result on tracksMarkers. Errors
     * are ignored.
     */
    public void requestTracksMarkers() {
        getModel().getTrackMarkers().subscribe(new Subscriber<List<MarkerEntity>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(List<MarkerEntity> markerEntities) {
                tracksMarkers.accept(markerEntities);
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Marker photos and track photos report through separate holders, so an upload in one flow
     * does not wake the other flow's listener.
     */
    private Action<List<UploadImageResponseEntity>> imagesUploaded = new Action<>();
    private Action<List<UploadImageResponseEntity>> trackImagesUploaded = new Action<>();
    private Disposable imagesUploadedSubscription, trackImagesUploadedSubscription;

    /**
     * Upload results go through the given action, one for markers and one for tracks. A failure
     * ends the marker sync and reports the error.
     */
    private void uploadPhoto(List<Uri> uri, Action<List<UploadImageResponseEntity>> action) {
        // Both flows share the error path here. An upload failure ends the marker sync, even when
        // the upload came from the track flow.
        addSubscription(getModel().uploadPhoto(uri).subscribe(
                response -> action.accept(response),
                error -> {
                    isEndSync.accept(true);
                    errorAction.accept(error);
                }
        ));
    }

    // sync tracks

    private Action<Boolean> isEndSyncTracks = new Action<>();
    /**
     * Works like single for the track flow: only the first zipped pair of a call performs the
     * diff.
     */
    private boolean singleTracks;

    /**
     * Emits true when the track request ends or any load in the track flow fails.
     */
    public Action<Boolean> getIsEndSyncTracks() {
        return isEndSyncTracks;
    }

    /**
     * Diffs tracks and lines in a single zip callback, then sends tracks, lines and track-mark
     * removals as separate requests. Unlike the marker flow, the zip is subscribed before the two
     * loads at the end of this method start.
     */
    public void synchronizeTracks() {
        singleTracks = true;
        // These two subscriptions only log each list that is emitted.
        localTracksAndLines.getObservable()
                .subscribe(o -> Log.i("RoundedImageView", "**synchronizeTracks: " + o.toString()));
        serverTracks.getObservable()
                .subscribe(o -> Log.i("RoundedImageView", "**synchronizeTracks: " + o.toString()));
        addSubscription(
                Observable.zip(localTracksAndLines.getObservable(), serverTracksAndLines.getObservable(), new BiFunction<List<TrackEntity>, TrackAndLinesFromServer, Boolean>() {
                    @Override
                    public Boolean apply(List<TrackEntity> local, TrackAndLinesFromServer server) throws Exception {
                        if (!singleTracks) {
                            return true;
                        }

                        singleTracks = false;
                        SynchronizeTracksScript toBack = new SynchronizeTracksScript();
                        toBack.setTracksNew(new RealmList<>());
                        toBack.setTracksRemove(new RealmList<>());
                        List<TrackEntity> forSetIdTracks = new ArrayList<>();
                        // The first pass skips lines and applies the same rules as the marker diff
                        // to tracks, checking them against the server's track list.
                        for (TrackEntity t : local) {
                            if (t.isLine()) {
                                continue;
                            }
                            if (t.isOnDelete()) {
                                if (getModel().hasId(server.getTracks(), t.getId())) {
                                    toBack.getTracksRemove().add(new RealmString(t.getId()));
                                } else {
                                    getModel().deleteTrack(t);
                                }
                            } else {
                                if (getModel().hasId(server.getTracks(), t.getId())) {
                                    continue;
                                }
                                // For a new track, only points not flagged for deletion become
                                // marks in the script. The track's own point list is then replaced
                                // by that filtered list.
                                if (!t.isSynchronized()) {
                                    TrackScripEntity st = TrackScripEntity.createTrackScriptEntity(t, userId);
                                    st.setMarks(new RealmList<>());

                                    RealmList<PointEntity> points = new RealmList<>();

                                    for (PointEntity p : t.getMarkers()) {
                                        if (!p.isOnDelete()) {
                                            points.add(p);
                                            st.getMarks().add(MarkScriptEntity.convertFromMarker(new MarkerEntity(p), null, userId, getModel().getRegionId()));
                                        }
                                    }
                                    toBack.getTracksNew().add(st);
                                    // After this replacement, point j of the track and mark j of
                                    // the script refer to the same item. syncTracks and the
                                    // response handler depend on that match.
                                    t.setMarkers(points);
                                    forSetIdTracks.add(t);
                                } else {
                                    getModel().deleteTrack(t);
                                }
                            }
                        }
                        // Tracks that exist only on the server are rebuilt locally with their
                        // marks. If a mark's image download fails, the point is still added, just
                        // without a local preview.
                        for (TrackScripEntity t : server.getTracks()) {
                            if (getModel().<TrackEntity>hasId(local, t.getId())) {
                                continue;
                            }
                            TrackEntity tracksEntity = new TrackEntity(t);
                            for (MarkScriptEntity m : t.getMarks()) {
                                PointEntity mm = m.convertToPoint();
                                if (mm.getImage() != null) {
                                    // TODO need background execute request
                                    try {
                                        String imageRootUrl = ApplicationData.getInstance().getFileRootUrl();
                                        Bitmap img;
                                        try (InputStream in = new URL(imageRootUrl + m.getImage()).openConnection().getInputStream()) {
                                            img = BitmapFactory.decodeStream(in);
                                        }
                                        String randomPath = BitmapUtils.getRandomPath();
                                        BitmapUtils.saveBitmap(randomPath, BitmapUtils.createPreview(img), 30);
                                        mm.setImageForUpload(m.getImage());
                                        mm.setImage(randomPath);

                                    } catch (Exception ignored) {
                                    }
                                }

                                tracksEntity.getMarkers().add(mm);
                            }

                            // Downloaded tracks are stored as synchronized, so a later sync
                            // deletes them locally if they disappear from the server.
                            tracksEntity.setSynchronized(true);
                            getModel().saveTrackEntity(tracksEntity);
                        }
                        // The line pass follows the same rules against the server's line list.
                        // Lines carry no marks or photos.
                        SynchronizeLinesScript toBackLines= new SynchronizeLinesScript();
                        toBackLines.setLinesNew(new RealmList<>());
                        toBackLines.setLinesRemove(new RealmList<>());
                        List<TrackEntity> forSetIdLines = new ArrayList<>();

                        for (TrackEntity line : local) {
                            if (!line.isLine()) {
                                continue;
                            }
                            if (line.isOnDelete()) {
                                if (getModel().hasId(server.getLines(), line.getId())) {
                                    toBackLines.getLinesRemove().add(new RealmString(line.getId()));
                                } else {
                                    getModel().deleteTrack(line);
                                }
                            } else {
                                if (getModel().hasId(server.getLines(), line.getId())) {
                                    continue;
                                }
                                if (!line.isSynchronized()) {
                                    LineScriptEntity sl = LineScriptEntity.createLineScriptEntity(line, userId);
                                    toBackLines.getLinesNew().add(sl);
                                    forSetIdLines.add(line);
                                } else {
                                    getModel().deleteTrack(line);
                                }
                            }
                        }
                        for (LineScriptEntity l : server.getLines()) {
                            if (getModel().<TrackEntity>hasId(local, l.getId())) {
                                continue;
                            }
                            TrackEntity lineEntity = new TrackEntity(l);
                            lineEntity.setSynchronized(true);
                            getModel().saveTrackEntity(lineEntity);
                        }

                        // Tracks and lines are sent as separate requests, and only the track
                        // request signals isEndSyncTracks. Mark removals inside tracks are handled
                        // next, using the same snapshots.
                        syncTracks(toBack, forSetIdTracks);
                        syncLines(toBackLines, forSetIdLines);

                        deleteSyncTracksMarkers(local, server);
                        return true;
                    }
                }).subscribe(ignored -> {
                }, error -> {
                    // Ends the track sync before reporting a failure thrown from the diff.
                    isEndSyncTracks.accept(true);
                    errorAction.accept((Throwable) error);
                })
        );

        // The loads start here. Their results reach the zip subscribed above through the Action
        // holders.
        requestAllTracks();
        requestTracksAndLines();
    }

    /**
     * Gathers photos from the points of new tracks. Index i of the track and j of the point map
     * onto tracksNew i and mark j. For example, track 0 with points p0 (file exists) and p1 (no
     * image), plus track 1 with q0 (file exists), gives upl = [tracksNew0.mark0, tracksNew1.mark0]
     * and images in the same order.
     */
    private void syncTracks(SynchronizeTracksScript toBack, List<TrackEntity> forSetIdTracks) {

        List<Uri> images = new ArrayList<>();
        List<MarkScriptEntity> upl = new ArrayList<>();

        for (int i = 0; i < forSetIdTracks.size(); i++) {
            TrackEntity t = forSetIdTracks.get(i);
            for (int j = 0; j < t.getMarkers().size(); j++) {
                PointEntity m = t.getMarkers().get(j);
                if (m.getImage() != null) {
                    File img = new File(m.getImageForUpload());
                    if (img.exists()) {
                        upl.add(toBack.getTracksNew().get(i).getMarks().get(j));
                        images.add(Uri.fromFile(img));
                    }
                }
            }
        }

        if (images.size() > 0) {
            uploadPhoto(images, trackImagesUploaded);
            // Drops the listener from a previous track sync, so a single upload result is handled
            // only once.
            if (trackImagesUploadedSubscription != null) trackImagesUploadedSubscription.dispose();
            trackImagesUploadedSubscription = trackImagesUploaded.subscribe(uploaded -> {
                for (int i = 0; i < uploaded.size(); i++) {
                    upl.get(i).setImage(uploaded.get(i).getId());
                }
                // Unlike the marker flow, the uploaded files are not deleted here. Deletion waits
                // for the track response.
                afterUploadImages(toBack, forSetIdTracks, images);
            });
        } else {
            afterUploadImages(toBack, forSetIdTracks, images);
        }
    }

    /**
     * Sends the track script and writes the server ids back. Track i of the response matches
     * forSetIdTracks i, and mark j matches point j of that track.
     */
    private void afterUploadImages(SynchronizeTracksScript toBack, List<TrackEntity> forSetIdTracks, List<Uri> images) {
        getModel().syncTracks(toBack).doOnTerminate(() -> isEndSyncTracks.accept(true)).subscribe(new Subscriber<SynchronizeTracksResponce>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(SynchronizeTracksResponce responce) {
                // data and deleted are checked for null separately, so a response may carry either
                // list alone.
                if (responce.getData() != null) {
                    for (int i = 0; i < responce.getData().size(); i++) {
                        TrackScripEntity e = responce.getData().get(i);
                        TrackEntity t = forSetIdTracks.get(i);
                        for (int j = 0; j < e.getMarks().size(); j++) {
                            MarkScriptEntity s = e.getMarks().get(j);
                            PointEntity p = t.getMarkers().get(j);
                            // A point used for navigation has the stored navigation id moved to
                            // its new server id.
                            String firstId = getModel().getNavigateMarkerId();

                            if (p.getId().equals(firstId)) {
                                getModel().setNavigateMarkerId(s.getId());
                            }
                            if (s.getImage() != null) {
                                p.setImageForUpload(s.getImage());
                            }
                            p.setId(s.getId());
                        }
                        // The track is taken out of the selection and deleted under its old id. It
                        // is then given the server id, stored as a synchronized non-line, and
                        // selected again if its selected flag is set.
                        getModel().removeTrackEntityFromSelected(t);
                        getModel().deleteTrack(t.getId());
                        t.setId(e.getId());
                        t.setLine(false);
                        t.setSynchronized(true);
                        getModel().saveTrackEntity(t);
                        if (t.isSelected()) {
                            getModel().setTrackEntityToSelected(t);
                        }
                    }
                }

                if (responce.getDeleted() != null) {
                    for (int i = 0; i < responce.getDeleted().size(); i++) {
                        // Entries equal to "Done" confirm a removal, and the matching id from
                        // tracksRemove is then deleted locally.
                        if (responce.getDeleted().get(i).equals("Done")) {
                            getModel().deleteTrack(toBack.getTracksRemove().get(i).getVal());
                        }
                    }
                }

                // Temporary upload files are deleted only on a successful response. If the request
                // fails, they stay on disk.
                for (int i = 0; i < images.size(); i++) {
                    new File(images.get(i).getPath()).delete();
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
     * Sends the line script and re-keys each returned line in order, like the track handler but
     * without marks. It does not emit isEndSyncTracks.
     */
    private void syncLines(SynchronizeLinesScript toBackLines, List<TrackEntity> forSetIdLines) {

        getModel().syncLines(toBackLines).subscribe(new Subscriber<SynchronizeLinesResponse>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(SynchronizeLinesResponse responce) {
                if (responce.getData() != null) {
                    for (int i = 0; i < responce.getData().size(); i++) {
                        LineScriptEntity e = responce.getData().get(i);
                        TrackEntity t = forSetIdLines.get(i);

                        // The record under the old local id is deleted before the line is saved
                        // again with the server id and flagged as a line.
                        getModel().deleteTrack(t.getId());
                        getModel().removeTrackEntityFromSelected(t);

                        t.setId(e.getId());
                        t.setLine(true);
                        t.setSynchronized(true);
                        getModel().saveTrackEntity(t);
                        if (t.isSelected()) {
                            getModel().setTrackEntityToSelected(t);
                        }
                    }
                }

                if (responce.getDeleted() != null) {
                    for (int i = 0; i < responce.getDeleted().size(); i++) {
                        // Line removals are confirmed by entries equal to "OK!", not "Done" as for
                        // tracks and marks.
                        if (responce.getDeleted().get(i).equals("OK!")) {
                            getModel().deleteTrack(toBackLines.getLinesRemove().get(i).getVal());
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
     * Loads the profile to set userId, requests that user's tracks and lines, and publishes the
     * result on serverTracksAndLines.
     */
    private void requestTracksAndLines() {

        getModel().getProfile().flatMap(new Function<ProfileEntity, Flowable<TrackAndLinesFromServer>>() {
            @Override
            public Flowable<TrackAndLinesFromServer> apply(ProfileEntity profile) throws Exception {
                userId = profile.getUserId();
                return getModel().requestTracks(userId);
            }
        }).subscribe(new Subscriber<TrackAndLinesFromServer>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(TrackAndLinesFromServer tracksAndLinesFromServer) {

                serverTracksAndLines.accept(tracksAndLinesFromServer);
            }

            @Override
            public void onError(Throwable t) {
                // A failure here ends the track sync, because the zip would otherwise never
                // receive a server value.
                isEndSyncTracks.accept(true);
                errorAction.accept(t);
                Log.d("RoundedImageView", "onError: " + t);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Carries the full local list of tracks and lines for the track zip.
     */
    private Action<List<TrackEntity>> localTracksAndLines = new Action<>();

    /**
     * Publishes the local tracks and lines. A failure ends the track sync and is only logged, not
     * reported to errorAction.
     */
    private void requestAllTracks() {
        getModel().getDataTracks().subscribe(new Subscriber<List<TrackEntity>>() {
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
                isEndSyncTracks.accept(true);
                Log.i("RoundedImageView", "onError: " + t);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private Action<List<TrackScripEntity>> serverTracks = new Action<>();

    /**
     * Feeds the server side of the track zip, one value per server response.
     */
    private Action<TrackAndLinesFromServer> serverTracksAndLines = new Action<>();

    /**
     * Works on tracks present on both sides. Their points are flattened into forMatching, with tr
     * holding the owning track at the same index. Any point whose id is not among the server's
     * marks is removed from its track, and the track is saved.
     */
    private void deleteSyncTracksMarkers(List<TrackEntity> local, TrackAndLinesFromServer server) {

        List<PointEntity> forMatching = new ArrayList<>();
        List<TrackEntity> tr = new ArrayList<>();
        List<MarkScriptEntity> serverMarks = new ArrayList<>();

        for (TrackEntity track : local) {
            if (!getModel().hasId(server.getTracks(), track.getId())) {
                continue;
            }
            for (PointEntity point : track.getMarkers()) {
                forMatching.add(point);
                tr.add(track);
            }
        }

        for (TrackScripEntity track : server.getTracks()) {
            for (MarkScriptEntity m : track.getMarks()) {
                serverMarks.add(m);
            }
        }

        // For example, a track with points x and y where the server only knows x: y is removed
        // from the track, and the track is saved once for y.
        for (int i = 0; i < forMatching.size(); i++) {
            PointEntity p = forMatching.get(i);
            TrackEntity track = tr.get(i);

            if (!getModel().hasId(serverMarks, p.getId())) {
                track.getMarkers().remove(p);
                getModel().saveTrackEntity(track);
            }

        }

        // sync marks
        SynchronizeMarksScript toBack = new SynchronizeMarksScript();
        toBack.setMarksNew(new RealmList<>());
        toBack.setMarksRemove(new RealmList<>());

        List<TrackEntity> forSetIdTracks = new ArrayList<>();
        // A point flagged for deletion that is still on the server becomes a removal entry, and
        // its track is added at the same index so the response can be matched to it.
        for (int i = 0; i < forMatching.size(); i++) {
            PointEntity p = forMatching.get(i);
            TrackEntity track = tr.get(i);

            if (!p.isOnDelete()) {
                continue;
            }

            if (getModel().hasId(serverMarks, p.getId())) {
                toBack.getMarksRemove().add(new RealmString(p.getId()));
                forSetIdTracks.add(track);
            }
        }

        // This request is sent even when marksRemove is empty.
        getModel().syncMarks(toBack).subscribe(new Subscriber<SynchronizeMarksResponse>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(SynchronizeMarksResponse resp) {

                if (resp.getDeleted() != null) {
                    for (int i = 0; i < resp.getDeleted().size(); i++) {
                        if (resp.getDeleted().get(i).equals("Done")) {
                            // A "Done" at index i marks the track owning the i-th removed point as
                            // synchronized.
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
            public void onComplete() {
            }
        });
    }

    /**
     * Builds IapRegion copies of the regions saved for the user id stored in shared preferences.
     * The result is an empty list when no record exists for that user or the record has no
     * regions.
     */
    public ArrayList<IapRegion> getMyMaps() {
        // This local value comes from shared preferences and hides the userId field, which is set
        // from the profile.
        String userId = getModel().getSharedPref().getUserId();
        QueryDecorator query = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", userId);
            }
        };

        // Looks up the record whose userId field equals the stored user id. A null result means
        // nothing is saved for that user.
        TestRealm commonMyMaps = getModel().databaseProvider.getDeepItem(query, TestRealm.class);
        if (commonMyMaps == null) {
            Log.d("**", "**getMyMaps: default");
            return new ArrayList<>();
        }

        RealmList<CommonMyRegion> commonMyRegions = commonMyMaps.getRegionIds();
        if (commonMyRegions == null || commonMyRegions.isEmpty()) {
            Log.d("**", "**getMyMaps: to mymapfragment no saved maps");
            return new ArrayList<>();
        }
        else {
            ArrayList<IapRegion> arrayList = new ArrayList<>();
            Log.d("**", "**getMyMaps:my regs not null! "+commonMyRegions.toString());
            // Each stored region is copied field by field into a new IapRegion, keeping the stored
            // order.
            for (int i = 0; i < commonMyRegions.size(); i++) {
                IapRegion iapRegion = new IapRegion();
                iapRegion.setId(commonMyRegions.get(i).getId());
                iapRegion.setActive(commonMyRegions.get(i).isActive());
                iapRegion.setCreatedAt(commonMyRegions.get(i).getCreatedAt());
                iapRegion.setExpireDate(commonMyRegions.get(i).getExpireDate());
                iapRegion.setRegion(commonMyRegions.get(i).getRegion());
                iapRegion.setSubscribe(commonMyRegions.get(i).isSubscribe());
                iapRegion.setOneMonthIap(commonMyRegions.get(i).getOneMonthIap());
                iapRegion.setOneYearIap(commonMyRegions.get(i).getOneYearIap());
                iapRegion.setDemo(commonMyRegions.get(i).isDemo());
                iapRegion.setIs_bank_subscribe(commonMyRegions.get(i).isBankSubscribe());
                iapRegion.setPurchaseMethod(commonMyRegions.get(i).getPurchaseMethod());
                arrayList.add(iapRegion);
            }
            Log.d("**", "getMyMaps: "+arrayList.toString());
            return arrayList;
        }
    }
}
