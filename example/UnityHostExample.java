/*
 * Runs as a Robolectric test that loads a phone description named by the system property "phone"
 * and prints what each Bridge call returns for it. The storage calls come first. Then the device's
 * videos are listed, and their URIs, plus any comma-separated paths from the "files" property, are
 * each passed to getVideoInformation and the three picture getters. The picture bytes are written
 * under target/example.
 */
import android.content.Context;

import com.dordevio.vrepic.android.Bridge;
import com.dordevio.vrepic.android.VideoMetaInf;
import com.dordevio.vrepic.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * does the Unity side's part: loads the stand-in phone of -Dphone, calls Bridge as the game does
 * and prints what comes back, writing the pictures to target/example.
 * mvn -B test -Dtest=UnityHostExample -Dphone=example/phone.txt [-Dfiles=path,path]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void run() throws IOException
    {
        // Loading comes first because the Bridge calls below read the storage state, volumes and
        // videos that Phone.load sets up; a relative "phone" path resolves against the working
        // directory.
        Context context = Phone.load(Paths.get(System.getProperty("phone", "example/phone.txt")));

        System.out.println("isExternalStorageReadable: " + Bridge.isExternalStorageReadable());
        System.out.println("isExternalStorageWritable: " + Bridge.isExternalStorageWritable());
        System.out.println("getInternalStoragePath: " + Bridge.getInternalStoragePath());
        System.out.println("getDefaultVideoPath: " + Bridge.getDefaultVideoPath());
        // Takes the context returned by Phone.load, because only that wrapper lists the described
        // SD cards in getExternalFilesDirs.
        System.out.println("getExternalStoragePaths: " + Arrays.toString(Bridge.getExternalStoragePaths(context)));

        List<String> paths = new ArrayList<String>();
        System.out.println("getAllInfosForVideosOfDevice:");
        for(VideoMetaInf video : Bridge.getAllInfosForVideosOfDevice(context))
        {
            System.out.println("  " + describe(video));
            // Each listed video's URI is queued so that its pictures are written in the loop
            // below.
            paths.add(video.getUri());
        }
        String files = System.getProperty("files", "");
        if(!files.isEmpty())
        {
            // Split on commas without trimming, so "-Dfiles=a.mp4, b.mp4" yields " b.mp4" with a
            // leading space.
            paths.addAll(Arrays.asList(files.split(",")));
        }

        // createDirectories also succeeds when the folder already exists, so repeated runs
        // overwrite earlier pictures.
        Path out = Files.createDirectories(Paths.get("target", "example"));
        for(String path : paths)
        {
            VideoMetaInf video = Bridge.getVideoInformation(path);
            // getVideoInformation can give null, for example for a path the phone doesn't know, so
            // describe is only called on a non-null result.
            System.out.println("getVideoInformation(" + path + "): " + (video == null ? "null" : describe(video)));
            // Only the last path segment is used: "/storage/emulated/0/Movies/beach.mp4" gives
            // files such as "beach.mp4-poster.png".
            String name = new File(path).getName();
            write(out.resolve(name + "-poster.png"), Bridge.getPosterImageAsByteArray(path));
            write(out.resolve(name + "-thumbnail.png"), Bridge.getThumbnailAsByteArray(path));
            write(out.resolve(name + "-preview.png"), Bridge.getPreviewAsByteArray(path));
        }
    }

    private static String describe(final VideoMetaInf video)
    {
        return video.getDisplayName() + ", " + video.getDuration() + " ms, " + video.getUri();
    }

    private static void write(final Path file, final byte[] picture) throws IOException
    {
        System.out.println("  " + file.getFileName() + ": " + picture.length + " bytes");
        // An empty array stands for no picture, such as a video without artwork; its size is
        // printed but no file is written.
        if(picture.length > 0)
        {
            Files.write(file, picture);
        }
    }
}
