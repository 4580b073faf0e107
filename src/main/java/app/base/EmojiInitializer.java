/*
 * Loads EmojiCompat metadata away from the calling thread. load creates a small low-priority
 * executor and hands it, with the callback, to a BackgroundLoadRunnable. When ctxType is 1, the
 * application context is stored instead of the given context.
 */
package app.base;

import android.content.Context;

import androidx.emoji2.text.BackgroundLoadRunnable;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.LowPriorityThreadFactory;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiInitializer implements EmojiCompat.MetadataRepoLoader {

    public final Context context;

    public EmojiInitializer(Context context, int ctxType) {
        this.context = (ctxType != 1) ? context : context.getApplicationContext();
    }

    @Override
    public final void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        LowPriorityThreadFactory factory = new LowPriorityThreadFactory("EmojiCompatInitializer");
        ThreadPoolExecutor threadPoolExecutor =
                new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), factory);
        // Core size 0, a maximum of 1 and this flag mean at most one worker runs, and it ends
        // after 15 idle seconds. The unbounded deque queues extra tasks instead of rejecting them.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(
                new BackgroundLoadRunnable(this, callback, threadPoolExecutor, 0));
    }
}
