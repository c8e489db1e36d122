package com.dravera.huntermap.model;

/**
 * Reads one stored region, whose name and rules the declaration screen shows: the same read as
 * the main screen's (MainScreenModel.getRegion).
 */
public class RegionDeclarationModel extends MainScreenModel {
}
