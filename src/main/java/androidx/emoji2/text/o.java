package androidx.emoji2.text;

import android.util.Log;

import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;

import app.game.GameParam;
import app.playsight.match.PlaysightMatch;
import match.MatchInfo;
import screen.scorli.com.scorliscreen.GameActivity;

/**
 * Background work run on a worker thread, chosen by id.
 * 0: EmojiInitializer's background loader (a = the initializer, b = the result callback, c = the executor).
 * 1: builds GameActivity.currentMatch from the saved game (a = the GameActivity, c = the latch it waits on).
 */
public final class o implements Runnable {

    public final Object a;
    public final Object b;
    public final Object c;
    public final int id;

    public o(Object a, Object b, Object c, int id) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.id = id;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                // === case 0: EmojiInitializer's background loader (owned by helper "library") ===
            {
                final EmojiCompat.MetadataRepoLoaderCallback callback = (EmojiCompat.MetadataRepoLoaderCallback) this.b;
                final java.util.concurrent.ThreadPoolExecutor executor = (java.util.concurrent.ThreadPoolExecutor) this.c;
                try {
                    FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(((app.base.EmojiInitializer) this.a).context);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    config.setLoadingExecutor(executor);
                    // Reports to the callback, then lets the executor's thread go.
                    config.getMetadataRepoLoader().load(new EmojiCompat.MetadataRepoLoaderCallback() {
                        @Override
                        public void onLoaded(MetadataRepo metadataRepo) {
                            try {
                                callback.onLoaded(metadataRepo);
                            } finally {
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
                // === end of case 0 ===
                break;
            case 1:
                loadMatch((GameActivity) this.a, (CountDownLatch) this.c);
                break;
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
