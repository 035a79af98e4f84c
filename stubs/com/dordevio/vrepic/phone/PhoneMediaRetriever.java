package com.dordevio.vrepic.phone;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.HashMap;
import java.util.Map;

/**
 * stand-in for the phone's media framework: a Robolectric shadow of MediaMetadataRetriever that
 * adds what Robolectric's own shadow lacks, the embedded artwork of a video and one frame picture
 * that is given for any time. The metadata stays with Robolectric's shadow.
 */
@Implements(MediaMetadataRetriever.class)
public class PhoneMediaRetriever extends ShadowMediaMetadataRetriever
{
    static final Map<String, byte[]> ARTWORK = new HashMap<String, byte[]>();
    static final Map<String, Bitmap> FRAMES = new HashMap<String, Bitmap>();

    private String path;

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
