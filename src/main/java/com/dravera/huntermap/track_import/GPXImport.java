/*
 * Parses a GPX stream into a new TrackEntity in one pull-parser pass. trkpt and rtept elements
 * become track points, and wpt elements become markers. A stack of open element names lets text
 * events be assigned by element and parent: names and descriptions go to the track or to the
 * latest marker. Marker images are downloaded from the file root URL or decoded from Base64, then
 * saved to local files. Once parsing ends, the track gets its lists, the current time as date, and
 * a random id.
 */
package com.dravera.huntermap.track_import;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dravera.apifactory.ApplicationData;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.utils.BitmapUtils;

import io.realm.RealmList;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Stack;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GPXImport {
    public static final String EXTENSION = "gpx";

    /**
     * The track name and description start as empty strings, so a file without name or desc
     * elements still yields non-null values.
     */
    public static TrackEntity importFromGPX(InputStream is) throws IOException {
        TrackEntity track = new TrackEntity();
		track.setName("");
		track.setDescription("");
        RealmList<PointEntity> points = new RealmList<>();
        RealmList<PointEntity> markers = new RealmList<>();

        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, null);
			// point always refers to the most recently created point or marker, and later text
			// events write into it.
			PointEntity point = new PointEntity();
			// START_TAG pushes and END_TAG pops, so the stack always mirrors the currently open
			// elements.
			Stack<String> tags = new Stack<String>();

            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                // These are reset on every event, so attributes are read only at the START_TAG of
                // the element that carries them.
                String lat = "";
                String lng = "";

				switch (parser.getEventType()) {
					case XmlPullParser.START_TAG:
						tags.push(parser.getName());
						// Each trkpt or rtept sets isLine, so the kind of the last point read
						// decides whether the track counts as a line.
						if (parser.getName().equals("trkpt")) {
							lat = parser.getAttributeValue("", "lat");
							lng = parser.getAttributeValue("", "lon");
							point = new PointEntity();
							point.setName("");
							point.setDescription("");
							point.setLat(Double.valueOf(lat));
							point.setLng(Double.valueOf(lng));
							points.add(point);
							track.setLine(false);
						} else if (parser.getName().equals("rtept")) {
							lat = parser.getAttributeValue("", "lat");
							lng = parser.getAttributeValue("", "lon");
							point = new PointEntity();
							point.setName("");
							point.setDescription("");
							point.setLat(Double.valueOf(lat));
							point.setLng(Double.valueOf(lng));
							points.add(point);
							track.setLine(true);
						} else if (parser.getName().equals("wpt")) {
							lat = parser.getAttributeValue("", "lat");
							lng = parser.getAttributeValue("", "lon");
							point = new PointEntity();
							point.setLat(Double.valueOf(lat));
							point.setLng(Double.valueOf(lng));
							point.setDate(String.valueOf(System.currentTimeMillis()));
							point.setId(String.valueOf(UUID.randomUUID()));
							markers.add(point);
						}
						break;
					case XmlPullParser.TEXT:
						// Text is classified by its element and parent: with a stack of gpx, wpt,
						// name, getPrevTag gives wpt and getLastTag gives name, so the text
						// becomes the marker's name.
						if (getPrevTag(tags).equals("wpt") && getLastTag(tags).equals("name")) {
							point.setName(parser.getText());
						} else if (getPrevTag(tags).equals("wpt") && getLastTag(tags).equals("desc")) {
							point.setDescription(parser.getText());
						} else if (getPrevTag(tags).equals("trk") && getLastTag(tags).equals("name")) {
							track.setName(parser.getText());
						} else if (getPrevTag(tags).equals("trk") && getLastTag(tags).equals("desc")) {
							track.setDescription(parser.getText());
						} else if (getPrevTag(tags).equals("rte") && getLastTag(tags).equals("name")) {
							track.setName(parser.getText());
						} else if (getPrevTag(tags).equals("rte") && getLastTag(tags).equals("desc")) {
							track.setDescription(parser.getText());
						} else if (getPrevTag(tags).equals("wpt") && getLastTag(tags).equals("image_url")) {
							try {
								String imageUrl = parser.getText();
								// imageForUpload is set before the download starts, so it keeps
								// the server path even if the download or save fails.
								point.setImageForUpload(imageUrl);
								String rootUrl = ApplicationData.getInstance().getFileRootUrl();
								// The element holds a server-relative path such as /files/...,
								// which is appended to the file root URL.
								URL url = new URL(rootUrl + imageUrl);
								URLConnection connection = url.openConnection();
								InputStream inputStream = null;
								Bitmap bitmap;
								try {
									inputStream = connection.getInputStream();
									bitmap = BitmapFactory.decodeStream(inputStream);
								} finally {
									if (inputStream != null) {
										inputStream.close();
									}
									// The connection is released whether decoding succeeded or
									// not, after the stream is closed.
									if (connection instanceof HttpURLConnection) {
										((HttpURLConnection) connection).disconnect();
									}
								}
								String path = BitmapUtils.getRandomPath();
								BitmapUtils.saveBitmap(path, BitmapUtils.createPreview(bitmap), 30);
								point.setImage(path);
							} catch (Exception e) {
								// a failed image load leaves the marker without an image
							}
						} else if (getPrevTag(tags).equals("wpt") && getLastTag(tags).equals("image_data")) {
							try {
								// The full decoded image is saved as the marker's upload file, and
								// a preview saved at a second random path becomes its display
								// image.
								byte[] decodedString = android.util.Base64.decode(parser.getText(), android.util.Base64.DEFAULT);
								Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
								String filename = BitmapUtils.getRandomPath();
								BitmapUtils.saveBitmap(filename, bitmap, 30);
								point.setImageForUpload(filename);
								filename = BitmapUtils.getRandomPath();
								BitmapUtils.saveBitmap(filename, BitmapUtils.createPreview(bitmap), 30);
								point.setImage(filename);
							} catch (Exception e) {
								// a failed image decode leaves the marker without an image
							}
						}
                        break;
                    case XmlPullParser.END_TAG:
						tags.pop();
                        break;
                }
                parser.next();
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException passes through unchanged. Any other failure, such as a missing
            // or non-numeric lat attribute, becomes IOException "Can't parse file" and no track is
            // returned.
            throw e;
        } catch (Exception e) {
            throw new IOException("Can't parse file");
        }
		// The lists are attached only after parsing succeeds. Each import gets a fresh id and the
		// current time as date, whatever the file contains.
		track.setPoints(points);
		track.setMarkers(markers);
		track.setDate(String.valueOf(System.currentTimeMillis()));
		track.setId(String.valueOf(UUID.randomUUID()));
        return track;
    }

	/**
	 * Returns "" when fewer than two elements are open, so the equals checks above simply fail
	 * near the root.
	 */
	private static String getPrevTag(Stack<String> tags) {
		return tags.size() >= 2 ? tags.get(tags.size() - 2) : "";
	}

	private static String getLastTag(Stack<String> tags) {
		return tags.size() >= 1 ? tags.get(tags.size() - 1) : "";
	}
}
