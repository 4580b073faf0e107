/*
 * Gives Gson the full List<GameLabels> type, which List.class alone would erase.
 */
package screen.scorli.com.scorliscreen;

import app.game.GameLabels;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class MatchListType extends TypeToken<List<GameLabels>> {
}
