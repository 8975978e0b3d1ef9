/*
 * Builds a plain-text dump of all live threads for diagnostics and offers a sleep that throws
 * unchecked. dumpThreads gathers the threads through Commons Lang's ThreadUtils, orders them with
 * compareById and writes one header line plus the stack frames for each thread.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ThreadUtils;

public class ThreadDump {
    public static String dumpThreads() {
        StringBuilder builder = new StringBuilder();
        List<Thread> threads = new ArrayList<>(ThreadUtils.getAllThreads());
        // Sorting by id gives a repeatable order between dumps; compareById compares the longs
        // directly, because subtracting them and casting to int could wrap.
        Collections.sort(threads, (lhs, rhs) -> {
            return ThreadDump.compareById(lhs, rhs);
        });
        for (Thread thread : threads) {
            // Each stack is read when its thread is reached, so the frames are not one
            // simultaneous snapshot; each block reads like <12> "main" RUNNABLE, then indented
            // "at" lines and a blank line.
            StackTraceElement[] elements = thread.getStackTrace();
            builder.append("<");
            builder.append(Long.toString(thread.getId()));
            builder.append("> \"");
            builder.append(thread.getName());
            builder.append("\" ");
            builder.append(thread.getState().name());
            for (StackTraceElement element : elements) {
                builder.append("\n        at ");
                builder.append(element);
            }
            builder.append("\n\n");
        }
        return builder.toString();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ie) {
            // An interrupted sleep surfaces as an unchecked exception; Thread.sleep has already
            // cleared the interrupt flag when it throws.
            throw new RuntimeException(ie);
        }
    }

    private static int compareById(Thread lhs, Thread rhs) {
        long left = lhs.getId();
        long right = rhs.getId();
        if (left < right) {
            return -1;
        }
        return left == right ? 0 : 1;
    }
}
