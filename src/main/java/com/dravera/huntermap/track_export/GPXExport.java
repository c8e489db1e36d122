/*
 * Writes a track and its markers to a GPX 1.1 file using an XmlPullParser serializer. exportToGPX
 * opens the root gpx element and writes the track points as one route (rte/rtept) or as one track
 * segment (trk/trkseg/trkpt), depending on isLine. It then writes each marker as a wpt waypoint
 * and closes the root. Marker images go into image_data or image_url child elements, which
 * GPXImport reads back.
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

public class GPXExport {
    /**
     * PrintWriter(File) truncates any existing content. The writer is closed in the finally block,
     * so the file handle is released even when a serializer call throws, but a partly written file
     * stays on disk.
     */
    public static void exportToGPX(final TrackEntity track, File outputFile) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        if (!outputFile.exists()) {
            outputFile.createNewFile();
        }
        PrintWriter writer = new PrintWriter(outputFile);
        try {
            serializer.setOutput(writer);
            // The second argument makes the XML declaration carry standalone='yes'.
            serializer.startDocument("UTF-8", true);
            List<PointEntity> points = track.getPoints();
            List<PointEntity> markers = track.getMarkers();
            mainOpenTags(serializer, track.getDate());
            // A track with no points gets no rte or trk element, so the file then holds only
            // waypoints; markers are written either way.
            if (track.getPoints().size() > 0) {
                if (track.isLine()) {
                    createLine(serializer, track.getName(), points);
                } else {
                    createPath(serializer, track.getName(), points);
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
        for (int i = 0; i < markers.size(); i++) {
            createMarker(serializer, markers.get(i));
        }
    }

    private static void createMarker(XmlSerializer serializer, PointEntity point) throws IOException {
        serializer.startTag("", "wpt");
        serializer.attribute("", "lat", String.valueOf(point.getLat()));
        serializer.attribute("", "lon", String.valueOf(point.getLng()));
        serializer.startTag("", "name");
        serializer.text(checkNull(point.getName()));
        serializer.endTag("", "name");
        String imageTag = point.getImageForUpload();
        if (!TextUtils.isEmpty(imageTag)) {
            // A value starting with /files/ is written as image_url, which the importers append to
            // the file root URL and download. Any other value is written as image_data, which the
            // importers Base64-decode.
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
        serializer.endTag("", "wpt");
    }

    /**
     * When a file exists at the path, it is re-encoded as JPEG at quality 100 and returned as
     * Base64; Base64.DEFAULT breaks long output into lines. Otherwise the string is returned
     * unchanged, so a server path such as /files/... passes through as is.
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
     * Route points carry only coordinates and no time. On import, GPXImport marks a track as a
     * line when it meets rtept.
     */
    private static void createLine(XmlSerializer serializer, String name, List<PointEntity> points) throws IOException {
        serializer.startTag("", "rte");
        serializer.startTag("", "name");
        serializer.text(checkNull(name));
        serializer.endTag("", "name");
        for (PointEntity point :
                points) {
            serializer.startTag("", "rtept");
            serializer.attribute("", "lat", String.valueOf(point.getLat()));
            serializer.attribute("", "lon", String.valueOf(point.getLng()));
            serializer.endTag("", "rtept");
        }
        serializer.endTag("", "rte");
    }

    /**
     * A point at lat 50.2, lng 10.5 becomes trkpt lat="50.2" lon="10.5". A time child is written
     * only when the point's date string is non-empty.
     */
    private static void createPath(XmlSerializer serializer, String name, List<PointEntity> points) throws IOException {
        serializer.startTag("", "trk");
        serializer.startTag("", "name");
        serializer.text(checkNull(name));
        serializer.endTag("", "name");
        serializer.startTag("", "trkseg");
        for (PointEntity point :
                points) {
            serializer.startTag("", "trkpt");
            serializer.attribute("", "lat", String.valueOf(point.getLat()));
            serializer.attribute("", "lon", String.valueOf(point.getLng()));
            if (!TextUtils.isEmpty(point.getDate())) {
                serializer.startTag("", "time");
                // The date string must hold epoch milliseconds; Long.valueOf throws
                // NumberFormatException otherwise, which aborts the export.
                serializer.text(DateFormatter.dateToString(Long.valueOf(point.getDate()), "yyyy-MM-dd'T'HH:mm:ss"));
                serializer.endTag("", "time");
            }
            serializer.endTag("", "trkpt");
        }
        serializer.endTag("", "trkseg");
        serializer.endTag("", "trk");
    }

    /**
     * Opens the root only; mainCloseTags must follow all content. Every element uses the empty
     * namespace, so xmlns is written as a plain attribute.
     */
    private static void mainOpenTags(XmlSerializer serializer, String date) throws IOException {
        serializer.startTag("", "gpx");
        serializer.attribute("", "version", "1.1");
        serializer.attribute("", "creator", GPXExport.class.getName());
        serializer.attribute("", "xmlns", "http://www.topografix.com/GPX/1/1");
    }

    private static void mainCloseTags(XmlSerializer serializer) throws IOException {
        serializer.endTag("", "gpx");
    }

    /**
     * Lets a missing name be written as an empty element instead of passing null to the
     * serializer.
     */
    private static String checkNull(String src) {
        return src == null ? "" : src;
    }
}
