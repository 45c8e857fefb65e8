// Stand-in for Cropper's Edge enum: the crop window's four edges, each holding its coordinate (shared by all crop views).
package com.edmodo.cropper.d.a;

public enum a {
    LEFT, TOP, RIGHT, BOTTOM;

    private float mCoordinate;

    /** g: the edge's coordinate in the crop view's pixels. */
    public float g() {
        return mCoordinate;
    }

    public void setCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }
}
