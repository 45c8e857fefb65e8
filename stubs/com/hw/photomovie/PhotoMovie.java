// Stand-in for PhotoMovie's PhotoMovie: a slideshow of a photo source, each picture shown for the same time.
package com.hw.photomovie;

import com.hw.photomovie.model.PhotoData;
import com.hw.photomovie.model.PhotoSource;

import java.util.List;

/** T is the canvas type of the real library's renderers; unused here. */
public class PhotoMovie<T> {
    /** How long each picture is shown, in ms. */
    public static final int PHOTO_DURATION = 3000;
    private final PhotoSource mSource;

    PhotoMovie(PhotoSource source) {
        mSource = source;
    }

    public PhotoSource getPhotoSource() {
        return mSource;
    }

    /** The whole movie's length in ms. */
    public int getDuration() {
        return mSource.getPhotoDataList().size() * PHOTO_DURATION;
    }

    /** The picture shown at the given time (ms), or null for an empty movie. */
    public PhotoData getPhotoAt(int time) {
        List<PhotoData> photos = mSource.getPhotoDataList();
        if (photos.isEmpty()) {
            return null;
        }
        return photos.get(Math.max(0, Math.min(photos.size() - 1, time / PHOTO_DURATION)));
    }
}
