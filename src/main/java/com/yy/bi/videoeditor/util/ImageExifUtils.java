/*
 * Reads EXIF metadata from image files and turns it into an ExifInfo holding a reformatted capture
 * time, signed decimal GPS coordinates and, on request, a reverse-geocoded address. readExif does
 * the work synchronously, and readExifAsync wraps it in an RxJava Observable that runs on the io
 * scheduler, times out after three seconds and delivers on the main thread. writeExifRecord turns
 * an ExifInfo into a single JSON line in a record file. getExifRotation maps the orientation tag
 * to degrees. One shared instance holds the two date formats that formatExifDate uses.
 */
package com.yy.bi.videoeditor.util;

import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bi.basesdk.util.FileUtils;
import com.bi.basesdk.util.LocationUtils;
import com.bi.basesdk.util.LocationUtils.LocationInfo;
import com.bi.basesdk.util.NumberParser;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import tv.athena.klog.api.KLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ImageExifUtils {

    public static class ExifInfo implements Parcelable {
        public String mDateTime;
        /**
         * A value of 0 means no coordinate was parsed, and readExif skips reverse geocoding when
         * either coordinate is 0.
         */
        public double mLatitude = 0f;
        public double mLongitude = 0f;
        public LocationInfo mGeocode;

        public ExifInfo() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mDateTime);
            dest.writeDouble(this.mLatitude);
            dest.writeDouble(this.mLongitude);
            // writeParcelable accepts a null geocode. The read side rebuilds it with
            // LocationInfo's class loader, and the field order must match the Parcel constructor.
            dest.writeParcelable(this.mGeocode, flags);
        }

        protected ExifInfo(Parcel in) {
            this.mDateTime = in.readString();
            this.mLatitude = in.readDouble();
            this.mLongitude = in.readDouble();
            this.mGeocode = in.readParcelable(LocationInfo.class.getClassLoader());
        }

        public static final Creator<ExifInfo> CREATOR = new Creator<ExifInfo>() {
            @Override
            public ExifInfo createFromParcel(Parcel source) {
                return new ExifInfo(source);
            }

            @Override
            public ExifInfo[] newArray(int size) {
                return new ExifInfo[size];
            }
        };
    }

    public static ImageExifUtils getInstance() {
        return instance;
    }

    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    private static ImageExifUtils instance = new ImageExifUtils();

    /**
     * EXIF stores DateTime with colons in the date part. formatExifDate parses with this pattern
     * and reformats with dateFormat below, which turns those colons into dashes.
     */
    private SimpleDateFormat exifDateFormat = new SimpleDateFormat(
            "yyyy:MM:dd HH:mm:ss", Locale.US);

    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * mkdir creates only the final path component, so a missing parent leaves the directory
     * uncreated. Failures are logged at info level, not thrown.
     */
    public static void ensureDirectory(String path) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
        } catch (Exception ex) {
            KLog.info("ImageExifUtils:", ex.getMessage());
        }
    }

    /**
     * Returns null when the file has no GPS latitude tag, so a photo with a date but no location
     * yields no result at all. Each coordinate comes from a rational triple: the latitude
     * "30/1,15/1,3600/100" gives 30 + 15/60 + 36/3600 = 30.26, and with reference S it becomes
     * -30.26.
     */
    public ExifInfo readExif(String path, boolean decodeGeocode) {
        try {
            ExifInfo exifInfo = new ExifInfo();
            ExifInterface exif = new ExifInterface(path);
            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            String datePart = formatExifDate(dateTime);
            exifInfo.mDateTime = datePart;
            String lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            if (lat == null) {
                return null;
            }

            // A component without exactly one slash counts as 0, and a value that does not split
            // into three parts leaves mLatitude at 0.
            String[] parts = lat.split(",");
            if (parts.length == 3) {
                String[] degree = parts[0].split("/");
                double degrees;
                if (degree.length == 2) {
                    degrees = Double.parseDouble(degree[0]) / Double.parseDouble(degree[1]);
                } else {
                    degrees = 0d;
                }
                String[] min = parts[1].split("/");
                double minutes;
                if (min.length == 2) {
                    minutes = Double.parseDouble(min[0]) / Double.parseDouble(min[1]);
                } else {
                    minutes = 0d;
                }
                String[] sec = parts[2].split("/");
                double seconds;
                if (sec.length == 2) {
                    seconds = Double.parseDouble(sec[0]) / Double.parseDouble(sec[1]);
                } else {
                    seconds = 0d;
                }
                exifInfo.mLatitude = degrees + (minutes / 60) + (seconds / (60 * 60));
                String isSouth = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                if (NumberParser.isEqual(isSouth, "S")) {
                    exifInfo.mLatitude = -exifInfo.mLatitude;
                }
            }

            // Longitude has no null check, so a file with a latitude but no longitude throws here,
            // and the catch below turns that into a null result.
            String lng = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            parts = lng.split(",");
            if (parts.length == 3) {
                String[] degree = parts[0].split("/");
                double degrees;
                if (degree.length == 2) {
                    degrees = Double.parseDouble(degree[0]) / Double.parseDouble(degree[1]);
                } else {
                    degrees = 0d;
                }
                String[] min = parts[1].split("/");
                double minutes;
                if (min.length == 2) {
                    minutes = Double.parseDouble(min[0]) / Double.parseDouble(min[1]);
                } else {
                    minutes = 0d;
                }
                String[] sec = parts[2].split("/");
                double seconds;
                if (sec.length == 2) {
                    seconds = Double.parseDouble(sec[0]) / Double.parseDouble(sec[1]);
                } else {
                    seconds = 0d;
                }
                exifInfo.mLongitude = degrees + (minutes / 60) + (seconds / (60 * 60));
                String isWest = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                if (NumberParser.isEqual(isWest, "W")) {
                    exifInfo.mLongitude = -exifInfo.mLongitude;
                }
            }
            // Geocoding runs only when decodeGeocode is set and both coordinates are non-zero, so
            // a point exactly on the equator or the prime meridian is treated as having no
            // location.
            if (exifInfo.mLatitude != 0f && exifInfo.mLongitude != 0f && decodeGeocode) {
                exifInfo.mGeocode = LocationUtils.reverseGeocode(exifInfo.mLatitude, exifInfo.mLongitude);
            }
            KLog.info("InputImageComponent", "readExif success");
            return exifInfo;
        } catch (Exception ex) {
            ex.printStackTrace();
            KLog.error("InputImageComponent", "readExif fail", ex);
            return null;
        }
    }

    /**
     * Emits at most one ExifInfo and then completes; when readExif returns null the stream
     * completes empty. The timeout comes before observeOn, so a read that takes over three seconds
     * reaches subscribers as a TimeoutException on the main thread.
     */
    public Observable<ExifInfo> readExifAsync(final String path, final boolean decodeGeocode) {
        return Observable.<ExifInfo>create(emmit -> {
            ExifInfo exifInfo = readExif(path, decodeGeocode);
            if (exifInfo != null) {
                emmit.onNext(exifInfo);
            }
            emmit.onComplete();
        }).timeout(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 写入EXIF的记录
     */
    public void writeExifRecord(ExifInfo exifInfo, String path, String folder, String fileName) {
        createFileIfAbsent(folder, fileName);
        String outputFileName = folder + File.separator + fileName;
        // A record is written only when both the date and the geocode are present. Otherwise the
        // record file at this name is deleted, so an earlier record does not outlive a photo
        // without location.
        if (exifInfo != null && exifInfo.mDateTime != null
                && exifInfo.mGeocode != null) {
            // The type is video when the file name contains .mp4 anywhere, and image otherwise.
            String isVideo = fileName.contains(".mp4") ? "video" : "image";
            String line = " {" + "\"type\":" + "\"" + isVideo + "\"" + ",\"res\":\""
                    + path + "\",\"dateTime\": \"" + exifInfo.mDateTime + "\",\"country\": \""
                    + exifInfo.mGeocode.mCountry + "\",\"province\": \""
                    + exifInfo.mGeocode.mProvince + "\",\"city\": \""
                    + exifInfo.mGeocode.mCity + "\",\"area\": \""
                    + exifInfo.mGeocode.mArea + "\",\"streets\": \""
                    + exifInfo.mGeocode.mStreets
                    + "\"}";

            RandomAccessFile output = null;
            try {
                File outputFile = new File(outputFileName);
                // The file is deleted and recreated, so the seek to its length lands at 0 and each
                // call leaves exactly one record, replacing any earlier one.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                outputFile.getParentFile().mkdirs();
                outputFile.createNewFile();
                // Mode rwd writes each update of the file content synchronously to the storage
                // device.
                output = new RandomAccessFile(outputFile, "rwd");
                output.seek(outputFile.length());
                output.write(line.getBytes());
            } catch (Exception ex) {
                KLog.error("ImageExifUtils:", "Error on write File:", ex);
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            FileUtils.deleteFile(outputFileName);
        }
    }

    /**
     * folder and fileName are joined directly, so folder needs a trailing separator: "/a/b/" with
     * "rec.txt" gives "/a/b/rec.txt", but "/a/b" gives "/a/brec.txt". The File is returned even
     * when creation failed.
     */
    public File createFileIfAbsent(String folder, String fileName) {
        ensureDirectory(folder);
        File file = null;
        try {
            String outputFileName = folder + fileName;
            file = new File(outputFileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ex) {
            KLog.info("ImageExifUtils:", ex.getMessage());
        }
        return file;
    }

    /**
     * Returns 0 when the file cannot be opened, when the orientation tag is missing (read as -1)
     * or when the tag holds any value other than the three pure rotations, so flipped orientations
     * also map to 0.
     */
    public int getExifRotation(String imagePath) {
        int degree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
            return degree;
        }
        // 读取图片中相机方向信息
        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                break;
        }
        return degree;
    }

    /**
     * Returns an empty string for a null, empty or unparsable date.
     */
    private String formatExifDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        String datePart;
        try {
            Date date = exifDateFormat.parse(dateStr);
            datePart = dateFormat.format(date);
        } catch (ParseException e) {
            datePart = "";
        }
        return datePart;
    }
}
