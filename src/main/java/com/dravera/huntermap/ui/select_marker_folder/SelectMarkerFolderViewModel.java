/*
 * Synchronizes the user's local markers with the server's marks that have no track id.
 * synchronizeMarkers starts a local load and a profile-then-server load, and each pushes its list
 * into an Action. Zipping the two lists triggers afterLoadMarkers, which sorts markers into local
 * deletes, server removals, new uploads and server-only marks to store locally. When new markers
 * carry photos, uploadPhoto runs first and its result continues through imagesUploaded to
 * afterUploadImages. afterUploadImages sends the sync script and rewrites local ids from the
 * response. isEndSync fires when the sync ends or when a load or upload fails.
 */
package com.dravera.huntermap.ui.select_marker_folder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.dravera.android.androidframework.api.json.parsingutils.RealmString;
import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.view_model.base.AbstractViewModel;
import com.dravera.apifactory.ApplicationData;
import com.dravera.apifactory.api.scripts.UploadImageResponseEntity;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksResponse;
import com.dravera.huntermap.api.entities.scripts.SynchronizeMarksScript;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;
import com.dravera.huntermap.api.script_entities.SynchronizeMarksResponseEntity;
import com.dravera.huntermap.utils.BitmapUtils;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.realm.RealmList;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SelectMarkerFolderViewModel extends AbstractViewModel<SelectMarkerFolderModel> {
    /**
     * Set from the profile in requestMarks and used when afterLoadMarkers converts local markers
     * into server scripts, so it is only filled once the profile has arrived.
     */
    private String userId;
    /**
     * Guard so that afterLoadMarkers runs only for the first zipped pair after each
     * synchronizeMarkers call; later pairs are ignored.
     */
    private boolean single;
    /**
     * Kept so that a repeated sync disposes the previous zip before subscribing a new one.
     */
    private Disposable syncSubscription;
    /**
     * Kept so that a repeated upload disposes the previous result listener first.
     */
    private Disposable uploadSubscription;

    /**
     * Emits true when a sync attempt ends, whether it succeeded or failed.
     */
    private Action<Boolean> isEndSync = new Action<>();

    private Action<List<MarkerEntity>> tracksMarkers = new Action<>();

    /**
     * Filled by requestAllMarkers; it is one input of the zip in synchronizeMarkers.
     */
    private Action<List<MarkerEntity>> localeMarkers = new Action<>();

    /**
     * Filled by requestMarks with server marks that have no track id; it is the other zip input.
     */
    private Action<List<MarkScriptEntity>> serverMarkers = new Action<>();

    /**
     * Carries the upload result from uploadPhoto to the listener set up in afterLoadMarkers.
     */
    private Action<List<UploadImageResponseEntity>> imagesUploaded = new Action<>();

    public Action<Boolean> getIsEndSync() {
        return isEndSync;
    }

    public Action<List<MarkerEntity>> getTracksMarkers() {
        return tracksMarkers;
    }

    public Action<List<MarkerEntity>> getLocaleMarkers() {
        return localeMarkers;
    }

    public void synchronizeMarkers() {
        // The guard is reset before the loads start, so the next zipped pair gets processed.
        single = true;

        requestAllMarkers();
        requestMarks();

        if (syncSubscription != null) syncSubscription.dispose();
        syncSubscription = Observable.zip(localeMarkers.getObservable(), serverMarkers.getObservable(), new BiFunction<List<MarkerEntity>, List<MarkScriptEntity>, Boolean>() {
            @Override
            public Boolean apply(List<MarkerEntity> markerEntities, List<MarkScriptEntity> markScriptEntities) throws Exception {
                if (!single) return true;
                single = false;
                afterLoadMarkers(markerEntities, markScriptEntities);
                return true;
            }
        }).subscribe();
    }

    /**
     * Builds the sync script from both lists. For example, take local A (pending delete, also on
     * the server), local B (unsynced, not on the server, with a photo) and server mark C (not
     * local). A's id goes to marksRemove. B goes to marksNew and to the upload lists. C is saved
     * locally as synchronized.
     */
    private void afterLoadMarkers(List<MarkerEntity> markerEntities, List<MarkScriptEntity> markScriptEntities) {
        SynchronizeMarksScript sync = new SynchronizeMarksScript();
        sync.setMarksNew(new RealmList<>());
        sync.setMarksRemove(new RealmList<>());
        List<MarkerEntity> forSetId = new ArrayList<>();
        List<MarkScriptEntity> imageScripts = new ArrayList<>();

        List<Uri> photoUri = new ArrayList<>();
        for (MarkerEntity marker : markerEntities) {
            // A marker pending deletion is removed locally at once only if the server lacks it.
            // Otherwise its id is queued so the server deletes it, and the local record stays
            // until the response confirms.
            if (marker.isOnDelete()) {
                if (!getModel().hasId(markScriptEntities, marker.getId()))
                    getModel().deleteMarker(marker);
                else
                    sync.getMarksRemove().add(new RealmString(marker.getId()));
            }
            else {
                // Проверяем, не существует ли такая отметка на сервере
                if (getModel().hasId(markScriptEntities, marker.getId())) continue;
                //Если не существует на сервере проверяем помечень ли она как синхронизируемая
                if (!marker.isSynchronized()) {
                    // An unsynchronized marker that the server lacks is queued as new. forSetId
                    // follows the same order as marksNew, so response ids can later be matched by
                    // index.
                    MarkScriptEntity markScriptEntity = MarkScriptEntity.convertFromMarker(marker, userId, getModel().getRegionId());
                    sync.getMarksNew().add(markScriptEntity);
                    forSetId.add(marker);
                    if (marker.getImage() != null) {
                        File image = new File(marker.getImageForUpload());
                        // Only photos whose upload file still exists are sent. imageScripts and
                        // photoUri grow together, so index i in each refers to the same marker.
                        if (image.exists()) {
                            imageScripts.add(markScriptEntity);
                            photoUri.add(Uri.fromFile(image));
                    }
                    }
                    // The continue skips the else branch below, where a marker that was
                    // synchronized but is no longer on the server gets deleted locally.
                    continue;
                }
                else getModel().deleteMarker(marker);
            }
        }

        // Server marks with no local counterpart are created locally and marked synchronized.
        for (MarkScriptEntity markScript : markScriptEntities) {
            if (!getModel().hasId(markerEntities, markScript.getId())) {
                MarkerEntity marker = new MarkerEntity(markScript.convertToPoint());
                // The image is downloaded from the file root URL plus the image path, shrunk to a
                // preview and saved at a random path. The server path is kept as the upload
                // reference.
                if (markScript.getImage() != null) {
                    try {
                        String url = ApplicationData.getInstance().getFileRootUrl();
                        InputStream in = new URL(url + markScript.getImage()).openConnection().getInputStream();
                        Bitmap photo;
                        try {
                            photo = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        String path = BitmapUtils.getRandomPath();
                        BitmapUtils.saveBitmap(path, BitmapUtils.createPreview(photo), 30);
                        marker.setImageForUpload(markScript.getImage());
                        marker.setImage(path);
                        marker.setSynchronized(true);
                        getModel().saveMarker(marker);
                    } catch (Exception e) {}
                    // Any failure in downloading or saving leaves this marker unsaved, because the
                    // continue skips the save below.
                    continue;
                }
                marker.setSynchronized(true);
                getModel().saveMarker(marker);
            }
        }

        // The sync waits for the photo upload so that new marks can carry server image ids.
        if (photoUri.size() > 0) {
            uploadPhoto(photoUri);
            if (uploadSubscription != null) uploadSubscription.dispose();
            // Results are matched to imageScripts and photoUri by index, so ids must come back in
            // the order the photos were sent. Each local photo file is deleted after its id is
            // assigned.
            uploadSubscription = imagesUploaded.subscribe(imageEntities -> {
                for (int i = 0; i < imageEntities.size(); i++) {
                    // imageScripts holds the same entities that were passed to getMarksNew().add,
                    // so this sets the image id inside the sync script.
                    imageScripts.get(i).setImage(imageEntities.get(i).getId());
                    new File(photoUri.get(i).getPath()).delete();
                }
                afterUploadImages(sync, forSetId);
            });
            return;
        }

        afterUploadImages(sync, forSetId);
    }

    private void afterUploadImages(SynchronizeMarksScript sync, List<MarkerEntity> forSetId) {
        // doOnTerminate fires isEndSync on both completion and error.
        getModel().sync(sync).doOnTerminate(() -> {
            isEndSync.accept(true);
        }).subscribe(new Subscriber<SynchronizeMarksResponse>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(SynchronizeMarksResponse synchronizeMarksResponse) {
                String forNavigateId = getModel().getNavigateMarkerId();
                // Response data is read by index against forSetId, which follows marksNew order.
                // For example, the second returned id goes to the second queued marker.
                for (int i = 0; i < synchronizeMarksResponse.getData().size(); i++) {
                    SynchronizeMarksResponseEntity entity = synchronizeMarksResponse.getData().get(i);
                    MarkerEntity marker = forSetId.get(i);
                    // The record is deleted before its id changes, then saved again under the
                    // server id.
                    getModel().deleteMarker(marker);

                    // Navigation is moved to the new id so it keeps pointing at this marker.
                    if (marker.getId().equals(forNavigateId))
                        getModel().setNavigateMarkerId(entity.getId());

                    marker.setId(entity.getId());
                    if (entity.getImage() != null)
                        marker.setImageForUpload(entity.getImage());
                    marker.setSynchronized(true);
                    getModel().saveMarker(marker);
                }

                // Deleted results line up with marksRemove by index. Only entries reading Done
                // remove the local marker; the others stay pending deletion.
                for (int i = 0; i < synchronizeMarksResponse.getDeleted().size(); i++) {
                    if (!synchronizeMarksResponse.getDeleted().get(i).equals("Done")) continue;
                    getModel().deleteMarker(sync.getMarksRemove().get(i).getVal());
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
     * The profile is loaded first because the server request needs its user id.
     */
    void requestMarks() {
        getModel().getProfile().flatMap(new Function<ProfileEntity, Publisher<List<MarkScriptEntity>>>() {
            @Override
            public Publisher<List<MarkScriptEntity>> apply(ProfileEntity profile) throws Exception {
                userId = profile.getUserId();
                return getModel().requestMarks(userId);
            }
        }).map(new Function<List<MarkScriptEntity>, List<MarkScriptEntity>>() {
            @Override
            public List<MarkScriptEntity> apply(List<MarkScriptEntity> markScriptEntities) throws Exception {
                List<MarkScriptEntity> resultMarkers = new ArrayList<>();
                for (MarkScriptEntity marker: markScriptEntities) {
                    // Marks tied to a track are dropped; TextUtils.isEmpty treats a null track id
                    // and an empty one alike.
                    if (TextUtils.isEmpty(marker.getTrackId())) {
                        resultMarkers.add(marker);
                    }
                }
                return resultMarkers;
            }
        }).subscribe(new Subscriber<List<MarkScriptEntity>>() {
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
                // Signals the end of the sync and reports the error, so the sync does not go on
                // waiting for server marks.
                isEndSync.accept(true);
                errorAction.accept(t);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Loads local markers into localeMarkers.
     */
    void requestAllMarkers() {
        getModel().getData().subscribe(new Subscriber<List<MarkerEntity>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(List<MarkerEntity> markerEntities) {
                localeMarkers.accept(markerEntities);
            }

            @Override
            public void onError(Throwable t) {
                // A failed local load ends the sync without reporting an error.
                isEndSync.accept(true);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Loads track markers into tracksMarkers. This is separate from the sync and ignores errors.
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
     * Uploads all photos in one request, registered through addSubscription. On success the result
     * is handed on through imagesUploaded; on failure the sync ends with an error.
     */
    private void uploadPhoto(List<Uri> path) {
        addSubscription(getModel().uploadPhoto(path).subscribe(imageEntities -> {
            imagesUploaded.accept(imageEntities);
        }, error -> {
            isEndSync.accept(true);
            errorAction.accept(error);
        }));
    }
}
