// Stand-in for RxFFmpeg's RxFFmpegCommandList: collects an ffmpeg command line, starting with "ffmpeg -y".
package io.microshow.rxffmpeg;

import java.util.ArrayList;
import java.util.List;

public class RxFFmpegCommandList {
    private final List<String> mArgs = new ArrayList<>();

    public RxFFmpegCommandList() {
        mArgs.add("ffmpeg");
        mArgs.add("-y");
    }

    public RxFFmpegCommandList append(String arg) {
        mArgs.add(arg);
        return this;
    }

    public String[] build() {
        return mArgs.toArray(new String[0]);
    }
}
