/*
 * Stand-in for Fast Android Networking's internals (the library is not served by any registry): the shared OkHttp
 * client, the pool that starts queued requests in Priority order, and delivery on the main thread.
 */
package com.androidnetworking.internal;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

public final class InternalNetworking {
    public static OkHttpClient sHttpClient;

    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AndroidNetworking");
            thread.setDaemon(true);
            return thread;
        }
    });

    private InternalNetworking() {
    }

    /** Runs the work on the pool: a higher priority first, then first come first served. */
    public static void execute(Priority priority, Runnable work) {
        EXECUTOR.execute(new Task(priority, SEQUENCE.getAndIncrement(), work));
    }

    /** Runs the delivery on the main thread, as the library hands results to its listeners. */
    public static void deliver(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    private static final class Task implements Runnable, Comparable<Task> {
        private final Priority priority;
        private final long sequence;
        private final Runnable work;

        Task(Priority priority, long sequence, Runnable work) {
            this.priority = priority;
            this.sequence = sequence;
            this.work = work;
        }

        @Override
        public void run() {
            work.run();
        }

        @Override
        public int compareTo(Task other) {
            if (priority != other.priority) {
                return other.priority.ordinal() - priority.ordinal();
            }
            return Long.compare(sequence, other.sequence);
        }
    }
}
