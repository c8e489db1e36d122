package com.dravera.huntermap.utils.topo_layer;

import android.content.Context;

import com.dravera.android.androidframework.db.SharedPref;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

/**
 * Serves the tiles of one topo layer from the folder where MapFragment stores them while online
 * (zoom_x_y.png): the chosen topo layers folder plus the layer's folder name, else the app's
 * external files dir of that name. A tile not stored there is NO_TILE.
 */
public class CustomOfflineTileProvider implements TileProvider {

    private static final int TILE_SIZE = 256;

    private final Context context;
    private final String dirName;
    private final SharedPref sharedPref;

    public CustomOfflineTileProvider(Context context, String dirName) {
        this.context = context;
        this.dirName = dirName;
        this.sharedPref = new SharedPref(context);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        File file = new File(getTilesDir(), zoom + "_" + x + "_" + y + ".png");
        if (!file.exists()) {
            return NO_TILE;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return new Tile(TILE_SIZE, TILE_SIZE, source.readByteArray());
        } catch (IOException e) {
            return NO_TILE;
        }
    }

    private File getTilesDir() {
        String folderPath = sharedPref.getSelectedTopolayersFolder();
        if (folderPath != null) {
            File dir = new File(folderPath + "/" + dirName);
            if (dir.exists()) {
                return dir;
            }
        }
        return context.getExternalFilesDir(dirName);
    }
}
