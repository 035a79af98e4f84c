/*
 * Drives Bridge's static methods against a phone built by Phone.load from description lines. Every
 * test builds its own phone, and loading clears the retriever's artwork, frames and unreleased
 * sets and installs the media provider again, so earlier tests' videos don't carry over. Two
 * described videos, BEACH and CLIP, differ in title, date added, size and artwork, which lets the
 * tests check ordering, name fallbacks and picture scaling. Pictures are checked by decoding the
 * returned bytes back to a Bitmap.
 */
package com.dordevio.vrepic.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.dordevio.vrepic.phone.Phone;
import com.dordevio.vrepic.phone.PhoneMediaRetriever;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * calls Bridge as the game does, on a stand-in phone that each test describes.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest
{
    private static final String BEACH = "/storage/emulated/0/Movies/beach.mp4";
    private static final String CLIP = "/storage/emulated/0/Movies/clip.mp4";
    /**
     * Fields are path, title, 12000 ms, 640x360 and date added 1700000300, ending on an empty
     * artwork field; each test appends the artwork and the frame colour, since Phone reads the
     * colour from the seventh field.
     */
    private static final String BEACH_VIDEO = "video " + BEACH + " | Beach day | 12000 | 640x360 | 1700000300 | ";
    /**
     * CLIP has an empty title and an earlier date added (1700000100 < 1700000300), so it falls
     * back to its file name and sorts after BEACH.
     */
    private static final String CLIP_VIDEO = "video " + CLIP + " |  | 4000 | 1920x1080 | 1700000100 |  | #c04020";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context phone(final String... lines) throws IOException
    {
        // Artwork paths resolve against the temporary folder, which is where folder.newFile
        // creates art.png.
        return Phone.load(Arrays.asList(lines), folder.getRoot().toPath());
    }

    private static void assertPicture(final byte[] png, final int width, final int height, final int colour)
    {
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        // Only the centre pixel is compared, for example (48, 27) for a 96x54 picture.
        assertEquals(colour, bitmap.getPixel(width / 2, height / 2));
    }

    @Test
    public void videoInformationGivesTitleDurationAndPath() throws IOException
    {
        phone(BEACH_VIDEO + " | #2080c0");
        VideoMetaInf video = Bridge.getVideoInformation(BEACH);
        assertEquals("Beach day", video.getDisplayName());
        assertEquals(12000L, video.getDuration());
        assertEquals(BEACH, video.getUri());
        // Zero means Bridge released every MediaMetadataRetriever it made.
        assertEquals(0, PhoneMediaRetriever.unreleased());
    }

    @Test
    public void posterIsTheArtworkAndEmptyWithoutOne() throws IOException
    {
        Bitmap artwork = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        artwork.eraseColor(Color.YELLOW);
        try(OutputStream out = new FileOutputStream(folder.newFile("art.png")))
        {
            artwork.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        phone(BEACH_VIDEO + "art.png | #2080c0", CLIP_VIDEO);
        assertPicture(Bridge.getPosterImageAsByteArray(BEACH), 40, 30, Color.YELLOW);
        // A video without artwork gives an empty array, not null.
        assertEquals(0, Bridge.getPosterImageAsByteArray(CLIP).length);
        assertEquals(0, PhoneMediaRetriever.unreleased());
    }

    @Test
    public void thumbnailIsAMicroFrame() throws IOException
    {
        phone(CLIP_VIDEO);
        // 96x54 is the 1920x1080 frame scaled by 0.05, which keeps its 16:9 ratio.
        assertPicture(Bridge.getThumbnailAsByteArray(CLIP), 96, 54, Color.parseColor("#c04020"));
    }

    @Test
    public void previewIsAMiniFrame() throws IOException
    {
        phone(CLIP_VIDEO);
        // 512x288 is the 1920x1080 frame scaled by 512/1920 ≈ 0.267, which gives 1080 × 0.267 =
        // 288.
        assertPicture(Bridge.getPreviewAsByteArray(CLIP), 512, 288, Color.parseColor("#c04020"));
    }

    @Test
    public void deviceVideosComeNewestFirst() throws IOException
    {
        // CLIP is described first, yet BEACH must come first because its date added is larger.
        VideoMetaInf[] videos = Bridge.getAllInfosForVideosOfDevice(phone(CLIP_VIDEO, BEACH_VIDEO + " | #2080c0"));
        assertEquals(2, videos.length);
        assertEquals("Beach day", videos[0].getDisplayName());
        assertEquals(12000L, videos[0].getDuration());
        assertEquals(BEACH, videos[0].getUri());
        assertEquals("clip.mp4", videos[1].getDisplayName());
        assertEquals(4000L, videos[1].getDuration());
        assertEquals(CLIP, videos[1].getUri());
    }

    @Test
    public void titleFallsBackToFileAndDisplayName() throws IOException
    {
        Context context = phone(CLIP_VIDEO);
        assertEquals("clip.mp4", Bridge.getVideoInformation(CLIP).getDisplayName());

        ContentValues untitled = new ContentValues();
        // The row is inserted directly with no title and date added 0, so it sorts last and its
        // name can only come from DISPLAY_NAME.
        untitled.put(MediaStore.Video.Media.DATA, "/storage/emulated/0/untitled.mp4");
        untitled.put(MediaStore.Video.Media.DISPLAY_NAME, "untitled.mp4");
        untitled.put(MediaStore.Video.Media.DATE_ADDED, 0);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, untitled);
        VideoMetaInf[] videos = Bridge.getAllInfosForVideosOfDevice(context);
        assertEquals("clip.mp4", videos[0].getDisplayName());
        assertEquals("untitled.mp4", videos[1].getDisplayName());
    }

    @Test
    public void withoutVideoResultsAreNullOrEmpty() throws IOException
    {
        Context context = phone("state mounted");
        assertEquals(0, Bridge.getAllInfosForVideosOfDevice(context).length);
        // This phone describes no video, so CLIP has no metadata and the result is null.
        assertNull(Bridge.getVideoInformation(CLIP));
        assertEquals(0, Bridge.getPosterImageAsByteArray(CLIP).length);
        assertEquals(0, Bridge.getThumbnailAsByteArray(CLIP).length);
        assertEquals(0, Bridge.getPreviewAsByteArray(CLIP).length);

        String missing = "/storage/emulated/0/missing.mp4";
        // Makes setting this path as a data source throw, so the checks below need Bridge to turn
        // the failure into null or an empty array instead of throwing.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(missing), new IllegalArgumentException());
        assertNull(Bridge.getVideoInformation(missing));
        assertEquals(0, Bridge.getPosterImageAsByteArray(missing).length);
        assertEquals(0, Bridge.getThumbnailAsByteArray(missing).length);
        assertEquals(0, Bridge.getPreviewAsByteArray(missing).length);
    }

    @Test
    public void storagePathsAreTheRootAndItsMovies() throws IOException
    {
        phone("state mounted");
        // Phone points the public directories at the external storage root, so Movies lies
        // directly under it.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), Bridge.getInternalStoragePath());
        assertEquals(new File(Bridge.getInternalStoragePath(), "Movies").getPath(), Bridge.getDefaultVideoPath());
    }

    @Test
    public void storageStateDecidesReadableAndWritable() throws IOException
    {
        phone("state mounted");
        assertTrue(Bridge.isExternalStorageReadable());
        assertTrue(Bridge.isExternalStorageWritable());
        // Reloading changes only the state; "mounted_ro" is readable but not writable, and
        // "removed" is neither.
        phone("state mounted_ro");
        assertTrue(Bridge.isExternalStorageReadable());
        assertFalse(Bridge.isExternalStorageWritable());
        phone("state removed");
        assertFalse(Bridge.isExternalStorageReadable());
        assertFalse(Bridge.isExternalStorageWritable());
    }

    @Test
    public void sdCardsAreRemovableVolumesNamedLikeOne() throws IOException
    {
        Context context = phone("sdcard /storage/1A2B-3C4D", "sdcard /storage/usbdisk", "sdcard /storage/5E6F-7A8B unmounted");
        // Phone lists each card as its .../Android/data/<package>/files folder, yet only the root
        // is expected. usbdisk is removable but not named like a volume id, and 5E6F-7A8B is
        // unmounted, so Phone gives null for it.
        assertArrayEquals(new String[]{ "/storage/1A2B-3C4D" }, Bridge.getExternalStoragePaths(context));
    }

    @Test
    public void sdCardsBelowSdk23AreNamedExtOrSdcard() throws IOException
    {
        // Sets the API level to 22 so that the pre-23 naming rule applies: ext and sdcard names
        // are kept and the volume-id name is dropped.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        Context context = phone("sdcard /mnt/extSd", "sdcard /mnt/sdcard1", "sdcard /storage/1A2B-3C4D");
        assertArrayEquals(new String[]{ "/mnt/extSd", "/mnt/sdcard1" }, Bridge.getExternalStoragePaths(context));
    }
}
