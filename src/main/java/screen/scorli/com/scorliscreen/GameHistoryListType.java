package screen.scorli.com.scorliscreen;

import history.GameHistoryEntry;

import types.TypeHolder;

import java.util.List;

/**
 * StatisticsActivity uses this to read saved history; same type as StatHistoryListType.
 */
class GameHistoryListType extends TypeHolder<List<GameHistoryEntry>> {
}
