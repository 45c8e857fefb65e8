// Stand-in for PhotoMovie's GLSurfaceMovieRenderer: keeps the movie to render and the time of the last frame drawn.
package com.hw.photomovie.render;

import com.hw.photomovie.PhotoMovie;

public class GLSurfaceMovieRenderer {
    protected PhotoMovie<?> mPhotoMovie;
    protected int mFrameTime;

    public GLSurfaceMovieRenderer() {
    }

    /** A renderer with the same movie and frame as the given one, drawing nowhere itself. */
    public GLSurfaceMovieRenderer(GLSurfaceMovieRenderer other) {
        mPhotoMovie = other.mPhotoMovie;
        mFrameTime = other.mFrameTime;
    }

    public void setPhotoMovie(PhotoMovie<?> movie) {
        mPhotoMovie = movie;
        mFrameTime = 0;
    }

    public PhotoMovie<?> getPhotoMovie() {
        return mPhotoMovie;
    }

    /** Draws the movie at the given time (ms). */
    public void drawFrame(int time) {
        mFrameTime = time;
    }
}
