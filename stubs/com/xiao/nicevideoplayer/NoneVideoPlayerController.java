// Stand-in for NiceVideoPlayer's NoneVideoPlayerController: a controller without UI, for apps that override f and l.
package com.xiao.nicevideoplayer;

import android.content.Context;

public class NoneVideoPlayerController extends NiceVideoPlayerController {
    public NoneVideoPlayerController(Context context) {
        super(context);
    }

    @Override
    protected void f(int state) {
    }

    @Override
    protected void l() {
    }
}
