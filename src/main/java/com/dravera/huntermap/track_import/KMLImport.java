/*
 * Parses a KML stream into a new TrackEntity in one pull-parser pass, keeping a stack of open
 * element names. Each Placemark start creates a fresh PointEntity. A Point's coordinates make that
 * placemark a marker. LineString coordinates and gx:coord values are appended to the track points
 * and set isLine. Document or Folder names and descriptions go to the track, until a placemark
 * holding track geometry supplies the track name instead. Once parsing ends, the track gets its
 * lists, the current time as date, and a random id.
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
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class KMLImport {
    public static final String EXTENSION = "kml";

    public static TrackEntity importFromKML(InputStream is) throws IOException {
        TrackEntity track = new TrackEntity();
		track.setName("");
		track.setDescription("");
        RealmList<PointEntity> points = new RealmList<>();
        RealmList<PointEntity> markers = new RealmList<>();

        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, null);

            // Stays null until the first Placemark start. Placemark-level text (name, description,
            // coordinates, image) is written into whichever placemark was started last.
            PointEntity point = null;
            Stack<String> tags = new Stack<String>();

			// Marks that the current placemark held LineString or gx:Track coordinates; it is
			// reset at each Placemark start.
			boolean hasGeometry = false;

            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        tags.push(parser.getName());
						if (parser.getName().equals("Placemark")) {
							point = new PointEntity();
							hasGeometry = false;
						}
                        break;

                    case XmlPullParser.TEXT:
						// getTagByLevel(tags, 1) is the innermost open element and level 2 is its
						// parent. With kml, Document, Placemark, name open, level 2 is Placemark
						// and level 1 is name.
						if (getTagByLevel(tags, 2).equals("Placemark")
								&& getTagByLevel(tags, 1).equals("name")) {
							point.setName(parser.getText());
						} else if ((getTagByLevel(tags, 2).equals("Folder")
								|| getTagByLevel(tags, 2).equals("Document"))
								&& getTagByLevel(tags, 1).equals("name")) {
							// A Document or Folder name sets the track name, but a later geometry
							// placemark overwrites it through the END_TAG branch.
							track.setName(parser.getText());
						} else if (getTagByLevel(tags, 2).equals("Placemark")
								&& getTagByLevel(tags, 1).equals("description")) {
							point.setDescription(parser.getText());
						} else if ((getTagByLevel(tags, 2).equals("Folder")
								|| getTagByLevel(tags, 2).equals("Document"))
								&& getTagByLevel(tags, 1).equals("description")) {
							track.setDescription(parser.getText());
						} else if (getTagByLevel(tags, 2).equals("Point")
								&& getTagByLevel(tags, 1).equals("coordinates")) {
							// A placemark is added to markers only when its Point coordinates text
							// arrives, so placemarks holding only line geometry never become
							// markers.
							PointEntity tempPoint = getPointFromString(parser.getText());
							point.setLat(tempPoint.getLat());
							point.setLng(tempPoint.getLng());
							point.setDate(String.valueOf(System.currentTimeMillis()));
							point.setId(String.valueOf(UUID.randomUUID()));
							markers.add(point);
						} else if (getTagByLevel(tags, 2).equals("LineString")
								&& getTagByLevel(tags, 1).equals("coordinates")) {
							// All tuples of one coordinates text are appended in order. Several
							// LineStrings, or a mix with gx:Track, end up concatenated into one
							// point list.
							List<PointEntity> pointsFromString = getPointsFromString(parser.getText());
							for (PointEntity pointEntity :
									pointsFromString) {
								points.add(pointEntity);
							}
							track.setLine(true);
							hasGeometry = true;
						} else if (getTagByLevel(tags, 2).equals("gx:Track") && getTagByLevel(tags, 1).equals("gx:coord")) {
							// Each gx:coord yields exactly one point; the coordinate order inside
							// it is longitude first.
							PointEntity gxPoint = getGxPointFromString(parser.getText());
							points.add(gxPoint);
							track.setLine(false);
							hasGeometry = true;
						} else if (getTagByLevel(tags, 2).equals("Placemark")
								&& getTagByLevel(tags, 1).equals("image_url")) {
							try {
								String imageUrl = parser.getText();
								// Set before the download starts, so the server path survives a
								// failed download.
								point.setImageForUpload(imageUrl);
								String rootUrl = ApplicationData.getInstance().getFileRootUrl();
								// The text is a server-relative path, appended to the file root
								// URL.
								URL url = new URL(rootUrl + imageUrl);
								InputStream inputStream = url.openConnection().getInputStream();
								Bitmap bitmap;
								try {
									bitmap = BitmapFactory.decodeStream(inputStream);
								} finally {
									// Only the stream is closed here; the connection object is not
									// disconnected.
									inputStream.close();
								}
								String path = BitmapUtils.getRandomPath();
								BitmapUtils.saveBitmap(path, BitmapUtils.createPreview(bitmap), 30);
								point.setImage(path);
							} catch (Exception e) {
								// a failed image load leaves the marker without an image
							}
						} else if (getTagByLevel(tags, 2).equals("Placemark")
								&& getTagByLevel(tags, 1).equals("image_data")) {
							try {
								byte[] decodedString = android.util.Base64.decode(parser.getText(), android.util.Base64.DEFAULT);
								Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
								String filename = BitmapUtils.getRandomPath();
								BitmapUtils.saveBitmap(filename, bitmap, 30);
								// The full decoded image becomes the upload file, and a preview
								// saved at a second random path becomes the display image.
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
						// a placemark holding the track geometry names the track
						if(hasGeometry) {
							// hasGeometry stays true until the next Placemark start, so this copy
							// runs on every end tag in between. The track therefore ends up with
							// the name of the last placemark that held track geometry.
							track.setName(point.getName());
						}
						tags.pop();
                        break;
                }
                parser.next();
            }
        } catch (FileNotFoundException e) {
            // Any failure other than FileNotFoundException, such as non-numeric coordinates or
            // text outside any placemark, becomes IOException "Can't parse file".
            throw e;
        } catch (Exception e) {
            throw new IOException("Can't parse file");
        }
		// The lists are attached only after parsing succeeds. The date and id are new for each
		// import, whatever the file contains.
		track.setPoints(points);
		track.setMarkers(markers);
		track.setDate(String.valueOf(System.currentTimeMillis()));
		track.setId(String.valueOf(UUID.randomUUID()));
        return track;
    }

    /**
     * Counts from the top of the stack: with size 4 and depth 2, it returns element 2. It returns
     * "" when the stack is shallower than depth.
     */
    private static String getTagByLevel(Stack<String> tags, int depth) {
        return tags.size() >= depth ? tags.get(tags.size() - depth) : "";
    }

    private static PointEntity getGxPointFromString(String str) {
        // The input must be "lng lat alt" separated by single spaces; with "10.5 50.2 0",
        // coords[0] gives lng 10.5 and coords[1] gives lat 50.2, and altitude is dropped.
        String[] coords = str.split(" ");
        PointEntity pointEntity = new PointEntity();
        pointEntity.setLng(Double.valueOf(coords[0]));
        pointEntity.setLat(Double.valueOf(coords[1]));
		pointEntity.setName("");
		pointEntity.setDescription("");

        return pointEntity;
    }

    private static List<PointEntity> getPointsFromString(String str) {
        // Splits on any run of whitespace so that each token is "lng,lat[,alt]". Empty tokens
        // from leading indentation are skipped.
        String[] pointStrings = str.split("\\s+");
        List<PointEntity> points = new ArrayList<PointEntity>();
        for (String pointString : pointStrings) {
            if (!pointString.equals("")) {
                // "10.5,50.2,0" gives lng 10.5 and lat 50.2, and altitude is dropped. A token
                // without a comma makes coords[1] throw, which fails the whole import.
                String[] coords = pointString.split(",");
                PointEntity point = new PointEntity();
                point.setLng(Double.valueOf(coords[0]));
                point.setLat(Double.valueOf(coords[1]));
				point.setName("");
				point.setDescription("");
                points.add(point);
            }
        }
        return points;
    }

    private static PointEntity getPointFromString(String str) {
        // Only the first tuple is used. Text with no tuples makes get(0) throw, and the import
        // then fails as a parse error.
        return getPointsFromString(str).get(0);
    }
}
