// Stand-in for RxFFmpeg's RxFFmpegInvoke: runs a command with the system's ffmpeg on a background thread and reports its progress.
package io.microshow.rxffmpeg;

import org.reactivestreams.Subscriber;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the command when subscribed. Progress is ffmpeg's "time=" against the input's "Duration:";
     * a non-zero exit fails with ffmpeg's last output line; cancelling kills the process.
     */
    public CommandFlowable runCommandRxJava(final String[] command) {
        return new CommandFlowable(Flowable.<RxFFmpegProgress>create(
                emitter -> {
                    try {
                        run(command, emitter);
                    } catch (Exception e) {
                        // After a cancel the killed process's stream fails; that error goes nowhere.
                        emitter.tryOnError(e);
                    }
                }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()));
    }

    /** The command's Flowable; it tells an RxFFmpegSubscriber when it is disposed while the command runs. */
    public static final class CommandFlowable extends Flowable<RxFFmpegProgress> {
        private final Flowable<RxFFmpegProgress> mSource;

        CommandFlowable(Flowable<RxFFmpegProgress> source) {
            mSource = source;
        }

        /** Subscribes the callbacks; takes the subscriber as callers hold it (a nullable Kotlin property). */
        public void subscribe(RxFFmpegSubscriber subscriber) {
            subscribe((FlowableSubscriber<RxFFmpegProgress>) subscriber);
        }

        @Override
        protected void subscribeActual(Subscriber<? super RxFFmpegProgress> subscriber) {
            mSource.doOnCancel(() -> {
                if (subscriber instanceof RxFFmpegSubscriber) {
                    ((RxFFmpegSubscriber) subscriber).cancelled();
                }
            }).subscribe(subscriber);
        }
    }

    private static void run(String[] command, FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        emitter.setCancellable(process::destroy);
        process.getOutputStream().close();
        Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        String lastLine = "";
        long duration = 0;
        // A "-t" limit in the command caps the length the progress is measured against.
        long limit = Long.MAX_VALUE;
        for (int i = 0; i + 1 < command.length; i++) {
            if ("-t".equals(command[i])) {
                long time = parseTime(command[i + 1].contains(":") ? command[i + 1] : "0:0:" + command[i + 1]);
                limit = time > 0 ? time : limit;
            }
        }
        for (int ch; (ch = in.read()) != -1; ) {
            if (ch != '\r' && ch != '\n') {
                line.append((char) ch);
                continue;
            }
            String text = line.toString().trim();
            line.setLength(0);
            if (text.isEmpty()) {
                continue;
            }
            lastLine = text;
            if (duration == 0 && text.startsWith("Duration:")) {
                duration = Math.min(parseTime(text.substring(9)), limit);
            }
            int at = text.indexOf("time=");
            if (at >= 0) {
                long time = parseTime(text.substring(at + 5));
                int progress = duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0;
                emitter.onNext(new RxFFmpegProgress(progress, time));
            }
        }
        if (line.length() > 0) {
            lastLine = line.toString().trim();
        }
        if (process.waitFor() == 0) {
            emitter.onComplete();
        } else {
            emitter.tryOnError(new RuntimeException(lastLine));
        }
    }

    /** "hh:mm:ss.xx..." at the start of the text, in milliseconds; 0 if it isn't a time (e.g. "N/A"). */
    private static long parseTime(String text) {
        try {
            String[] parts = text.trim().split("[ ,]")[0].split(":");
            return (long) ((Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                    + Double.parseDouble(parts[2])) * 1000);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
