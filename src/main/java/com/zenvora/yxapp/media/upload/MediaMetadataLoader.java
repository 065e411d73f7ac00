/*
 * Collects per-image metadata for upload. For each local path it either reuses a JSON record
 * cached in PrefsManager or runs ImageClassifier on the file, then adds object and class labels,
 * EXIF camera, time and GPS fields, and device or file fallbacks. Each finished record goes into
 * the shared mediaInfo map, and a freshly built one is also written back to the cache.
 * loadWithUrls maps local paths to their uploaded URLs, sets doneCallback and starts extraction.
 * Each finished path calls onRecognized, which waits until every mapped path has a record, then
 * stamps the URLs, serializes all records into resultJson and posts doneCallback to the UI thread
 * once.
 */
package com.zenvora.yxapp.media.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;

import com.drew.imaging.ImageMetadataReader;
import com.drew.lang.GeoLocation;
import com.drew.lang.Rational;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ThreadUtils;
import com.zenvora.yxapp.vision.ImageClassifier;
import com.zenvora.yxapp.vision.Recognition;
import com.zenvora.yxapp.vision.RecognitionCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 媒体信息记录器
 */
public abstract class MediaMetadataLoader<T> extends BasePresenter<T> implements RecognitionCallback {
    /**
     * JSON array of all records in mediaInfo order, written by onRecognized once every mapped path
     * is done; loadWithUrls resets it to null at the start of each batch.
     */
    protected String resultJson;
    /**
     * Records keyed by local file path; the LinkedHashMap keeps insertion order, which becomes the
     * order of the array in resultJson. extractInfo refuses any path already present here.
     */
    protected final Map<String, Map<String, Object>> mediaInfo = new LinkedHashMap<>();
    /**
     * Paths whose recognition has started but not yet returned; added before recognizeUrl and
     * removed in its callback, so loadWithUrls does not start a second run for them.
     */
    protected final Set<String> pendingPaths = new HashSet<>();
    /**
     * Posted to the UI thread when the current loadWithUrls batch completes, then cleared so it
     * fires at most once; while it is null, onRecognized does nothing.
     */
    protected Runnable doneCallback;
    /**
     * Local path to uploaded URL for the current batch; its key set is the completion target that
     * onRecognized compares with mediaInfo.
     */
    protected Map<String, String> pathToUrl = new LinkedHashMap<>();

    /**
     * Clears all records and starts extraction for each bean's original path, with this loader as
     * the callback; a null list leaves the existing records untouched.
     */
    public void setMediaList(List<MediaBean> beans) {
        if (beans == null) {
            return;
        }
        mediaInfo.clear();
        for (MediaBean b : beans) {
            String originalPath = b.getOriginalPath();
            extractInfo(originalPath, this);
        }
    }

    /**
     * Converts a value read back from cached JSON to long; any Number is truncated (12.7 becomes
     * 12), and anything else, including null, becomes 0.
     */
    private long toLong(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return 0L;
    }

    /**
     * Fills mediaInfo for the path and then calls c.onRecognized. A path already recorded, a
     * missing file and a cache hit all throw on purpose, landing in the outer catch, which reports
     * the path to c with a null bitmap and null lists. Only a path without a cached record goes
     * through the classifier, whose callback builds the record and calls c itself.
     */
    protected final void extractInfo(final String path, RecognitionCallback c) {
        try {
            // A repeated request must not overwrite a finished record; the throw still notifies c,
            // so the batch check in onRecognized runs.
            if (mediaInfo.containsKey(path)) {
                throw new IllegalStateException("memory info : " + path);
            }
            File metaFile = new File(path);
            if (!metaFile.exists()) {
                throw new FileNotFoundException();
            }
            // 文件的exif信息,是一个key-value字符串
            String cached = PrefsManager.getInstance().getImageInfo(path);
            if (!TextUtils.isEmpty(cached)) {
                Map<String, Object> md = JsonUtils.toMap(cached);
                // 数值字段统一转成long
                final String[] keys = ("type,time,width,height,altitude").split(",");
                for (String key : keys) {
                    if (md != null && md.containsKey(key)) {
                        md.put(key, toLong(md.get(key)));
                    }
                }
                // Merges into any existing record rather than replacing it; a null parse result
                // still leaves an empty record under the path.
                Map<String, Object> mdFinal = mediaInfo.get(path);
                if (mdFinal == null) {
                    mdFinal = new LinkedHashMap<>();
                    mediaInfo.put(path, mdFinal);
                }
                if (md != null) {
                    mdFinal.putAll(md);
                }
                // This throw jumps to the outer catch, the only place that notifies c for a cache
                // hit.
                throw new IllegalStateException("cache info : " + path);
            }
            // Marked pending before recognition starts, so loadWithUrls skips this path while the
            // asynchronous call is in flight.
            pendingPaths.add(path);
            ImageClassifier.getInstance().recognizeUrl("file://" + path, new RecognitionCallback() {

                @Override
                public void onRecognized(String url, Bitmap bitmap, List<Recognition> objects, List<Recognition> classes) {
                    // Reuses a record that appeared for this path in the meantime, otherwise
                    // starts a fresh one; it is stored back into mediaInfo only at the end.
                    Map<String, Object> info = mediaInfo.get(path);
                    if (info == null) {
                        info = new LinkedHashMap<>();
                    }
                    // 模型版本
                    info.put("object_model_version", "1.0");
                    info.put("class_model_version", "1.0");
                    List<Map<String, Object>> object_infos = new ArrayList<>();
                    if (objects != null) {
                        // Keeps at most the first 10 detections, in the order the classifier
                        // returned them.
                        for (int i = 0, size = Math.min(objects.size(), 10); i < size; i++) {
                            Recognition recognition = objects.get(i);
                            String title = recognition.getTitle();
                            float confidence = recognition.getConfidence();
                            RectF location = recognition.getLocation();
                            Map<String, Object> c = new LinkedHashMap<>();
                            c.put("title", title);
                            c.put("confidence", round(confidence));// 概率
                            // 矩形位置[ 0,1 ]
                            Map<String, Object> rect = new LinkedHashMap<>();
                            c.put("rect", rect);
                            if (location != null) {
                                // Each edge is divided by 300, rounded to six decimals and clamped
                                // to [0,1]; e.g. left 150 gives 0.5, while right 450 gives 1.5,
                                // which is clamped to 1. A null location leaves an empty rect map.
                                rect.put("top", roundAndClamp(location.top / 300, true));
                                rect.put("left", roundAndClamp(location.left / 300, true));
                                rect.put("bottom", roundAndClamp(location.bottom / 300, true));
                                rect.put("right", roundAndClamp(location.right / 300, true));
                            }
                            object_infos.add(c);
                        }
                    }
                    info.put("objects", object_infos);
                    List<Map<String, Object>> class_infos = new ArrayList<>();
                    if (classes != null) {
                        // Keeps at most the first 5 class labels; their confidences are rounded
                        // the same way as the detections.
                        for (int i = 0, size = Math.min(classes.size(), 5); i < size; i++) {
                            Recognition recognition = classes.get(i);
                            String title = recognition.getTitle();
                            float confidence = recognition.getConfidence();
                            Map<String, Object> c = new LinkedHashMap<>();
                            c.put("title", title);
                            c.put("confidence", round(confidence));// 概率
                            class_infos.add(c);
                        }
                    }
                    info.put("class", class_infos);
                    // 文件存在时读取EXIF信息
                    File file = new File(path);
                    try {
                        if (file.exists()) {
                            Metadata metadata = ImageMetadataReader.readMetadata(file);


                            // 时区偏移
                            ExifSubIFDDirectory edir = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
                            TimeZone time_zone = TimeZone.getDefault();
                            if (edir != null && edir.containsTag(36880)) {
                                String offset = edir.getString(36880);
                                if (offset != null && offset.matches("[\\+\\-]\\d\\d:\\d\\d")) {
                                    time_zone = TimeZone.getTimeZone("GMT" + offset);
                                }
                            }

                            ExifIFD0Directory directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
                            if (directory != null) {
                                // Type 1 marks a record whose IFD0 directory was found; records
                                // without one get type 2 in the finally block.
                                info.put("type", 1);

                                if (directory.containsTag(ExifIFD0Directory.TAG_MAKE)) {
                                    String vendor = directory.getDescription(ExifIFD0Directory.TAG_MAKE);
                                    if (!TextUtils.isEmpty(vendor)) {
                                        info.put("vendor", vendor);
                                    }
                                }
                                if (directory.containsTag(ExifIFD0Directory.TAG_MODEL)) {
                                    String model = directory.getDescription(ExifIFD0Directory.TAG_MODEL);
                                    if (!TextUtils.isEmpty(model)) {
                                        info.put("model", model);
                                    }
                                }
                                // getDate parses the IFD0 date-time using the zone chosen above,
                                // and the result is stored as epoch milliseconds.
                                if (directory.containsTag(ExifIFD0Directory.TAG_DATETIME)) {
                                    Date time = directory.getDate(ExifIFD0Directory.TAG_DATETIME, time_zone);
                                    if (time != null) {
                                        info.put("time", time.getTime());
                                    }
                                }
                                // Non-positive sizes are skipped, so the bounds-decode fallback
                                // below can fill them in.
                                if (directory.containsTag(ExifIFD0Directory.TAG_IMAGE_WIDTH)) {
                                    int width = directory.getInt(ExifIFD0Directory.TAG_IMAGE_WIDTH);
                                    if (width > 0) {
                                        info.put("width", width);
                                    }
                                }
                                if (directory.containsTag(ExifIFD0Directory.TAG_IMAGE_HEIGHT)) {
                                    int height = directory.getInt(ExifIFD0Directory.TAG_IMAGE_HEIGHT);
                                    if (height > 0) {
                                        info.put("height", height);
                                    }
                                }
                            }

                            GpsDirectory gps_directory = metadata.getFirstDirectoryOfType(GpsDirectory.class);
                            if (gps_directory != null) {
                                // Each reference tag is read before its coordinate because W or S
                                // decides the sign: degreesMinutesSecondsToDecimal negates the
                                // result when the flag is true, so 10°30'0" with W gives -10.5.
                                boolean isWest = false;
                                if (gps_directory.containsTag(GpsDirectory.TAG_LONGITUDE_REF)) {
                                    String longitude_ref = gps_directory.getDescription(GpsDirectory.TAG_LONGITUDE_REF);
                                    if (!TextUtils.isEmpty(longitude_ref)) {
                                        info.put("longitudeRef", longitude_ref);
                                        isWest = longitude_ref.equalsIgnoreCase("W");
                                    }
                                }
                                if (gps_directory.containsTag(GpsDirectory.TAG_LONGITUDE)) {
                                    Rational[] dms = gps_directory.getRationalArray(GpsDirectory.TAG_LONGITUDE);
                                    // Only a three-part degrees, minutes, seconds array is
                                    // converted; the text description is stored separately whether
                                    // or not the conversion worked.
                                    if (dms != null && dms.length == 3) {
                                        Double longitude = GeoLocation.degreesMinutesSecondsToDecimal(dms[0], dms[1], dms[2], isWest);
                                        if (longitude != null) {
                                            info.put("longitude", round(longitude.floatValue()));
                                        }
                                    }
                                    String longitude = gps_directory.getDescription(GpsDirectory.TAG_LONGITUDE);
                                    if (!TextUtils.isEmpty(longitude)) {
                                        info.put("longitudesDesc", longitude);
                                    }
                                }
                                // The same sign rule applies to latitude: an S reference makes the
                                // decimal value negative.
                                boolean isSouth = false;
                                if (gps_directory.containsTag(GpsDirectory.TAG_LATITUDE_REF)) {
                                    String latitude_ref = gps_directory.getDescription(GpsDirectory.TAG_LATITUDE_REF);
                                    if (!TextUtils.isEmpty(latitude_ref)) {
                                        info.put("latitudeRef", latitude_ref);
                                        isSouth = latitude_ref.equalsIgnoreCase("S");
                                    }
                                }
                                if (gps_directory.containsTag(GpsDirectory.TAG_LATITUDE)) {
                                    Rational[] dms = gps_directory.getRationalArray(GpsDirectory.TAG_LATITUDE);
                                    if (dms != null && dms.length == 3) {
                                        Double latitude = GeoLocation.degreesMinutesSecondsToDecimal(dms[0], dms[1], dms[2], isSouth);
                                        if (latitude != null) {
                                            info.put("latitude", round(latitude.floatValue()));
                                        }
                                    }
                                    String latitude = gps_directory.getDescription(GpsDirectory.TAG_LATITUDE);
                                    if (!TextUtils.isEmpty(latitude)) {
                                        info.put("latitudesDesc", latitude);
                                    }
                                }
                                if (gps_directory.containsTag(GpsDirectory.TAG_ALTITUDE)) {
                                    // Altitude is stored as the rational value rounded to six
                                    // decimals; the altitude reference is kept only as its text
                                    // description and does not change the sign.
                                    Rational altitude_abs = gps_directory.getRational(GpsDirectory.TAG_ALTITUDE);
                                    if (altitude_abs != null) {
                                        info.put("altitude", round(altitude_abs.floatValue()));
                                    }
                                    String altitude = gps_directory.getDescription(GpsDirectory.TAG_ALTITUDE);
                                    if (!TextUtils.isEmpty(altitude)) {
                                        info.put("altitudeDesc", altitude);
                                    }
                                }
                                if (gps_directory.containsTag(GpsDirectory.TAG_ALTITUDE_REF)) {
                                    String altitude_ref = gps_directory.getDescription(GpsDirectory.TAG_ALTITUDE_REF);
                                    if (!TextUtils.isEmpty(altitude_ref)) {
                                        info.put("altitudeRef", altitude_ref);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        //时间
                        if (!info.containsKey("time")) {
                            long t = file.lastModified();
                            if (t > 0) {
                                info.put("time", t);
                            }
                        }
                        //设备商牌
                        if (!info.containsKey("vendor")) {
                            // Vendor and model fall back to the running device, not the camera
                            // that took the picture.
                            info.put("vendor", Build.MANUFACTURER);
                        }
                        //设备型号
                        if (!info.containsKey("model")) {
                            info.put("model", Build.MODEL);
                        }

                        //长宽
                        if (!info.containsKey("width") || !info.containsKey("height")) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);
                            info.put("width", options.outWidth);
                            info.put("height", options.outHeight);
                        }
                        // 未读到类型时默认为2
                        if (!info.containsKey("type")) {
                            info.put("type", 2);
                        }
                    }

                    // Pending is cleared and the record stored before c is notified, so the
                    // completeness check in onRecognized sees this path; the JSON is cached so the
                    // next extractInfo for this path takes the cache branch.
                    pendingPaths.remove(path);
                    mediaInfo.put(path, info);
                    String exif = JsonUtils.toJson(info);
                    PrefsManager.getInstance().setImageInfo(path, exif);

                    RecognitionCallback cc = c;
                    if (cc != null) {
                        cc.onRecognized(path, bitmap, objects, classes);
                    }
                }
            });

        } catch (Exception e) {
            // Covers both real failures and the deliberate throws above; c gets the path with null
            // bitmap and null lists, and no record is added here for a missing file.
            if (c != null) {
                c.onRecognized(path, null, null, null);
            }
        }
    }

    private float roundAndClamp(float f, boolean clamp) {
        // Rounds through a six-decimal string, e.g. 0.1234567 formats as "0.123457" and parses
        // back to 0.123457f; Locale.CHINA formats with a '.' decimal separator, which
        // Float.parseFloat can read.
        float v = Float.parseFloat(String.format(Locale.CHINA, "%.6f", f));
        // Clamping keeps rectangle coordinates in [0,1]; round passes false, so confidences and
        // GPS values are only rounded.
        if (clamp) {
            if (v < 0) {
                v = 0;
            }
            if (v > 1) {
                v = 1;
            }
        }
        return v;
    }

    private float round(float f) {
        return roundAndClamp(f, false);
    }

    /**
     * Starts a batch in which urls[i] is the uploaded URL for paths[i]. Null arrays, no paths,
     * unequal lengths or no usable path make the finally block run done at once, and nothing else
     * happens.
     */
    protected final void loadWithUrls(String[] urls, String[] paths, Runnable done) {
        resultJson = null;
        pathToUrl.clear();
        try {
            if (urls == null || paths == null || paths.length <= 0 || urls.length != paths.length) {
                return;
            }
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                // Keeps only local files that exist; blank paths and http or https addresses are
                // dropped, so their URLs take no part in the batch.
                if (TextUtils.isEmpty(path) || !new File(path).exists()
                        || path.startsWith("http://") || path.startsWith("https://")) {
                    continue;
                }
                String url = urls[i];
                pathToUrl.put(path, url);
            }
            if (pathToUrl.isEmpty()) {
                return;
            }

            Set<String> pathSet = pathToUrl.keySet();
            // Set before extraction starts because a recorded path or a cache hit calls
            // onRecognized synchronously inside extractInfo.
            doneCallback = done;
            for (String path : pathSet) {
                // A path still being recognised is not restarted; its pending callback reports
                // when it finishes.
                if (pendingPaths.contains(path)) {
                    continue;
                }
                extractInfo(path, this);
            }
        } finally {
            // pathToUrl is empty exactly when no usable path was found, including after the early
            // returns, so done runs synchronously on the calling thread; otherwise it runs later
            // through onRecognized.
            if (pathToUrl.isEmpty() && done != null) {
                done.run();
            }
        }
    }

    @Override
    public void onRecognized(String url, Bitmap bitmap, List<Recognition> objects, List<Recognition> classes) {
        // Called once per finished or rejected path; the arguments are ignored and only the shared
        // maps decide completion.
        if (doneCallback == null) {
            return;
        }
        Set<String> ps = pathToUrl.keySet();
        Set<String> ms = mediaInfo.keySet();
        // Completion needs the key sets to be equal, not merely covered: every mapped path must
        // have a record and mediaInfo must hold no other path; e.g. with paths {a, b} and only a
        // recorded, this returns and waits for b.
        if (ps.isEmpty() || !ps.equals(ms)) {
            return;
        }
        for (String path : mediaInfo.keySet()) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            String nurl = pathToUrl.get(path);
            Map<String, Object> info = mediaInfo.get(path);
            if (info != null && nurl != null) {
                // Each record is stamped with its uploaded URL before the whole list is serialized
                // into resultJson.
                info.put("url", nurl);
            }
        }
        if (!mediaInfo.isEmpty()) {
            resultJson = JsonUtils.toJson(new ArrayList<>(mediaInfo.values()));
        }
        // Posted to the UI thread and then cleared, so later onRecognized calls for this batch
        // return at the first check.
        ThreadUtils.runOnUiThread(doneCallback);
        doneCallback = null;
    }
}
