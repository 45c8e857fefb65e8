// Stand-in for PhotoMovie's PhotoData: one picture of a photo movie, known by its uri or path.
package com.hw.photomovie.model;

public abstract class PhotoData {
    protected final String mUri;
    /** Where the picture comes from (2 = a local file). */
    protected final int mState;

    protected PhotoData(String uri, int state) {
        mUri = uri;
        mState = state;
    }

    public String getUri() {
        return mUri;
    }
}
