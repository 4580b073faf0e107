package screen.scorli.com.scorliscreen;

import app.game.GameLabels;

import types.TypeHolder;

import java.util.List;

/**
 * Keeps List<GameLabels> in the generic superclass, the same type as MatchListType.
 */
class SavedMatchListType extends TypeHolder<List<GameLabels>> {
}
