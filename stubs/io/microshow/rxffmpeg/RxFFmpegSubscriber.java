// Stand-in for RxFFmpeg's RxFFmpegSubscriber: receives a command's progress and end on the main thread.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile boolean mDone;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(RxFFmpegProgress progress) {
        deliver(() -> onProgress(progress.progress, progress.progressTime));
    }

    @Override
    public void onError(Throwable t) {
        mDone = true;
        deliver(() -> onError(t.getMessage()));
    }

    @Override
    public void onComplete() {
        mDone = true;
        deliver(this::onFinish);
    }

    /** Called when dispose() stops a command that is still running. */
    void cancelled() {
        if (!mDone) {
            mDone = true;
            mMain.post(this::onCancel);
        }
    }

    // Nothing is delivered once the subscriber is disposed, except onCancel.
    private void deliver(Runnable callback) {
        mMain.post(() -> {
            if (!isDisposed()) {
                callback.run();
            }
        });
    }
}
