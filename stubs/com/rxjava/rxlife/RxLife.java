// Stand-in for RxLife's RxLife: the converter for Observable.to(..) that ties a request to its owner's life.
package com.rxjava.rxlife;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {

    private RxLife() {
    }

    /** Converter for Observable.to(..) (as(owner)): results reach the owner on the main looper while it lives. */
    public static <T> ObservableConverter<T, ObservableLife<T>> c(Object owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
