/*
 * Writes a track and its markers to a KML 2.2 file using an XmlPullParser serializer, all inside
 * one Document element. The track points become one Placemark, holding either a LineString or a
 * gx:Track depending on isLine. Each marker becomes its own Placemark with a Point. The coordinate
 * formats, and the placement of image_data and image_url directly under Placemark, match what
 * KMLImport parses.
 */
package com.dravera.huntermap.track_export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.utils.DateFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class KMLExport {
    /**
     * PrintWriter(File) truncates any existing content. The finally block closes the writer even
     * when serialization throws, which can leave a partial file.
     */
    public static void exportToKML(final TrackEntity track, File outputFile) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();

        if (!outputFile.exists()) {
            outputFile.createNewFile();
        }
        PrintWriter writer = new PrintWriter(outputFile);
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            List<PointEntity> points = track.getPoints();
            List<PointEntity> markers = track.getMarkers();

            mainOpenTags(serializer);
            // With no points, no track Placemark is written and only marker Placemarks appear.
            if (track.getPoints().size() > 0) {
                if (track.isLine()) {
                    createLine(serializer, points, track.getName());
                } else {
                    createPath(serializer, points, track.getName());
                }
            }
            createMarkers(serializer, markers);
            mainCloseTags(serializer);
            serializer.endDocument();
        } finally {
            writer.close();
        }
    }

    private static void createMarkers(XmlSerializer serializer, List<PointEntity> markers) throws IOException {
        for (int i = 0; i < markers.size(); i++)
        {
            PointEntity point = markers.get(i);
            createMarker(serializer, markers.get(i));
        }
    }

    /**
     * Each marker becomes a Placemark with a name, an optional image element chosen by the /files/
     * prefix rule, and a Point. The image element comes before the Point and sits directly under
     * Placemark, where KMLImport matches it.
     */
    private static void createMarker(XmlSerializer serializer, PointEntity point) throws IOException {
        serializer.startTag("", "Placemark");
        serializer.startTag("", "name");
        serializer.text(checkNull(point.getName()));
        serializer.endTag("", "name");
        String imageTag = point.getImageForUpload();
        if (!TextUtils.isEmpty(imageTag)) {
            if (!imageTag.substring(0, 7).equals("/files/")) {
                serializer.startTag("", "image_data");
                serializer.text(getDataForImageTag(imageTag));
                serializer.endTag("", "image_data");
            } else {
                serializer.startTag("", "image_url");
                serializer.text(getDataForImageTag(imageTag));
                serializer.endTag("", "image_url");
            }
        }

        serializer.startTag("", "Point");
        serializer.startTag("", "coordinates");
        // KML puts longitude first, and this pair has no altitude: lat 50.2, lng 10.5 is written
        // as 10.5,50.2.
        serializer.text(point.getLng() + "," + point.getLat());
        serializer.endTag("", "coordinates");
        serializer.endTag("", "Point");
        serializer.endTag("", "Placemark");
    }

    /**
     * Existing local files are returned as Base64 of a quality-100 JPEG re-encoding. Any other
     * string, such as a /files/ server path, is returned unchanged.
     */
    private static String getDataForImageTag(String tag) {
        if (new File(tag).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(tag);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            return Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } else {
            return tag;
        }
    }

    /**
     * All points go into a single coordinates text of a LineString inside a Placemark named after
     * the track.
     */
    private static void createLine(XmlSerializer serializer, List<PointEntity> points, String name) throws IOException {
        serializer.startTag("", "Placemark");
        serializer.startTag("", "name");
        serializer.text(checkNull(name));
        serializer.endTag("", "name");
        serializer.startTag("", "LineString");
        // A tessellate value of 1 asks KML viewers to drape the line over the terrain.
        serializer.startTag("", "tessellate");
        serializer.text("1");
        serializer.endTag("", "tessellate");
        serializer.startTag("", "coordinates");
        StringBuilder coordinates = new StringBuilder();
        for (PointEntity point :
                points) {
            // Each point is written as "lng,lat,0" plus the platform line separator, for example
            // "10.5,50.2,0". KMLImport splits on any whitespace, so the separator style does not
            // matter when reading back.
            coordinates.append(point.getLng())
                    .append(",")
                    .append(point.getLat())
                    .append(",")
                    .append(0)
                    .append(System.lineSeparator());
        }
        serializer.text(coordinates.toString());
        serializer.endTag("", "coordinates");
        serializer.endTag("", "LineString");
        serializer.endTag("", "Placemark");
    }

    /**
     * Writes the points as a gx:Track, the KML extension that allows a timestamp per point, inside
     * a Placemark named after the track.
     */
    private static void createPath(XmlSerializer serializer, List<PointEntity> points, String name) throws IOException {
        serializer.startTag("", "Placemark");
        serializer.startTag("", "name");
        serializer.text(checkNull(name));
        serializer.endTag("", "name");
        // when and gx:coord are parallel lists, so a when element is written for every point if
        // all points have a date, and for none otherwise.
        boolean timed = true;
        for (PointEntity point : points) {
            if (TextUtils.isEmpty(point.getDate())) {
                timed = false;
            }
        }
        serializer.startTag("", "gx:Track");
        for (PointEntity point :
                points) {
            if (timed) {
                serializer.startTag("", "when");
                serializer.text(DateFormatter.dateToString(Long.valueOf(point.getDate()), "yyyy-MM-dd'T'HH:mm:ss"));
                serializer.endTag("", "when");
            }

            serializer.startTag("", "gx:coord");
            // The coordinate is space-separated with zero altitude, for example "10.5 50.2 0",
            // unlike the commas in a LineString. KMLImport's getGxPointFromString splits on single
            // spaces.
            serializer.text(point.getLng() + " " + point.getLat() + " " + "0");
            serializer.endTag("", "gx:coord");
        }
        serializer.endTag("", "gx:Track");
        serializer.endTag("", "Placemark");
    }

    /**
     * Declares the gx prefix on the root so the gx:Track and gx:coord names written with the empty
     * namespace resolve. Also opens Document, which mainCloseTags closes before kml.
     */
    private static void mainOpenTags(XmlSerializer serializer) throws IOException{
        serializer.startTag("", "kml");
        serializer.attribute("", "xmlns", "http://www.opengis.net/kml/2.2");
        serializer.attribute("", "xmlns:gx", "http://www.google.com/kml/ext/2.2");
        serializer.startTag("", "Document");
    }

    private static void mainCloseTags(XmlSerializer serializer) throws IOException{
        serializer.endTag("", "Document");
        serializer.endTag("", "kml");
    }

    /**
     * Keeps null names from reaching the serializer by writing empty text instead.
     */
    private static String checkNull(String src) {
        return src == null ? "" : src;
    }
}
