/*
 * Models the match-feed payload and sends JSON to the feed server. A PlaysightMatch, usually built
 * by MatchInfo.create, nests a MatchInfo, one SetInfo per set and a Points, and toString turns the
 * whole tree into JSON through Gson. The static feedUrl is the state shared between the two halves
 * of sending. feedUrl(Context) must run first so that post, which can run on a worker thread with
 * no Context, finds an address to put before its path.
 */
package app.playsight.match;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import match.MatchInfo;
import screen.scorli.com.scorliscreen.R;
import side.Side;

/**
 * The live state of a match as the match feed carries it. toString() is the match's JSON.
 */
public final class PlaysightMatch {

    /**
     * Points of the current game, as called (0, 15, 30, 40), with the advantage flags.
     */
    public static final class Points {
        /**
         * Keyed by Side. MatchInfo.create starts it as a copy of its 0-0 map, so both sides begin
         * at 0.
         */
        public Map<Side, Integer> points;
        public boolean homeAdvantage;
        public boolean awayAdvantage;
    }

    /**
     * Base address of the match-feed server as last read from the settings, for the senders that
     * run without a Context. Static fields are not part of the JSON.
     */
    public static String feedUrl;

    public MatchInfo matchInfo;
    public SetInfo[] sets;
    public Points points;
    /**
     * Serving side: 0 Home, 1 Away.
     */
    public int server;
    public String updateTime;

    /**
     * Reads the server address setting ("playsight_server_url", default from the resources) and
     * keeps it for the senders without a Context.
     */
    public static String feedUrl(Context context) {
        // Reads the setting on every call and overwrites the static, so a changed setting takes
        // effect on the next call. post reads only the static, so it uses whatever the last call
        // here stored.
        feedUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("playsight_server_url", context.getString(R.string.playsight_server_url));
        return feedUrl;
    }

    /**
     * POSTs a JSON body to path under the server address, with the key (if any) in the X-Api-Key
     * header. Returns the answer's body; throws on a failed connection or a status that is not 2xx.
     */
    public static String post(String path, String body, String key) throws IOException {
        // The path is appended as is, so with path "court" the stored address needs its own
        // trailing slash. While feedUrl is still null the string starts with "null", and URL
        // construction throws MalformedURLException, which is an IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl + path).openConnection();
        try {
            // Allows five seconds for connecting and five for every read; running out of time
            // surfaces as an IOException from the calls below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (key != null) {
                connection.setRequestProperty("X-Api-Key", key);
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Sends the request and waits for the answer. A 4xx or 5xx status throws below before
            // any answer body is read.
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("match feed answered " + status + " for " + path);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    answer.write(buffer, 0, n);
                }
            }
            // Decodes only after the whole stream is collected, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly.
            return answer.toString("UTF-8");
        } finally {
            // Runs on every exit path, including the status exception.
            connection.disconnect();
        }
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so a match without points or sets simply lacks
        // those keys in the JSON.
        return new Gson().toJson(this);
    }
}
