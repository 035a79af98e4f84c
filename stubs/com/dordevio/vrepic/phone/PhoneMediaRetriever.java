package com.dordevio.vrepic.phone;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * stand-in for the phone's media framework: a Robolectric shadow of MediaMetadataRetriever that
 * adds what Robolectric's own shadow lacks, the embedded artwork of a video and one frame picture
 * that is given for any time. The metadata stays with Robolectric's shadow. As on a phone, each
 * retriever holds its resources from its making until it is released.
 */
@Implements(MediaMetadataRetriever.class)
public class PhoneMediaRetriever extends ShadowMediaMetadataRetriever
{
    static final Map<String, byte[]> ARTWORK = new HashMap<String, byte[]>();
    static final Map<String, Bitmap> FRAMES = new HashMap<String, Bitmap>();
    static final Set<PhoneMediaRetriever> UNRELEASED = new HashSet<PhoneMediaRetriever>();

    private String path;

    /**
     * counts the retrievers that were made and not yet released.
     */
    public static int unreleased()
    {
        return UNRELEASED.size();
    }

    @Implementation
    protected void __constructor__()
    {
        UNRELEASED.add(this);
    }

    @Implementation
    protected void release()
    {
        UNRELEASED.remove(this);
    }

    @Implementation
    @Override
    protected void setDataSource(final String path)
    {
        this.path = path;
        super.setDataSource(path);
    }

    @Implementation
    protected byte[] getEmbeddedPicture()
    {
        return ARTWORK.get(path);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(final long timeUs, final int option,
                                    final MediaMetadataRetriever.BitmapParams params)
    {
        return FRAMES.get(path);
    }

    /**
     * gives the frame scaled to fit into the asked size, keeping its aspect ratio.
     */
    @Implementation
    protected Bitmap getScaledFrameAtTime(final long timeUs, final int option, final int dstWidth,
                                          final int dstHeight,
                                          final MediaMetadataRetriever.BitmapParams params)
    {
        Bitmap frame = FRAMES.get(path);
        if(frame == null)
        {
            return null;
        }
        float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                                         Math.round(frame.getHeight() * scale), true);
    }
}
