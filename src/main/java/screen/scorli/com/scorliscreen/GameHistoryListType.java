/*
 * Gives Gson the full List<GameHistoryEntry> type for parsing saved history JSON.
 */
package screen.scorli.com.scorliscreen;

import app.history.GameHistoryEntry;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class GameHistoryListType extends TypeToken<List<GameHistoryEntry>> {
}
