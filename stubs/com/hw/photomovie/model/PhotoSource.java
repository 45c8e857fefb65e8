// Stand-in for PhotoMovie's PhotoSource: the ordered pictures of a photo movie.
package com.hw.photomovie.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoSource {
    private final List<PhotoData> mPhotos;

    public PhotoSource(List<PhotoData> photos) {
        mPhotos = new ArrayList<>(photos);
    }

    public List<PhotoData> getPhotoDataList() {
        return mPhotos;
    }
}
