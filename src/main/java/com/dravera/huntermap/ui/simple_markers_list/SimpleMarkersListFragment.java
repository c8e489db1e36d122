/*
 * Shows one folder level of the user's markers and folders and passes row events on to an outer
 * listener. Data fetched on each start goes through onDataReceived, which drops entries flagged
 * for deletion or tied to a track and keeps the rest in markerEntities. markersReceived and
 * markersReceivedInSearch then keep the entries whose parent id matches the model's
 * selectedFolderId, or the top-level entries when none is set, put folders first and give the
 * adapter a new list. onFolderClick enters a folder by setting the model's folder ids and
 * filtering again.
 */
package com.dravera.huntermap.ui.simple_markers_list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.ui.base.LCEFragment;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.model.SimpleMarkersListModel;
import com.dravera.huntermap.ui.marker_list.OnMarkerClickListener;
import com.dravera.huntermap.view_model.SimpleMarkersListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SimpleMarkersListFragment extends LCEFragment<SimpleMarkersListViewModel, SimpleMarkersListModel, List<MarkerEntity>>
                                       implements OnMarkerClickListener{

    /**
     * Bundle key under which onSaveInstanceState stores the layout manager's scroll state.
     */
    public static final String BUNDLE_MANAGER_STATE = "bundle_simple_markers_list_manager_state";
    private LinearLayoutManager layoutManager;
    private SimpleMarkersListAdapter adapter;
    @BindView(R.id.markers_list_progress)
    ContentLoadingProgressBar progress;

    @BindView(R.id.rv_marker_list)
    RecyclerView recyclerView;
    private OnMarkerClickListener clickListener;

    /**
     * Holds the entries that passed onDataReceived's filter, from every folder; each folder view
     * is cut from this list, so it must not be reduced to one folder.
     */
    private List<MarkerEntity> markerEntities = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext());
        // The adapter is made before any view exists, so it outlives view recreation; onCreateView
        // gives each new view its own layout manager, carrying over the scroll state.
        adapter = new SimpleMarkersListAdapter(markerEntities, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_simple_markers_list, container, false);
        ButterKnife.bind(this, view);
        recyclerView.setAdapter(adapter);
        Parcelable managerState = layoutManager.onSaveInstanceState();
        // A fresh manager is needed because a LayoutManager already attached to the old
        // RecyclerView cannot be attached to another.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.onRestoreInstanceState(managerState);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data is requested on every start, so coming back to the fragment reloads the list and
        // filters it again.
        requestData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_MANAGER_STATE, layoutManager.onSaveInstanceState());
    }

    @Override
    public void bindToViewModel() {
        super.bindToViewModel();
    }


    @Override
    protected void onDataReceived(List<MarkerEntity> data) {
        // Clearing first keeps repeated loads from piling up duplicates. Example: given a folder,
        // a marker with a track and a marker flagged onDelete, only the folder is kept.
        markerEntities.clear();

        for(MarkerEntity markerEntity : data){
            if(!markerEntity.isOnDelete()&&markerEntity.getTrack()==null){
                markerEntities.add(markerEntity);
            }
        }
        markersReceived(markerEntities);
    }

    @Override
    public View getProgressView() { return progress; }


    /**
     * Outer listener for save, select, item click and item menu events; until it is set, those
     * events are dropped.
     */
    public void setOnclickListener(OnMarkerClickListener onclickListener){
        this.clickListener=onclickListener;
    }

    @Override
    public void onError(Throwable error) {

    }

    private void restore(@Nullable Bundle savedInstanceState) {
        layoutManager.onRestoreInstanceState(savedInstanceState.getParcelable(BUNDLE_MANAGER_STATE));
    }

    @SuppressLint("CheckResult")
    public void markersReceived(@Nullable List<MarkerEntity> entities) {
        markerEntities = entities;
        if(adapter == null){
            Log.d("**", "**markersReceived: has null adapter!");
            layoutManager = new LinearLayoutManager(getContext());
            adapter = new SimpleMarkersListAdapter(markerEntities, this);}

        List<MarkerEntity> list = new ArrayList<>();
        // Inside a folder (selectedFolderId non-null and non-empty), only entries whose parentId
        // equals it are kept; otherwise only entries with a null parentId are kept. Example: with
        // selectedFolderId "F", entries under "F" stay and top-level ones go.
        if(getViewModel().getModel().selectedFolderId!=null&&!getViewModel().getModel().selectedFolderId.equals("")){
            Log.d("**", "**markersReceived: has selectedfolderId! "+ getViewModel().getModel().selectedFolderId);
            for (MarkerEntity entity: entities) {
                if((entity.getParentId()!=null && !entity.getParentId().equals(""))) {
                    if (entity.getParentId().equals(getViewModel().getModel().selectedFolderId)){
                        Log.d("**", "**markersReceived:equals! "+ entity.getName());
                        list.add(entity);
                    }
                }
                else{
                    Log.d("**", "**markersReceived: not equals! " + entity.getName());
                }
            }
        }
        else{
            Log.d("**", "**markersReceived: hasn`t parent id!");
            for (MarkerEntity entity: entities ) {
                if(entity.getParentId()==null){
                    list.add(entity);
                }
            }
        }
        // The adapter gets this fresh list, so its contents are separate from markerEntities;
        // edits through adapter.getItems() do not reach markerEntities.
        this.sortList(list);
        adapter.setItems(list);

        // recyclerView is null until onCreateView binds it, so the adapter is attached only once a
        // view exists.
        if (recyclerView!=null) {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);}

        }

    /**
     * Applies the same folder filter as markersReceived, but leaves markerEntities unchanged,
     * skips the list without an adapter, and treats any non-null selectedFolderId, even an empty
     * string, as a folder id.
     */
    @SuppressLint("CheckResult")
    public void markersReceivedInSearch(@Nullable List<MarkerEntity> entities) {
        List<MarkerEntity> list = null;
        if(adapter!=null){
        list = new ArrayList<>();


            /*
              folder1
                item   (selectedFolderId=null)
                folder2 (pid =fd1)
            маркер верхнего уровня если у него нет парента (pid)
            если мы не в папке, pid = null,

            если мы заходим в папку 1, pid = id папки1
             */



                      //папка уже выбрана -> нужны все элементы, лежащие в текущей папке
                      if (getViewModel().getModel().selectedFolderId != null) {
                          Log.d("***", "markersReceivedInSearch: selectedFolderId = " + getViewModel().getModel().selectedFolderId + ",parentFolderId " + getViewModel().getModel().parentFolderId);
                          for (MarkerEntity entity : entities) {
                              Log.d("***", "marker in list name is " + entity.getName() + ",isFolder = " + entity.isFolder() + ", parentId is " + entity.getParentId() + ", id is " + entity.getId() + ", itemId is " + entity.getItemId());
                             if ((entity.getParentId()!=null && entity.getParentId().equals(getViewModel().getModel().selectedFolderId))) {
                                 Log.d("***", "markersReceivedInSearch: mark in folder name is "+entity.getName()+", parentId is "+entity.getParentId()+", id is "+entity.getId()+", itemId is "+entity.getItemId());
                                 list.add(entity);
                              }
                          }
                      }
                      //          если selectedFolderId = null ( не выбраны никакие папки )
                      else {
                          Log.d("***", "markersReceivedInSearch: selectedFolderId = null");
                          for (MarkerEntity entity : entities) {
                             if (entity.getParentId() == null) {
                                  list.add(entity);
                              }
                          }
                      }
            sortList(list);
        adapter.setItems(list);
        }
        if (recyclerView!=null) {
        recyclerView.setAdapter(adapter);}
        }

    /**
     * The SharedPref sync-mode flag chooses between the view model's createMarker and
     * createMarkerLocally; in both cases the entry is then shown at the top of the list at once.
     */
    @SuppressLint("CheckResult")
    public void addMarkerFolder(MarkerEntity markerEntity){
        if(new SharedPref(getContext()).getSyncMode()) {
        SimpleMarkersListViewModel model = getViewModel();
        model.createMarker(markerEntity);
        }else{
            SimpleMarkersListViewModel model = getViewModel();
            model.createMarkerLocally(markerEntity);
        }
        // The entry goes into both markerEntities and the adapter's list, and
        // notifyItemInserted(0) animates only the new top row.
        markerEntities.add(0, markerEntity);
        adapter.getItems().add(0,markerEntity);
        adapter.notifyItemInserted(0);
    }

    /**
     * onSave, onSelect, onItemClick and onItemMenu only forward when an outer listener is set;
     * deletion and folder clicks are handled here instead.
     */
    @Override
    public void onSave(MarkerEntity markerEntity) {
        if(clickListener != null){
            clickListener.onSave(markerEntity);
        }
    }

    @Override
    public void onDelete(MarkerEntity markerEntity, int pos) {
        // The position is looked up by entity in the adapter's list; the pos argument is not used.
        int adapterPos = adapter.getItems().indexOf(markerEntity);
        adapter.getItems().remove(adapterPos);
        adapter.notifyItemRemoved(adapterPos);
        // The range change rebinds the rows that moved up after the removal.
        adapter.notifyItemRangeChanged(adapterPos,adapter.getItemCount());
        // After the model deletes it, the entity is flagged onDelete and saved, so onDataReceived
        // skips it on later loads.
        getViewModel().getModel().deleteMarker(markerEntity);
        markerEntity.setOnDelete(true);
        getViewModel().getModel().saveMarker(markerEntity);
    }

    @Override
    public void onSelect(MarkerEntity markerEntity) {
        if(clickListener != null){
            clickListener.onSelect(markerEntity);
        }
    }

    @Override
    public void onItemClick(List<MarkerEntity> list) {
        if(clickListener != null){
            clickListener.onItemClick(list);
        }
    }

    @Override
    public void onItemMenu(MarkerEntity markerEntity) {
        if(clickListener != null){
            clickListener.onItemMenu(markerEntity);
        }
    }

    @Override
    public void onFolderClick(MarkerEntity entity) {
        // Folders can be entered two levels deep. Example: at the top both ids are null. Opening F
        // (parentId null) sets selectedFolderId to F and parentFolderId to null. Opening G inside
        // F sets parentFolderId to F and selectedFolderId to G. Any further folder click stops
        // here.
        if (getViewModel().getModel().selectedFolderId != null && getViewModel().getModel().parentFolderId !=null) {
            //если уже находимся в папке блокируем погружение в следующую
            return;
        }
        getViewModel().getModel().parentFolderId = entity.getParentId();
        getViewModel().getModel().selectedFolderId = entity.getItemId();
        Log.d("**", "**onFolderClick: folder id is "+entity.getItemId() +",parentId is "+entity.getParentId());
        // The list is filtered again from markerEntities, the full data, not from the rows
        // currently shown.
        markersReceivedInSearch(markerEntities);
    }

    @SuppressLint("CheckResult")
    public List<MarkerEntity> getItems() {
        return markerEntities;
    }

    /**
     * Puts folders before markers and treats entries of the same kind as equal; because
     * Collections.sort is stable, each group keeps its order, so [m1, f1, m2, f2] becomes [f1, f2,
     * m1, m2].
     */
    void sortList(List<MarkerEntity> list){
        Collections.sort(list, new Comparator<MarkerEntity>() {
            @Override
            public int compare(MarkerEntity o1, MarkerEntity o2) {
                if(o1.isFolder()){
                    if(o2.isFolder()){
                        return 0;
                    }
                    else {
                        return -1;
                    }
                }
                else {
                    if(o2.isFolder()){
                        return 1;
                    }
                    else {
                        return 0;
                    }
                } //<0 (меньше 0) - контейнер1 < контейнер2
            }});
        }
    }
