package com.bralaria.cyl.findnurse.http;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * RxJava 1 scheduler that runs its work on the Android main thread, through a Handler on the main
 * Looper.
 */
public final class MainThreadScheduler {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Scheduler SCHEDULER = Schedulers.from(MAIN_HANDLER::post);

    private MainThreadScheduler() {
    }

    public static Scheduler get() {
        return SCHEDULER;
    }
}
