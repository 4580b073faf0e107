package screen.scorli.com.scorliscreen;

import history.GameHistoryEntry;

import types.TypeHolder;

import java.util.List;

/**
 * Keeps List<GameHistoryEntry> in the generic superclass, so it survives erasure.
 */
class StatHistoryListType extends TypeHolder<List<GameHistoryEntry>> {
}
