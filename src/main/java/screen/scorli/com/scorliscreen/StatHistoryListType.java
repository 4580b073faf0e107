/*
 * Captures List<GameHistoryEntry> as a Gson type, the same type GameHistoryListType gives.
 */
package screen.scorli.com.scorliscreen;

import app.history.GameHistoryEntry;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StatHistoryListType extends TypeToken<List<GameHistoryEntry>> {
}
