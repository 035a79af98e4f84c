package com.dordevio.vrepic.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.os.EnvironmentCompat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * provides some useful methods for accessing meta information in media files.
 */
public class Bridge
{
    private static final String LOG_TAG = Bridge.class.getName();

    /**
     * provides the poster image of the given path as byte array.
     *
     * @param path the path to the media file
     * @return a byte array, empty if no poster image could be read
     */
    public static byte[] getPosterImageAsByteArray(final String path)
    {
        // Only files with a video track get this far. Anything else gets an empty array, never
        // null.
        if(getVideoInformation(path) != null)
        {
            ByteArrayOutputStream baos = null;
            MediaMetadataRetriever mediaMetadataRetriever = null;
            // Starts empty so a failed compress still returns an empty array.
            byte[] result = new byte[0];
            try
            {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(path);
                String hasVideo = mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                // Putting the constant first treats a missing (null) value as not a video.
                boolean isVideo = "yes".equals(hasVideo);
                if (!isVideo)
                {
                    return new byte[0];
                }

                byte[] artwork = mediaMetadataRetriever.getEmbeddedPicture();

                if(artwork == null)
                {
                    return new byte[0];
                }

                // Any failure from here on, including a null bitmap, is caught below and yields an
                // empty array.
                Bitmap bitmap = BitmapFactory.decodeByteArray(artwork, 0, artwork.length);

                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 is ignored.
                if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos))
                {
                    result = baos.toByteArray();
                }
            }
            catch(final Throwable t)
            {
                Log.i("Unity Bridge", "Unable to get poster image from '" + path + "'" + t.getMessage());
                result = new byte[0];
            }
            finally
            {
                if(baos != null)
                {
                    // The IOException is swallowed so cleanup never replaces the result.
                    try
                    {
                        baos.close();
                    }
                    catch (IOException e) {}
                }
                if(mediaMetadataRetriever != null)
                {
                    try
                    {
                        mediaMetadataRetriever.release();
                    }
                    catch (IOException e) {}
                }
            }

            return result;
        }
        else
        {
            return new byte[0];
        }
    }

    /**
     * provides the thumbnail of the given path as byte array.
     *
     * @param path the path to the media file
     * @return a byte array, empty if no thumbnail could be created
     */
    public static byte[] getThumbnailAsByteArray(final String path)
    {
        if(getVideoInformation(path) != null)
        {
            ByteArrayOutputStream baos = null;
            byte[] result = new byte[0];
            try
            {
                // MICRO_KIND gives the smaller thumbnail. The preview method uses the larger
                // MINI_KIND.
                Bitmap screenshot =
                        ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                baos = new ByteArrayOutputStream();

                // A null bitmap here throws, is caught below, and yields an empty array.
                if(screenshot.compress(Bitmap.CompressFormat.PNG, 100, baos))
                {
                    result = baos.toByteArray();
                }
            }
            catch(final Throwable t)
            {
                Log.i("Unity Bridge", "Unable to create thumbnail from '" + path + "'" + t.getMessage());
                result = new byte[0];
            }
            finally
            {
                if(baos != null)
                {
                    try
                    {
                        baos.close();
                    }
                    catch (IOException e) {}
                }
            }

            return result;
        }
        else
        {
            return new byte[0];
        }
    }

    /**
     * provides a preview as byte array of a video identified by the given path.
     *
     * @param path the video path for which a preview shall be created
     * @return a byte array that's the screenshot, empty if none could be created
     */
    public static byte[] getPreviewAsByteArray(final String path)
    {
        if(getVideoInformation(path) != null)
        {
            ByteArrayOutputStream baos = null;
            byte[] result = new byte[0];
            try
            {
                // MINI_KIND gives the larger thumbnail, unlike the MICRO_KIND one used for
                // thumbnails.
                Bitmap screenshot =
                        ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                baos = new ByteArrayOutputStream();

                if(screenshot.compress(Bitmap.CompressFormat.PNG, 100, baos))
                {
                    result = baos.toByteArray();
                }
            }
            catch(final Throwable t)
            {
                Log.i("Unity Bridge", "Unable to create preview from '" + path + "'" + t.getMessage());
                result = new byte[0];
            }
            finally
            {
                if(baos != null)
                {
                    try
                    {
                        baos.close();
                    }
                    catch (IOException e) {}
                }
            }

            return result;
        }
        else
        {
            return new byte[0];
        }
    }

    /**
     * expects a context to extract all video information it can get from a platform.
     *
     * @param context the context of the mobile application
     * @return an array of VideoMetaInf items
     */
    public static VideoMetaInf[] getAllInfosForVideosOfDevice(Context context)
    {
        Cursor cursor = null;
        List<VideoMetaInf> collect = new ArrayList<VideoMetaInf>();

        try
        {
            // Rows come newest first because they are sorted by DATE_ADDED descending.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                        new String[]{ MediaStore.Video.Media.DATA,
                                                                      MediaStore.Video.Media.DISPLAY_NAME,
                                                                      MediaStore.Video.Media.TITLE,
                                                                      MediaStore.Video.Media.DURATION},
                                                        null,
                                                        null,
                                                        MediaStore.Video.Media.DATE_ADDED+" DESC");

            // Throws if the provider lacks one of the requested columns. The finally block still
            // closes the cursor.
            int dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int dispNameIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int titleIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            int timeIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            String title;

            while(cursor.moveToNext())
            {
                VideoMetaInf currentVideoFound = new VideoMetaInf();
                title = cursor.getString(titleIdx);

                // An empty title counts as missing, so the display name is used instead.
                if(title == null || title.isEmpty())
                {
                    title = cursor.getString(dispNameIdx);
                }

                currentVideoFound.setDisplayName(title);
                currentVideoFound.setDuration(cursor.getLong(timeIdx));
                currentVideoFound.setUri(cursor.getString(dataIdx));
                collect.add(currentVideoFound);
            }
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }

        // Returns an empty array, not null, when no rows are found.
        return collect.toArray(new VideoMetaInf[collect.size()]);
    }

    /**
     * provides video information for the given filepath.
     *
     * @param filepath a specific filepath
     * @return the meta data information, or null if the file has no video or can't be read
     */
    public static VideoMetaInf getVideoInformation(final String filepath)
    {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try
        {
            try
            {
                mediaMetadataRetriever.setDataSource(filepath);
            }
            catch(final RuntimeException e)
            {
                // A missing or unreadable file has no video either.
                return null;
            }
            String hasVideo = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            boolean isVideo = "yes".equals(hasVideo);

            // Returns null for files without a video track. Callers use this as the video check.
            if (!isVideo)
            {
                return null;
            }

            VideoMetaInf result = new VideoMetaInf();

            String duration = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String title = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);

            if (title == null)
            {
                // The title falls back to the file name, e.g. "/sdcard/Movies/a.mp4" gives "a.mp4". A
                // path without '/' is used whole, since -1 + 1 = 0.
                title = filepath.substring(filepath.lastIndexOf('/') + 1, filepath.length());
            }

            result.setDisplayName(title);
            // A missing duration counts as 0.
            result.setDuration(duration == null ? 0 : Long.parseLong(duration));
            result.setUri(filepath);

            return result;
        }
        finally
        {
            try
            {
                mediaMetadataRetriever.release();
            }
            catch (IOException e) {}
        }
    }

    /**
     * provides the internal storage path of a mobile device.
     *
     * @return the path to the internal storage
     */
    public static String getInternalStoragePath()
    {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * provides the default video storage path of the current development platform.
     *
     * @return the path to the default video storage
     */
    public static String getDefaultVideoPath()
    {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();
    }


    /**
     * indicates if the external storage of a device is writable or not.
     *
     * @return true if the external storage is writable and false if not
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only a read-write mount counts. A read-only mount is readable but not writable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * indicates if the external storage of a device is readable or not.
     *
     * @return true if the external storage is readable and false if not
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Collects root paths of removable storage volumes, then drops those that do not look like an
     * SD card. Returns an empty array when none is found.
     */
    public static String[] getExternalStoragePaths(Context context)
    {
        List<String> rv = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] dirs = context.getExternalFilesDirs(null);

            for(File dir : dirs) {
                // A volume that is not available is a null entry.
                if(dir == null) {
                    continue;
                }
                // Keeps the part before the app-specific folder, e.g.
                // "/storage/1a2b-3c4d/Android/data/x/files" gives "/storage/1a2b-3c4d".
                String rootDir = dir.getPath().split("/Android")[0];

                boolean addPath = false;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // On Lollipop and later only removable volumes are kept. Before that, any
                    // mounted volume is kept and left to the name filter below.
                    addPath = Environment.isExternalStorageRemovable(dir);
                }else{
                    addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dir));
                }

                if(addPath){
                    rv.add(rootDir);
                }
            }
        }

        // Falls back to the mount listing only when the API search found nothing, which always
        // happens below KitKat.
        if(rv.isEmpty()){
            InputStream is = null;
            String output = "";

            Process process = null;
            try {
                process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold").redirectErrorStream(true).start();
                process.waitFor();
                is = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    output = output + new String(buffer, 0, read);
                }
            } catch (Exception e) {
            }finally{
                if(is!=null){
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }



            if(!output.trim().isEmpty()){
                String devicePoints[] = output.split("\n");
                for(String voldPoint: devicePoints) {
                    // Takes the third space-separated field of each line as the mount path.
                    String[] fields = voldPoint.split(" ");
                    if(fields.length > 2) {
                        rv.add(fields[2]);
                    }
                }
            }
        }

        //Remove paths which may not be an external memory card
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Iterator<String> iterator=rv.iterator();
            while(iterator.hasNext()){
                String s = iterator.next().toLowerCase();
                // After lowercasing, the path must end in two groups of four hex digits joined by
                // a hyphen. For example, "/storage/1A2B-3C4D" is kept and "/storage/emulated/0" is
                // dropped.
                if (!s.matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    Log.d(LOG_TAG, s + " might not be extSDcard");
                    iterator.remove();
                }
            }
        }
        else {
            Iterator<String> iterator=rv.iterator();
            while(iterator.hasNext()){
                String s = iterator.next().toLowerCase();
                // After lowercasing, the path must contain "ext" or "sdcard". For example,
                // "/mnt/extSdCard" is kept.
                if (!s.contains("ext") && !s.contains("sdcard") ) {
                    Log.d(LOG_TAG, s + " might not be extSDcard");
                    iterator.remove();
                }
            }
        }


        return rv.toArray(new String[rv.size()]);
    }
}
