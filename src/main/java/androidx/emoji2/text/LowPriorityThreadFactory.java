/*
 * Every thread it makes shares the one name given at construction, so threads from the same
 * factory cannot be told apart by name; each is returned unstarted.
 */
package androidx.emoji2.text;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the background loader's threads: each carries the given name and runs at the lowest
 * priority.
 */
public final class LowPriorityThreadFactory implements ThreadFactory {
    public final String name;

    public LowPriorityThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.name);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
