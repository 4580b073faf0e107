/*
 * Runs one of two background jobs, chosen by the id given at construction, with three untyped
 * slots whose meaning depends on that id. Job 0 builds the default emoji font config, gives it the
 * supplied executor, starts the metadata load, passes the outcome to the caller's callback and
 * shuts the executor down once a result or failure is known. Job 1 creates the current match for
 * the game screen and, when the feed is on, may replace it with the server's version before
 * releasing the screen's latch.
 */
package androidx.emoji2.text;

import android.util.Log;

import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import app.base.EmojiInitializer;

import app.game.GameParam;
import app.playsight.match.PlaysightMatch;
import match.MatchInfo;
import screen.scorli.com.scorliscreen.GameActivity;

/**
 * Background work run on a worker thread, chosen by id.
 * 0: EmojiInitializer's background loader (owner = the initializer, callback = the result callback,
 * executorOrLatch = the executor).
 * 1: builds GameActivity.currentMatch from the saved game (owner = the GameActivity, executorOrLatch =
 * the latch it waits on).
 */
public final class BackgroundLoadRunnable implements Runnable {

    public final Object owner;
    public final Object callback;
    public final Object executorOrLatch;
    public final int id;

    public BackgroundLoadRunnable(Object owner, Object callback, Object executorOrLatch, int id) {
        this.owner = owner;
        this.callback = callback;
        this.executorOrLatch = executorOrLatch;
        this.id = id;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
            {
                // The casts run only when run is called, so slot objects of the wrong type fail
                // with ClassCastException on the worker thread.
                final EmojiCompat.MetadataRepoLoaderCallback callback = (EmojiCompat.MetadataRepoLoaderCallback) this.callback;
                final ThreadPoolExecutor executor = (ThreadPoolExecutor) this.executorOrLatch;
                // Any throwable here, including the RuntimeException for a missing config, reaches
                // the catch below and is reported through onFailed.
                try {
                    FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(((EmojiInitializer) this.owner).context);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    // The executor is set before the loader is fetched and started, so the load
                    // uses it.
                    config.setLoadingExecutor(executor);
                    // Reports to the callback, then lets the executor's thread go.
                    config.getMetadataRepoLoader().load(new EmojiCompat.MetadataRepoLoaderCallback() {
                        @Override
                        public void onLoaded(MetadataRepo metadataRepo) {
                            try {
                                callback.onLoaded(metadataRepo);
                            } finally {
                                // finally makes the shutdown run even when the caller's callback
                                // throws.
                                executor.shutdown();
                            }
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            try {
                                callback.onFailed(throwable);
                            } finally {
                                executor.shutdown();
                            }
                        }
                    });
                } catch (Throwable t) {
                    callback.onFailed(t);
                    executor.shutdown();
                }
            }
                break;
            case 1:
                loadMatch((GameActivity) this.owner, (CountDownLatch) this.executorOrLatch);
                break;
            // Unknown ids do nothing.
            default:
                break;
        }
    }

    /**
     * Builds the match from the saved game's names and title. With the match-feed switch on, the
     * match is registered with the server and taken from its answer; a failed exchange keeps the
     * local match. The latch is counted down in every path, so the game screen never stays waiting.
     */
    private static void loadMatch(GameActivity activity, CountDownLatch latch) {
        try {
            // A null savedGame throws NullPointerException; the finally block still releases the
            // latch, and the exception then leaves run.
            GameParam game = activity.savedGame;
            // Teams: players 1 and 2 against 3 and 4 in doubles (padel, doubles tennis), else 1 against 2.
            boolean doubles = game.gameType == 6 || (game.gameType == 0 && game.gameSubType == 1);
            PlaysightMatch match = MatchInfo.create(game.player1Name, doubles ? game.player2Name : "",
                    doubles ? game.player3Name : game.player2Name, doubles ? game.player4Name : "",
                    game.gameTitle, 0);
            GameActivity.currentMatch = match;
            PlaysightMatch.feedUrl(activity);
            if (GameActivity.playsightEnabled) {
                try {
                    String answer = PlaysightMatch.post("match", match.toString(), null);
                    // Gson gives null for an empty answer, which keeps the local match; an answer
                    // it cannot parse throws and is logged by the catch below.
                    PlaysightMatch registered = new Gson().fromJson(answer, PlaysightMatch.class);
                    if (registered != null) {
                        GameActivity.currentMatch = registered;
                    }
                } catch (Exception e) {
                    Log.e("Playsight", "The match feed did not register the match", e);
                }
            }
        } finally {
            latch.countDown();
        }
    }
}
