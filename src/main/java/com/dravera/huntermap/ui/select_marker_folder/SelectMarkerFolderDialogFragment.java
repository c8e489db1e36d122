package com.dravera.huntermap.ui.select_marker_folder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.ui.base.ViewDialogFragment;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.ui.marker_list.OnMarkerClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectMarkerFolderDialogFragment extends ViewDialogFragment<SelectMarkerFolderViewModel>
        implements OnMarkerClickListener {

    @BindView(R.id.rv_folders_list)
    RecyclerView recyclerView;

    private Unbinder unbinder;

    private MarkerEntity currentMarker;
    private List<MarkerEntity> currentMarkers;
    private OnMarkerClickListener clickListener;
    /**
     * True when currentMarker is moved, false when currentMarkers is. The no-arg constructor
     * defaults it to true.
     */
    private boolean isOneMarker;

    // уже установленный родитель папки
    public String parentFolderId = null;
    /**
     * selectedFolderId is the folder whose children are shown, null for the top level.
     * parentFolderId keeps only one level above it, so backing out twice always lands on the top
     * level.
     */
    public String selectedFolderId = null;// new id for marker

    /**
     * Full, unfiltered list from the last markersReceived; each folder level is filtered from it
     * again.
     */
    private List<MarkerEntity> markerEntities = new ArrayList<>();

    private SelectMarkerFolderAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SelectMarkerFolderClickListener markerFolderClickListener;


    public SelectMarkerFolderDialogFragment() {
        isOneMarker = true;
    }

    public static SelectMarkerFolderDialogFragment newInstance(MarkerEntity marker, SelectMarkerFolderClickListener markerFolderClickListener) {

        Bundle args = new Bundle();

        SelectMarkerFolderDialogFragment fragment = new SelectMarkerFolderDialogFragment();
        // The arguments Bundle stays empty; the marker and listener are held only in fields set
        // here.
        fragment.setArguments(args);
        fragment.currentMarker = marker;
        fragment.markerFolderClickListener = markerFolderClickListener;
        fragment.isOneMarker = true;
        // Kept when the screen is recreated, so the marker and mode are still there on Yes.
        fragment.setRetainInstance(true);
        return fragment;
    }

    public static SelectMarkerFolderDialogFragment newInstance(List<MarkerEntity> markers, SelectMarkerFolderClickListener markerFolderClickListener) {

        Bundle args = new Bundle();

        SelectMarkerFolderDialogFragment fragment = new SelectMarkerFolderDialogFragment();
        // The arguments Bundle stays empty; the markers and listener are held only in fields set
        // here.
        fragment.setArguments(args);
        fragment.currentMarkers = markers;
        fragment.markerFolderClickListener = markerFolderClickListener;
        fragment.isOneMarker = false;
        fragment.setRetainInstance(true);
        return fragment;


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The screen that shows the dialog is its listener; after a recreation, the new one is.
        if (markerFolderClickListener != null) {
            markerFolderClickListener = (SelectMarkerFolderClickListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new SelectMarkerFolderAdapter(markerEntities,this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateDialog runs before this and has already inflated the layout and bound
        // recyclerView. The view returned here comes from the base class.
        getDialog().getWindow().
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view =
                LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_folder, null);
        // Binding happens here because the layout belongs to the AlertDialog; the unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if called twice, and unbinder stays null if no dialog was created.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.fab_no)
    public void onFabNoClick() {
        // With nothing selected, No cancels the whole pick and closes.
        if (selectedFolderId == null) {
            markerFolderClickListener.onCancelMarkerFolderSelect();
            dismiss();

        }
        //пользователь в папке смотрел и он выбирает НЕТ
        else {// возвращаемся в родительскую папку
            // (помним id родительской папки)
            if (parentFolderId == null
            ) { //если мы в главной папке прародителе
                // Back from a first-level folder to the top-level list, root entry included.
                selectedFolderId = null;
                markersReceived(markerEntities);
            } else {//если мы в в следующей за ней папке
                // Step up one level. parentFolderId is cleared because only one ancestor is kept.
                selectedFolderId = parentFolderId;
                parentFolderId = null;
                markersReceivedInFolder(markerEntities, null);
            }

        }

    }

    @OnClick(R.id.fab_yes)
    public void onFabYesClick() {
        // On Yes, a single marker or several markers go into selectedFolderId, or to the root
        // when it is null.
        if (isOneMarker) {
            currentMarker.setFolder(false);
            currentMarker.setParentId(selectedFolderId);
         markerFolderClickListener.onClickSelectFolder(currentMarker);
            dismiss();
        } else if (isOneMarker == false) {
            List<MarkerEntity> markerEntitiesList = new ArrayList<>();
            // Выбрана папка для маркера
            if (selectedFolderId != null) {

                for (MarkerEntity m : currentMarkers) {
                    m.setParentId(selectedFolderId);
                    Log.d("***", "onFabYesClick: select marker folder id!" + selectedFolderId);
                    markerEntitiesList.add(m);
                }

                markerFolderClickListener.onClickSelectFolder(markerEntitiesList);


                dismiss();
            } else {
                for (MarkerEntity m : currentMarkers) {
                    m.setParentId(null);
                    markerEntitiesList.add(m);
                }

                markerFolderClickListener.onClickSelectFolder(markerEntitiesList);


                dismiss();
            }
        }
    }


    @Override
    public void bindToViewModel() {
        syncData();
    }

    public void markersReceived(List<MarkerEntity> markers) {
        // Stored even while the adapter is null, so later folder navigation can filter it.
        this.markerEntities = markers;// неизменные данные
        // The list goes back to the top level, so the folder selection goes with it.
        selectedFolderId = null;
        parentFolderId = null;
        if (adapter != null) {
            List<MarkerEntity> markersList = new ArrayList<>();
//первый шаг - отборка папок из маркеров
            for (MarkerEntity marker : markers) {
                // Top level: only non-deleted folders without a parent.
                if(marker.isFolder() && !marker.isOnDelete() && marker.getParentId() == null && !isMoved(marker))
                  markersList.add(marker);
            }


            // Synthetic root entry, always first in the list. onSelect recognises it by the id
            // "root" and moves the markers out of any folder.
            MarkerEntity defaultFolder = new MarkerEntity();
            defaultFolder.setId("root");
            defaultFolder.setName(":\\");
            markersList.add(0,defaultFolder);
            adapter.setItems(markersList);
        }
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);

    }

    /**
     * Shows the child folders of selectedFolderId or finishes the move. If the picked folder has a
     * parent of its own, the markers go straight into it. If the current level has no non-deleted
     * child folders, they go into parentFolder, or to the root when that is null. Otherwise the
     * child folders are listed.
     */
    public void markersReceivedInFolder(List<MarkerEntity> markers, MarkerEntity parentFolder) {

        if (adapter != null) {
            List<MarkerEntity> markersList = new ArrayList<>();

            // выбор маркеров из папок для обновления списка
            if(selectedFolderId != null) {
                for (MarkerEntity marker : markers) {
                    // getParentId is checked for null before the comparison.
                    if(marker.isFolder() && !marker.isOnDelete() && marker.getParentId()!=null && marker.getParentId().equals(selectedFolderId) && !isMoved(marker))
                        markersList.add(marker);

                }
            } else {
                for (MarkerEntity marker : markers) {
                    if(marker.isFolder() && !marker.isOnDelete() && marker.getParentId() == null && !isMoved(marker))
                        markersList.add(marker);

                }

            }
            // если у папки есть родитель или вложенных папок нет, перемещаем маркеры в выбранную папку
            if(selectedFolderId != null && parentFolderId != null){
                onSelectFolderProcess(parentFolderId == null? null : parentFolder);
            }
            else if(markersList.isEmpty() ) {
                if (parentFolder != null ) {// проверяем на пустоту
                     onSelectFolderProcess(parentFolder);
                }else
                    onSelectFolderProcess(null);

            }else
            // если папка не пуста
                adapter.setItems(markersList);

        }
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);


    }


    /**
     * A folder that is being moved is offered as no target: moved into itself or below itself,
     * it would hang under its own id and vanish from the list.
     */
    private boolean isMoved(MarkerEntity marker) {
        if (currentMarkers == null) {
            return false;
        }
        for (MarkerEntity moved : currentMarkers) {
            if (moved.getId().equals(marker.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every emission of getLocaleMarkers calls markersReceived, which resets the list to the top
     * level and clears selectedFolderId and parentFolderId. The dialog reads the
     * stored markers and runs no sync, so the moved markers keep the ids the list holds.
     */
    private void syncData() {

        if (new SharedPref(getContext()).getSyncMode()) {

            getViewModel().requestTracksMarkers();

            // Подписываемся на получение маркеров
            addSubscription(getViewModel().getLocaleMarkers()
                    .subscribe(this::markersReceived));

            // После окончания загрузки маркеров, вызываем повторный запрос
            // для отображения всех маркеров в БД
            addSubscription(getViewModel().getIsEndSync()
                    .subscribe(isEnd -> getViewModel().requestTracksMarkers()));

            getViewModel().requestAllMarkers();

        }
        // Иначе отображаем все маркеры из БД
        else {

            getViewModel().requestAllMarkers();

            getViewModel().requestTracksMarkers();

            addSubscription(getViewModel().getLocaleMarkers()
                    .subscribe(this::markersReceived));
        }
    }

    /**
     * Unused callbacks of OnMarkerClickListener; only onSelect drives this dialog.
     */
    @Override
    public void onItemMenu(MarkerEntity marker) {

    }

    @Override
    public void onSelect(MarkerEntity marker) {
        //нажатие на параметр root

        if (marker.getId().equals("root"))
            onSelectFolderProcess(null);
        else {
            // selectedFolderId takes getItemId, while the root check above uses getId. Child
            // folders are matched by parentId against this value.
            parentFolderId = marker.getParentId();
            selectedFolderId = marker.getItemId();
            markersReceivedInFolder(markerEntities, marker);
        }
    }

    /**
     * Finishes the pick. A null marker means the root (parentId null); otherwise each moved marker
     * gets the folder's getItemId as parentId. A single marker is saved as a plain marker; moved
     * folders stay folders. The dialog closes afterwards.
     */
    void onSelectFolderProcess(MarkerEntity marker) {
        //если перемещаем один маркер
        if (isOneMarker) {
            //если перемещаем в папку
            if (marker != null) {
                currentMarker.setFolder(false);//сохраняемся как маркер
                currentMarker.setParentId(marker.getItemId());
                markerFolderClickListener.onClickSelectFolder(currentMarker);
                dismiss();
            } else {
                //если в корень
                currentMarker.setFolder(false);
                currentMarker.setParentId(null);
                markerFolderClickListener.onClickSelectFolder(currentMarker);
                dismiss();

            }
        } else if (isOneMarker == false) {
            // если перемещаем несколько маркеров
            List<MarkerEntity> markerEntitiesList = new ArrayList<>();
            if (marker != null) {
                for (MarkerEntity m : currentMarkers) {
                    m.setParentId(marker.getItemId());
                    markerEntitiesList.add(m);
                }

                markerFolderClickListener.onClickSelectFolder(markerEntitiesList);


                dismiss();
            } else {
                //перемещаем в корень
                for (MarkerEntity m : currentMarkers) {
                    m.setParentId(null);
                    markerEntitiesList.add(m);
                }

                markerFolderClickListener.onClickSelectFolder(markerEntitiesList);


                dismiss();
            }
        }
    }


    @Override
    public void onDelete(MarkerEntity marker, int position) {

    }

    @Override
    public void onSave(MarkerEntity marker) {

    }

    @Override
    public void onItemClick(List<MarkerEntity> markerList) {

    }

    @Override
    public void onFolderClick(MarkerEntity folder) {

    }
}
