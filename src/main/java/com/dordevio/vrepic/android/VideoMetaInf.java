package com.dordevio.vrepic.android;

/**
 * holds the meta information of one video that is handed to the game.
 */
public class VideoMetaInf
{
    private String displayName;
    private long duration;
    private String uri;

    /**
     * provides the name of the video to show.
     *
     * @return the title, else the file name
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * sets the name of the video to show.
     *
     * @param displayName the title, else the file name
     */
    public void setDisplayName(final String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * provides the duration of the video.
     *
     * @return the duration in milliseconds
     */
    public long getDuration()
    {
        return duration;
    }

    /**
     * sets the duration of the video.
     *
     * @param duration the duration in milliseconds
     */
    public void setDuration(final long duration)
    {
        this.duration = duration;
    }

    /**
     * provides the location of the video.
     *
     * @return the path to the video file
     */
    public String getUri()
    {
        return uri;
    }

    /**
     * sets the location of the video.
     *
     * @param uri the path to the video file
     */
    public void setUri(final String uri)
    {
        this.uri = uri;
    }
}
