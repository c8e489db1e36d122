package com.dravera.huntermap.api.entities.topo_layers;

/**
 * A map tile layer the user can pick: id (-1 is the default map), shown name, tile URL template
 * (null for the default map) and whether it is the stored choice.
 */
public class TopoLayer {

    private int id;
    private String name;
    private String url;
    private boolean isSelected;

    public TopoLayer(int id, String name, String url, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.isSelected = isSelected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
