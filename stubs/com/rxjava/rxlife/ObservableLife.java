// Stand-in for RxLife's ObservableLife: delivers an Observable's events on the main looper and drops them once the owner activity is finishing or destroyed.
package com.rxjava.rxlife;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.observers.DisposableObserver;

public final class ObservableLife<T> {

    private final Observable<T> upstream;
    private final Object owner;

    ObservableLife(Observable<T> upstream, Object owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public void subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        subscribe(new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                try {
                    onNext.accept(t);
                } catch (Throwable e) {
                    throw Exceptions.propagate(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    onError.accept(e);
                } catch (Throwable inner) {
                    throw Exceptions.propagate(inner);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void subscribe(Observer<? super T> observer) {
        Handler main = new Handler(Looper.getMainLooper());
        upstream.subscribe(new Observer<T>() {
            private Disposable upstreamDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                upstreamDisposable = d;
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(T t) {
                main.post(() -> {
                    if (alive()) {
                        observer.onNext(t);
                    } else {
                        upstreamDisposable.dispose();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                main.post(() -> {
                    if (alive()) {
                        observer.onError(e);
                    }
                });
            }

            @Override
            public void onComplete() {
                main.post(() -> {
                    if (alive()) {
                        observer.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Only an Activity owner can stop delivery here, and it is checked only as each event arrives;
     * other owners always count as alive. RxLife instead disposes the upstream as soon as the
     * owner's lifecycle reaches destroy.
     */
    private boolean alive() {
        if (owner instanceof Activity) {
            Activity activity = (Activity) owner;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
