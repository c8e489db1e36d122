/*
 * Keeps the device's markers in step with the server, imports tracks from files as markers, and
 * creates single markers that can optionally be pushed to the server. synchronizeMarkers starts
 * two loads: local markers from the model, and the user's server marks that have no track id. It
 * zips their results, and afterLoadMarkers compares the two lists, uploads any pending photos and
 * hands one script to afterUploadImages, which rewrites local ids from the reply. Outcomes reach
 * the view through the Action fields exposed by getters, and errors go through the inherited
 * errorAction. importTrack and createMarker are separate paths that report through isTrackSaved
 * and reBindView.
 */
package com.dravera.huntermap.view_model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dravera.android.androidframework.api.json.parsingutils.RealmString;
import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.apifactory.ApplicationData;
import com.dravera.apifactory.api.scripts.UploadImageResponseEntity;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksResponse;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksScript;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;
import com.dravera.huntermap.api.script_entities.SynchronizeMarksResponseEntity;
import com.dravera.huntermap.model.MarkerListModel;
import com.dravera.huntermap.track_import.GPXImport;
import com.dravera.huntermap.track_import.KMLImport;
import com.dravera.huntermap.utils.BitmapUtils;
import com.dravera.huntermap.utils.FileUtils;
import com.dravera.huntermap.utils.ListUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Uses getModel, errorAction and addSubscription from LCEViewModel, so all persistence and network
 * calls go through MarkerListModel.
 */
public class MarkerListViewModel extends LCEViewModel<MarkerListModel, List<MarkerEntity>> {

    private static final int SAVE_HEIGHT = 200;
    /**
     * Set inside requestMarks from the profile before the server marks are emitted, so it is
     * filled by the time the zip calls afterLoadMarkers.
     */
    private String userId;
    /**
     * Raised by synchronizeMarkers and cleared by the first zipped pair, so afterLoadMarkers runs
     * at most once per synchronize call even if more pairs arrive.
     */
    private boolean single;

    public Action<Boolean> getIsTrackSaved() {
        return isTrackSaved;
    }

    /**
     * Receives true from importTrack only when every imported marker was saved, and false on any
     * failed save or import error.
     */
    private Action<Boolean> isTrackSaved = new Action<>();
    private Action<Boolean> isTrackExported = new Action<>();
    private Action<Boolean> isSaved = new Action<>();
    /**
     * Signals that a sync run has finished, on success as well as on each failure path.
     */
    private Action<Boolean> isEndSync = new Action<>();

    private Action<List<MarkerEntity>> tracksMarkers = new Action<>();
    /**
     * Fed by requestAllMarkers and paired with serverMarkers, which is fed by requestMarks, in the
     * zip of synchronizeMarkers.
     */
    private Action<List<MarkerEntity>> localeMarkers = new Action<>();
    private Action<List<MarkScriptEntity>> serverMarkers = new Action<>();
    /**
     * Carries the upload replies from uploadPhoto(List) back to the subscriber set up in
     * afterLoadMarkers.
     */
    private Action<List<UploadImageResponseEntity>> imagesUploaded = new Action<>();
    private Action<Boolean> reBindView = new Action<>();
    /**
     * Held so that a repeated call can dispose the earlier subscription before it makes a new one.
     */
    private Disposable lastDispMarks, lastDispTracks;
    private Disposable lastDispSync, lastDispImages;
    /**
     * Target of the two-argument uploadPhoto used by syncMark for a single marker's photo.
     */
    private Action<List<UploadImageResponseEntity>> markImagesUploaded = new Action<>();
    private Action<List<UploadImageResponseEntity>> trackImagesUploaded = new Action<>();

    public void setIsTrackExported(Action<Boolean> isTrackExported) {
        this.isTrackExported = isTrackExported;
    }

    public Action<Boolean> getIsTrackExported() {
        return isTrackExported;
    }

    public Action<Boolean> getIsSaved() {
        return isSaved;
    }

    public Action<Boolean> getIsEndSync() {
        return isEndSync;
    }

    public Action<List<MarkerEntity>> getTracksMarkers() {
        return tracksMarkers;
    }

    public Action<Boolean> getReBindView() {
        return reBindView;
    }

    /**
     * Disposes any earlier zip and rearms the once-only flag. It then starts both loads and
     * subscribes the zip, which waits until each side has emitted before calling afterLoadMarkers.
     */
    public void synchronizeMarkers() {
        if (lastDispSync != null) {
            lastDispSync.dispose();
        }
        single = true;
        requestAllMarkers();

        requestMarks();

        // zip pairs the nth local list with the nth server list, so nothing runs until both loads
        // have produced a list. An error marks the sync as ended and forwards it to errorAction.
        lastDispSync = Observable.zip(localeMarkers.getObservable(), serverMarkers.getObservable(), new BiFunction<List<MarkerEntity>, List<MarkScriptEntity>, Boolean>() {
            @Override
            public Boolean apply(List<MarkerEntity> markerEntities, List<MarkScriptEntity> markScriptEntities) throws Exception {
                if (single) {
                    single = false;
                    afterLoadMarkers(markerEntities, markScriptEntities);
                }
                return true;
            }
        }).subscribe(ignored -> {
        }, error -> {
            isEndSync.accept(true);
            errorAction.accept((Throwable) error);
        });

    }

    /**
     * Compares local and server markers and builds one SynchronizeMarksScript. A local marker
     * flagged for delete is removed locally and listed for server removal. One whose id the server
     * has is left alone. One missing on the server and not synchronized is sent as new. One
     * missing on the server but already synchronized is removed locally and listed for removal.
     * Server marks missing locally are saved as synchronized markers.
     */
    private void afterLoadMarkers(List<MarkerEntity> localDataBase, List<MarkScriptEntity> serverDataBase) {
        Log.d("**", "**afterLoadMarkers: ");
        SynchronizeMarksScript script = new SynchronizeMarksScript();
        // The lists start empty so the script carries empty lists rather than nulls when nothing
        // changed.
        script.setMarksNew(new RealmList<>());
        script.setMarksRemove(new RealmList<>());
        // Entry i here is the local marker behind marksNew entry i, and afterUploadImages pairs
        // response entry i with it.
        List<MarkerEntity> forSetId = new ArrayList<>();
        // withImage and images stay parallel: images entry i is the file for withImage entry i,
        // and upload reply i is applied to the same index.
        List<MarkScriptEntity> withImage = new ArrayList<>();
        List<Uri> images = new ArrayList<>();
        for (MarkerEntity localItem : localDataBase) {
            if (!localItem.isOnDelete()) {
                if (getModel().hasId(serverDataBase, localItem.getId())) {
                    Log.d("**", "**afterLoadMarkers: server i LOCALNY id revni u " + localItem.getName() + " ,image is " + localItem.getImage()+" ,imageforupload= "+localItem.getImageForUpload()+ " ,isOnDelete : "+localItem.isOnDelete());
                } else if (!localItem.isSynchronized()) {
                    MarkScriptEntity toServer = MarkScriptEntity.convertFromMarker(localItem, userId, getModel().getRegionId());
                    script.getMarksNew().add(toServer);
                    forSetId.add(localItem);
                    Log.d("**", "**afterLoadMarkers: not synchronized is  " + localItem.getName());
                    // The null check is on getImage, but the file that gets uploaded is the path
                    // from getImageForUpload, and only if it exists on disk.
                    if (localItem.getImage() != null) {
                        Log.d("**", "**afterLoadMarkers: u markera  " + localItem.getName() + " est` image " + localItem.getImage() + " and for upload " + localItem.getImageForUpload());
                        File file = new File(localItem.getImageForUpload());
                        if (file.exists()) {
                            Log.d("**", "**afterLoadMarkers: est` image for upload!!" + localItem.getName());
                            withImage.add(toServer);
                            images.add(Uri.fromFile(file));
                        }
                    }
                } else {
                    Log.d("**", "**afterLoadMarkers: udalit` ne synchronizirovannyi marker iz BD" + localItem.getName());
                    script.getMarksRemove().add(new RealmString(localItem.getId()));
                    getModel().deleteMarker(localItem);
                }
            } else {
                Log.d("**", "**afterLoadMarkers: is for delete = true " + localItem.getName());
                script.getMarksRemove().add(new RealmString(localItem.getId()));
                getModel().deleteMarker(localItem);
            }
        }

        // Server marks whose id is not found locally are created here as local markers.
        for (MarkScriptEntity serverItem : serverDataBase) {
            if (getModel().hasId(localDataBase, serverItem.getId())) {
                Log.d("**", "**afterLoadMarkers:  localniy i s SERVERa id revni u " + serverItem.getName() + " ,image is " + serverItem.getImage());
            } else {
                MarkerEntity markerEntity = new MarkerEntity(serverItem.convertToPoint());
                if (serverItem.getImage() != null) {
                    Log.d("**", "**afterLoadMarkers: image from server!=null" + serverItem.getName());
                    try {
                        // The image URL is the file root from ApplicationData with the server's
                        // image path appended.
                        URL url = new URL(ApplicationData.getInstance().getFileRootUrl() + serverItem.getImage());

                        InputStream stream = url.openConnection().getInputStream();
                        Bitmap bitmap;
                        // The stream is closed in finally, so it is released even when decoding
                        // throws.
                        try {
                            bitmap = BitmapFactory.decodeStream(stream);
                        } finally {
                            stream.close();
                        }
                        // Only a preview is written locally: image holds the local preview path,
                        // while imageForUpload keeps the server image reference.
                        String path = BitmapUtils.getRandomPath();
                        Bitmap preview = BitmapUtils.createPreview(bitmap);
                        BitmapUtils.saveBitmap(path, preview, 30);
                        markerEntity.setImageForUpload(serverItem.getImage());
                        markerEntity.setImage(path);
                        markerEntity.setSynchronized(true);
                        getModel().saveMarker(markerEntity);
                    } catch (Exception e) {
                        Log.d("**", "**afterLoadMarkers: cant save server marker " + serverItem.getName() + " ,because " + e.getLocalizedMessage());
                    }
                } else {
                    Log.d("**", "**afterLoadMarkers: server marker image = null " + serverItem.getName());
                    markerEntity.setSynchronized(true);
                    getModel().saveMarker(markerEntity);
                }
            }
        }

        // Photos are uploaded only when at least one pending upload file exists. Otherwise the
        // script is sent at once.
        if (images.size() > 0) {
            if (lastDispImages != null) {
                lastDispImages.dispose();
            }
            uploadPhoto(images);
            Log.d("**", "**afterLoadMarkers: upload photo");

            // On the upload reply, each server image id is written into its script entry and the
            // local upload file is deleted. Only then is the script sent, so new marks carry their
            // image ids.
            lastDispImages = imagesUploaded.subscribe((uploadImageResponseEntities) -> {
                for (int i = 0; i < uploadImageResponseEntities.size(); i++) {
                    withImage.get(i).setImage(uploadImageResponseEntities.get(i).getId());
                    new File(images.get(i).getPath()).delete();
                }
                afterUploadImages(script, forSetId);
            });
        } else {
            afterUploadImages(script, forSetId);
        }
    }

    /**
     * Sends the script. For each returned mark it moves the matching local marker to the server
     * id, and for each removal the server confirms it deletes the local record by id.
     */
    private void afterUploadImages(SynchronizeMarksScript sync, List<MarkerEntity> forSetId) {

        // doOnTerminate fires on completion and on error, so isEndSync is emitted either way.
        getModel().sync(sync)
                .doOnTerminate(() -> isEndSync.accept(true))
                .subscribe(new Subscriber<SynchronizeMarksResponse>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SynchronizeMarksResponse synchronizeMarksResponse) {
                        // The navigation target is read before ids change, so a navigated marker
                        // that gets a new id stays the target.
                        String navId = getModel().getNavigateMarkerId();
                        for (int i = 0; i < synchronizeMarksResponse.getData().size(); i++) {
                            SynchronizeMarksResponseEntity entity = synchronizeMarksResponse.getData().get(i);
                            Log.d("**", "**onNext: afterUploadImages mark resp name is " + entity.getName());
                            MarkerEntity local = forSetId.get(i);
                            Log.d("**", "**onNext: afterUploadImages mark forSetId and then delete name is " + local.getName());
                            // The record is deleted under its old local id first and saved again
                            // after setId, so it ends up stored under the server id.
                            getModel().deleteMarker(local);
                            if (local.getId().equals(navId)) {
                                getModel().setNavigateMarkerId(entity.getId());
                            }
                            local.setId(entity.getId());
                            if (entity.getImage() != null) {
                                Log.d("**", "**onNext: afterUploadImages marker image not null " + entity.getName());
                                local.setImageForUpload(entity.getImage());
                            }
                            local.setSynchronized(true);
                            getModel().saveMarker(local);
                        }
                        // Deleted entry i answers marksRemove entry i. Only entries equal to
                        // "Done" cause the local delete by that id.
                        for (int i = 0; i < synchronizeMarksResponse.getDeleted().size(); i++) {
                            if (synchronizeMarksResponse.getDeleted().get(i).equals("Done")) {
                                getModel().deleteMarker(sync.getMarksRemove().get(i).getVal());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.d("**", "**onError: MarkerListViewModel afterUploadImage sync error");
                        errorAction.accept(t);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads the profile, stores its user id, and fetches that user's marks. It keeps only marks
     * whose track id is null or empty, because TextUtils.isEmpty is true for both. A mark with
     * track id "t1" is therefore dropped.
     */
    private void requestMarks() {
        getModel().getProfile()
                .flatMap(new Function<ProfileEntity, Flowable<List<MarkScriptEntity>>>() {
                    @Override
                    public Flowable<List<MarkScriptEntity>> apply(ProfileEntity profileEntity) throws Exception {
                        userId = profileEntity.getUserId();
                        return getModel().requestMarks(userId);

                    }
                })
                .map(new Function<List<MarkScriptEntity>, List<MarkScriptEntity>>() {
                    @Override
                    public List<MarkScriptEntity> apply(List<MarkScriptEntity> pointEntities) throws Exception {
                        List<MarkScriptEntity> list = new ArrayList<>();
                        for (MarkScriptEntity item : pointEntities) {
                            Log.d("**", "**requestMarks: from server name is " + item.getName());
                            if (TextUtils.isEmpty(item.getTrackId())) {
                                list.add(item);
                            }
                        }
                        return list;
                    }
                }).subscribe(new Subscriber<List<MarkScriptEntity>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(List<MarkScriptEntity> pointEntities) {
                serverMarkers.accept(pointEntities);
            }

            // On error serverMarkers never emits, so the zip never calls afterLoadMarkers. The
            // sync is still reported as ended here, but errorAction is not called.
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
     * Forwards every local marker list the model emits to localeMarkers. Errors are ignored, so a
     * failed load leaves the zip waiting and afterLoadMarkers does not run.
     */
    private void requestAllMarkers() {
        getModel().getData().subscribe(new Subscriber<List<MarkerEntity>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(List<MarkerEntity> localDB) {
                System.out.println("-------------------------- all markers onNext: " + localDB);
                for (MarkerEntity m : localDB)
                    Log.d("**", "**onNext:local  markersRecueved " + m.getName() + ", " + m.getParentId());
                localeMarkers.accept(localDB);

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }



    /**
     * Pushes each list of track markers from the model to tracksMarkers for the view, and ignores
     * errors.
     */
    public void requestTracksMarkers() {
        getModel().getTrackMarkers().subscribe(new Subscriber<List<MarkerEntity>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(List<MarkerEntity> tracks) {
                System.out.println("-------------------------- onNext: " + tracks);
                tracksMarkers.accept(tracks);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * On success it hands the replies to imagesUploaded. On failure it ends the sync and reports
     * the error, so the pending script is never sent. The disposable is registered with the base
     * class.
     */
    private void uploadPhoto(List<Uri> uri) {
        Disposable disposable = getModel().uploadPhoto(uri).subscribe((responses) -> {
                    imagesUploaded.accept(responses);
                },
                (error) -> {
                    isEndSync.accept(true);
                    errorAction.accept(error);
                });
        addSubscription(disposable);
    }


    /**
     * Reads the source twice if needed. KML is tried first, and if it fails or gives neither
     * markers nor points, a fresh stream is parsed as GPX. Each marker gets a new random id and is
     * saved as a new MarkerEntity. A track with points but no markers yields an empty list, which
     * passes the check below and reports true.
     */
    public void importTrack(Context context, Uri uri) {
        Flowable.fromCallable(() -> {
                    TrackEntity importedTrack;
                    // try-with-resources closes each stream, and the GPX attempt opens a new one
                    // because the first may already be consumed.
                    try (InputStream kmlStream = getInputStream(context, uri)) {
                        importedTrack = importFromKml(kmlStream);
                    }

                    if (importedTrack == null
                            || ListUtils.isEmpty(importedTrack.getMarkers()) && ListUtils.isEmpty(importedTrack.getPoints())) {
                        try (InputStream gpxStream = getInputStream(context, uri)) {
                            importedTrack = importFromGpx(gpxStream);
                        }
                    }

                    if (importedTrack == null) {
                        // Both parsers returned null, so the error path reports isTrackSaved
                        // false.
                        throw new IOException();
                    }

                    importedTrack.setId(UUID.randomUUID().toString());

                    return importedTrack;
                })
                .subscribeOn(Schedulers.io())
                .map((track) -> track.getMarkers())
                .flatMap((markerList) -> Flowable.fromIterable(markerList))
                .map((marker) -> {
                    marker.setId(UUID.randomUUID().toString());
                    return getModel().saveMarker(new MarkerEntity(marker));
                })
                .toList()
                .toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Boolean>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<Boolean> s) {
                        // Any single false from saveMarker makes the whole import report false.
                        for (Boolean success : s) {
                            if (!success) {
                                isTrackSaved.accept(false);
                                return;
                            }
                        }

                        isTrackSaved.accept(true);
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
     * Plain content or file uris are opened through the ContentResolver. Uris that FileUtils
     * treats as URLs are opened over a URL connection.
     */
    private InputStream getInputStream(Context context, Uri uri) throws Exception {
        if (!FileUtils.isUrl(uri)) {
            return context.getContentResolver().openInputStream(uri);
        } else {
            return new URL(uri.toString()).openConnection().getInputStream();
        }
    }

    /**
     * Any parser exception becomes null, so importTrack can fall back to the other format.
     */
    private TrackEntity importFromKml(InputStream inputStream) {
        try {
            return KMLImport.importFromKML(inputStream);
        } catch (Exception e) {
            //Ignore exception
            return null;
        }
    }

    private TrackEntity importFromGpx(InputStream inputStream) {
        try {
            return GPXImport.importFromGPX(inputStream);
        } catch (Exception e) {
            //Ignore exception
            return null;
        }
    }

    /**
     * Sends the replies to the given action. Errors are dropped, so on a failed upload the action
     * never fires and the marker is not sent.
     */
    private void uploadPhoto(List<Uri> uri, Action< List<UploadImageResponseEntity>> action) {
        Disposable disposable = getModel().uploadPhoto(uri).subscribe(
                (responses) -> {
                    action.accept(responses);
                },
                (error) -> {
                });
        addSubscription(disposable);
    }

    /**
     * Saves the marker locally first. After a successful save it either pushes it to the server
     * through syncMark or only asks the view to rebind.
     */
    public void createMarker(MarkerEntity marker, boolean activeSyncWithServer) {
        getModel().saveMarkerEntity(marker).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(Boolean s) {
                if (activeSyncWithServer) {
                    syncMark(marker);
                } else {
                    reBindView.accept(true);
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
     * Converts the marker using the model's user and region ids. With no image it is sent at once.
     * With an existing image file the photo is uploaded first and its server path is put into the
     * script entity. If the image path is set but the file is missing, nothing is sent and no
     * rebind happens.
     */
    private void syncMark(MarkerEntity marker) {
        MarkScriptEntity toServer = MarkScriptEntity.convertFromMarker(marker, getModel().getUserId(), getModel().getRegionId());
        if (marker.getImage() != null) {
            Log.d("**", "**syncMark: marker getimage != null!");
            File file = new File(marker.getImage());
            if (file.exists()) {
                Log.d("**", "**syncMark: if image exist!");
                List<Uri> uris = new ArrayList<>();
                uris.add(Uri.fromFile(file));
                // The earlier subscription is disposed so a previous marker's callback does not
                // fire for this upload.
                if (lastDispMarks != null) {
                    Log.d("**", "**syncMark: lastDispMark dispose!");
                    lastDispMarks.dispose();
                }
                uploadPhoto(uris, markImagesUploaded);
                lastDispMarks = markImagesUploaded.subscribe((responses) -> {
                    Log.d("**", "**syncMark:response  " + responses.get(0).getId() + ", getImage " + responses.get(0).getImage());
                    toServer.setImage(responses.get(0).getImage().getPath());
                    afterUploadImageForMarker(toServer, marker);
                });
            } else {
                Log.d("**", "**syncMark: if image doesnt exist!");
            }
        } else {
            Log.d("**", "**syncMark: marker getimage = null!");
            afterUploadImageForMarker(toServer, marker);
        }
    }


    /**
     * Sends one mark. On reply the marker takes the server id, and the navigation target follows
     * if it pointed at this marker. When the server returns an image, the local upload file is
     * deleted and the server path is kept. The marker is then flagged synchronized and the view
     * rebinds. Errors are only logged.
     */
    private void afterUploadImageForMarker(MarkScriptEntity toServer, MarkerEntity marker) {
        getModel().syncMark(toServer).subscribe(new Subscriber<SynchronizeMarksResponseEntity>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(SynchronizeMarksResponseEntity synchronizeMarksResponseEntity) {
                String navId = getModel().getNavigateMarkerId();
                if (marker.getId().equals(navId)) {
                    getModel().setNavigateMarkerId(synchronizeMarksResponseEntity.getId());
                }
                marker.setId(synchronizeMarksResponseEntity.getId());
                if (synchronizeMarksResponseEntity.getImage() != null) {
                    Log.d("**", "**syncMark:  onNext if image exist!");
                    new File(marker.getImageForUpload()).delete();
                    marker.setImageForUpload(synchronizeMarksResponseEntity.getImage());

                } else {
                    Log.d("**", "**syncMark:afteruploadImage response image null!");
                }
                marker.setSynchronized(true);
                reBindView.accept(true);
            }

            @Override
            public void onError(Throwable t) {
                Log.d("**", "**syncMark: onError! = " + t.getMessage());

            }

            @Override
            public void onComplete() {
            }

        });
    }

}
