// Stand-in for PhotoMovie's GLTextureMovieRender: a renderer that shows each frame's picture in a GLTextureView.
package com.hw.photomovie.render;

import com.hw.photomovie.PhotoMovie;

public class GLTextureMovieRender extends GLSurfaceMovieRenderer {
    private final GLTextureView mView;

    public GLTextureMovieRender(GLTextureView view) {
        mView = view;
    }

    @Override
    public void setPhotoMovie(PhotoMovie<?> movie) {
        super.setPhotoMovie(movie);
        drawFrame(0);
    }

    @Override
    public void drawFrame(int time) {
        super.drawFrame(time);
        mView.showPhoto(mPhotoMovie == null ? null : mPhotoMovie.getPhotoAt(time));
    }
}
