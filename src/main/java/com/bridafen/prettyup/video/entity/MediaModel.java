/*
 * Carries a media file's path, flag and duration text between screens as a Parcelable. Only the
 * path takes part in equality and hashing, so lists and sets treat two models with the same path
 * as one item even if their flag or duration differ.
 */
package com.bridafen.prettyup.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 媒体文件：路径、类型（0 图片，其他为视频）和时长文字。两个对象路径相同即相等
 */
public class MediaModel implements Parcelable {
    private final String path;
    private final int flag;
    private final String duration;

    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    /**
     * Fields are read in the order writeToParcel writes them: string, int, string. Changing the
     * order in one place needs the same change in the other.
     */
    protected MediaModel(Parcel in) {
        this(in.readString(), in.readInt(), in.readString());
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null path into "null". Two models with null paths are therefore
        // equal, and a null path also equals the path "null".
        return o instanceof MediaModel && String.valueOf(path).equals(String.valueOf(((MediaModel) o).path));
    }

    @Override
    public int hashCode() {
        // Hashes the same string equals compares, so equal models share a hash code.
        return String.valueOf(path).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }

    /**
     * Android uses CREATOR to rebuild models from a Parcel, for example when the picker's result
     * list is read back from the Intent.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
