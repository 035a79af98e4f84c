package com.dordevio.vrepic.phone;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * stand-in for the phone that the game runs on: reads a plain text description of the phone into
 * Robolectric, the media framework of PhoneMediaRetriever and the media provider of
 * PhoneMediaProvider. One item a line, '#' starting a comment:
 * <pre>
 * state mounted
 * sdcard /storage/1A2B-3C4D
 * sdcard /storage/5E6F-7A8B unmounted
 * video path | title | duration ms | width x height | date added s | artwork png | #rrggbb
 * </pre>
 */
public final class Phone
{
    private Phone()
    {
    }

    /**
     * loads the phone described in the given file.
     *
     * @param description the description, artwork paths relative to its folder
     * @return the phone's context
     */
    public static Context load(final Path description) throws IOException
    {
        return load(Files.readAllLines(description), description.toAbsolutePath().getParent());
    }

    /**
     * loads the phone described by the given lines.
     *
     * @param lines the items of the description
     * @param folder the folder that artwork paths are relative to
     * @return the phone's context: the application, listing the primary volume and each SD card
     *         in getExternalFilesDirs, as null where the card is not mounted
     */
    public static Context load(final List<String> lines, final Path folder) throws IOException
    {
        final Application application = RuntimeEnvironment.getApplication();
        final List<File> filesDirs = new ArrayList<File>();
        PhoneMediaRetriever.ARTWORK.clear();
        PhoneMediaRetriever.FRAMES.clear();
        PhoneMediaRetriever.UNRELEASED.clear();
        Robolectric.setupContentProvider(PhoneMediaProvider.class, "media");
        // as on a phone, the public folders lie in the external storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        filesDirs.add(application.getExternalFilesDir(null));

        for(String line : lines)
        {
            String item = line.trim();
            if(item.isEmpty() || item.startsWith("#"))
            {
                continue;
            }
            String[] words = item.split("\\s+", 2);
            if(words[0].equals("state"))
            {
                ShadowEnvironment.setExternalStorageState(words[1]);
            }
            else if(words[0].equals("sdcard"))
            {
                String[] card = words[1].split("\\s+");
                File dir = new File(card[0] + "/Android/data/" + application.getPackageName() + "/files");
                ShadowEnvironment.setExternalStorageRemovable(dir, true);
                filesDirs.add(card.length > 1 ? null : dir);
            }
            else if(words[0].equals("video"))
            {
                addVideo(application, words[1].split("\\|"), folder);
            }
            else
            {
                throw new IllegalArgumentException("unknown item: " + line);
            }
        }

        final File[] dirs = filesDirs.toArray(new File[filesDirs.size()]);
        return new ContextWrapper(application)
        {
            @Override
            public File[] getExternalFilesDirs(final String type)
            {
                return dirs;
            }
        };
    }

    private static void addVideo(final Context context, final String[] fields, final Path folder)
            throws IOException
    {
        String path = fields[0].trim();
        String title = fields[1].trim();
        String duration = fields[2].trim();
        String[] size = fields[3].trim().split("x");
        String artwork = fields[5].trim();

        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        if(!title.isEmpty())
        {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        if(!artwork.isEmpty())
        {
            PhoneMediaRetriever.ARTWORK.put(path, Files.readAllBytes(folder.resolve(artwork)));
        }
        Bitmap frame = Bitmap.createBitmap(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                                           Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.parseColor(fields[6].trim()));
        PhoneMediaRetriever.FRAMES.put(path, frame);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DURATION, Long.parseLong(duration));
        values.put(MediaStore.Video.Media.DATE_ADDED, Long.parseLong(fields[4].trim()));
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
