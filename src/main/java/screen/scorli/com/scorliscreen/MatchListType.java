package screen.scorli.com.scorliscreen;

import app.game.GameLabels;

import types.TypeHolder;

import java.util.List;

/**
 * Keeps List<GameLabels> in the generic superclass, so it survives erasure.
 */
class MatchListType extends TypeHolder<List<GameLabels>> {
}
