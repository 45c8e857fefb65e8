// Stand-in for PhotoMovie's PhotoMovieFactory: builds a photo movie of a given transition type.
package com.hw.photomovie;

import com.hw.photomovie.model.PhotoSource;

public class PhotoMovieFactory {
    public enum PhotoMovieType {
        GRADIENT
    }

    /** Every type gives the same slideshow here: transitions are the real renderer's work. */
    public static PhotoMovie<?> generatePhotoMovie(PhotoSource source, PhotoMovieType type) {
        return new PhotoMovie<Object>(source);
    }
}
