/*
 * Shows per-player statistics for the saved match: it reads the match and its point history as
 * JSON from the default SharedPreferences, parses both with Gson, and counts points won and line
 * types for each player, over all sets or over one set. onCreate must finish loading before
 * refreshStats runs, because refreshStats reads match and history and, for game types 0 and 6, the
 * set buttons that onCreate looks up. When loading fails, onCreate shows an error dialog and
 * returns before any of these are set. The first count covers every set.
 */
package screen.scorli.com.scorliscreen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import app.game.GameParam;

import app.ui.handlers.DialogDismissListener;
import app.ui.handlers.SetButtonClickListener;

import app.history.GameHistoryEntry;

import com.google.gson.Gson;

import java.util.Objects;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StatisticsActivity extends AppCompatActivity {

    public static final int DEFAULT_STATE = 0;

    // Filter value that counts the entries of every set
    private static final int DEFAULT_FILTER = -1;

    /**
     * Holds the parsed history in stored order, one entry per state after a point, and stays empty
     * until onCreate loads it; refreshStats depends on that order because it credits each entry's
     * winner flags to the set of the entry before it.
     */
    public final ArrayList<GameHistoryEntry> history = new ArrayList<>();

    /**
     * Set filter buttons, looked up only for game types 0 and 6 and null otherwise; refreshStats
     * disables the one that matches the shown filter.
     */
    public Button setAllButton;
    public Button set1Button;
    public Button set2Button;
    public Button set3Button;
    public Button set4Button;
    public Button set5Button;

    /**
     * Saved match settings parsed in onCreate; gameType picks the row captions and whether set
     * buttons exist, and gameSubType 2 is the only value that keeps the set 4 and 5 buttons. Stays
     * null when loading fails.
     */
    public GameParam match;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_statistics);

        // Throws right away if there is no action bar, instead of failing later.
        Objects.requireNonNull(this.getSupportActionBar())
                .setDisplayHomeAsUpEnabled(true);

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Both keys fall back to null when absent, and TextUtils.isEmpty treats null and an empty
        // string alike, so a missing or blank value for either key sends onCreate to the error
        // dialog.
        final String gameJson = sharedPreferences.getString("GameSaved", null);
        final String gameHistoryJson = sharedPreferences.getString("GameHistorySaved", null);

        boolean isDataLoaded = false;

        final Gson gson = new Gson();

        if (!TextUtils.isEmpty(gameJson) && !TextUtils.isEmpty(gameHistoryJson)) {
            // The TypeToken subclass carries the full List<GameHistoryEntry> type, which Gson
            // needs to build GameHistoryEntry objects; with only List.class the element type would
            // be erased.
            final Type historyListType = new GameHistoryListType().getType();

            isDataLoaded = true;
            this.match = gson.fromJson(gameJson, GameParam.class);
            // Entries are added to the list, never replaced.
            this.history.addAll(gson.fromJson(gameHistoryJson, historyListType));
        }

        // Without both saved values there is nothing to count, so an error dialog is shown and
        // onCreate returns early, leaving match null and the views unset; nothing after this point
        // may run in that state.
        if (!isDataLoaded) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            builder.setMessage(R.string.error_load_stat_dialog_message);
            builder.setTitle(R.string.error_load_stat_dialog_title);
            builder.setPositiveButton(R.string.ok, new DialogDismissListener(this, 1));

            final android.app.Dialog alertDialog = builder.create();
            // A touch outside the dialog does not dismiss it, so the user has to go through the
            // positive button and its DialogDismissListener.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            return;
        }

        // Only game types 0 and 6 get the set filter bar; for every other type the bar is hidden
        // and the button fields stay null, which refreshStats relies on by touching the buttons
        // only for these two types.
        if (this.match.gameType == 0 || this.match.gameType == 6) {

            this.setAllButton = this.findViewById(R.id.btn_set_all);
            this.set1Button = this.findViewById(R.id.btn_set_1);
            this.set2Button = this.findViewById(R.id.btn_set_2);
            this.set3Button = this.findViewById(R.id.btn_set_3);
            this.set4Button = this.findViewById(R.id.btn_set_4);
            this.set5Button = this.findViewById(R.id.btn_set_5);

            // Each listener gets this activity and its button's number, 0 for the all button and 1
            // to 5 for the set buttons.
            this.setAllButton.setOnClickListener(new SetButtonClickListener(this, 0));
            this.set1Button.setOnClickListener(new SetButtonClickListener(this, 1));
            this.set2Button.setOnClickListener(new SetButtonClickListener(this, 2));
            this.set3Button.setOnClickListener(new SetButtonClickListener(this, 3));
            this.set4Button.setOnClickListener(new SetButtonClickListener(this, 4));
            this.set5Button.setOnClickListener(new SetButtonClickListener(this, 5));

            // Any gameSubType other than 2 hides the set 4 and 5 buttons: with subType 1, only
            // All, 1, 2 and 3 stay visible.
            if (this.match.gameSubType != 2) {
                this.set4Button.setVisibility(View.GONE);
                this.set5Button.setVisibility(View.GONE);
            }
        } else {
            this.findViewById(R.id.stat_top_bar).setVisibility(View.GONE);
        }

        // Fills the four row captions for the sport's line types; game types without a case here,
        // such as 5 or 8, keep the captions from the layout.
        switch (this.match.gameType) {
            case 0:
            case 6: {
                ((TextView) this.findViewById(R.id.txt_point_1)).setText(R.string.txt_stat_point);
                ((TextView) this.findViewById(R.id.txt_line_1)).setText(R.string.txt_tennis_stat_line_1);
                ((TextView) this.findViewById(R.id.txt_line_2)).setText(R.string.txt_tennis_stat_line_2);
                ((TextView) this.findViewById(R.id.txt_line_3)).setText(R.string.txt_tennis_stat_line_3);
                ((TextView) this.findViewById(R.id.txt_line_4)).setText(R.string.txt_tennis_stat_line_4);
                break;
            }

            case 1: {
                ((TextView) this.findViewById(R.id.txt_line_1)).setText(R.string.txt_table_tennis_stat_line_1);
                ((TextView) this.findViewById(R.id.txt_line_2)).setText(R.string.txt_table_tennis_stat_line_2);
                ((TextView) this.findViewById(R.id.txt_line_3)).setText(R.string.txt_table_tennis_stat_line_3);
                ((TextView) this.findViewById(R.id.txt_line_4)).setText(R.string.txt_table_tennis_stat_line_4);
                break;
            }

            case 2: {
                ((TextView) this.findViewById(R.id.txt_line_1)).setText(R.string.txt_squash_stat_line_1);
                ((TextView) this.findViewById(R.id.txt_line_2)).setText(R.string.txt_squash_stat_line_2);
                ((TextView) this.findViewById(R.id.txt_line_3)).setText(R.string.txt_squash_stat_line_3);
                ((TextView) this.findViewById(R.id.txt_line_4)).setText(R.string.txt_squash_stat_line_4);
                break;
            }

            case 3: {
                ((TextView) this.findViewById(R.id.txt_line_1)).setText(R.string.txt_badminton_stat_line_1);
                ((TextView) this.findViewById(R.id.txt_line_2)).setText(R.string.txt_badminton_stat_line_2);
                ((TextView) this.findViewById(R.id.txt_line_3)).setText(R.string.txt_badminton_stat_line_3);
                ((TextView) this.findViewById(R.id.txt_line_4)).setText(R.string.txt_badminton_stat_line_4);
                break;
            }

            case 4: {
                ((TextView) this.findViewById(R.id.txt_line_1)).setText(R.string.txt_racquetball_stat_line_1);
                ((TextView) this.findViewById(R.id.txt_line_2)).setText(R.string.txt_racquetball_stat_line_2);
                ((TextView) this.findViewById(R.id.txt_line_3)).setText(R.string.txt_racquetball_stat_line_3);
                ((TextView) this.findViewById(R.id.txt_line_4)).setText(R.string.txt_racquetball_stat_line_4);
                break;
            }

            case 9:
            case 7: {
                ((TextView) this.findViewById(R.id.txt_line_1)).setText(R.string.txt_volleyball_stat_line_1);
                ((TextView) this.findViewById(R.id.txt_line_2)).setText(R.string.txt_volleyball_stat_line_2);
                ((TextView) this.findViewById(R.id.txt_line_3)).setText(R.string.txt_volleyball_stat_line_3);
                ((TextView) this.findViewById(R.id.txt_line_4)).setText(R.string.txt_volleyball_stat_line_4);
                break;
            }
        }

        ((TextView) this.findViewById(R.id.txt_name_1)).setText(Html.fromHtml(this.match.formatPlayer1Label(false)));
        ((TextView) this.findViewById(R.id.txt_name_2)).setText(Html.fromHtml(this.match.formatPlayer2Label(false)));

        // DEFAULT_FILTER starts the screen on the totals of every set, with the all button
        // disabled for game types 0 and 6.
        this.refreshStats(DEFAULT_FILTER);
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
    }

    /**
     * The home arrow enabled in onCreate is routed to onBackPressed, so it closes this screen like
     * the back key; other items go to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(final android.view.MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                this.onBackPressed();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Recounts points and line types for the given filter and writes the counts to the views.
     * filter is -1 for all sets, or a zero-based setIndex: 0 goes with the set 1 button and 4
     * with the set 5 button.
     */
    public final void refreshStats(final int filter) {
        // Button states change only for game types 0 and 6, the only types whose button fields
        // onCreate assigns. The button of the shown filter is disabled and all others enabled;
        // filter 2, for example, disables set3Button. A filter outside -1 to 4 leaves the buttons
        // as they were.
        switch (match.gameType) {
            case 0:
            case 6: {
                switch (filter) {
                    case -1: {
                        this.setAllButton.setEnabled(false);
                        this.set1Button.setEnabled(true);
                        this.set2Button.setEnabled(true);
                        this.set3Button.setEnabled(true);
                        this.set4Button.setEnabled(true);
                        this.set5Button.setEnabled(true);

                        break;
                    }

                    case 0: {
                        this.setAllButton.setEnabled(true);
                        this.set1Button.setEnabled(false);
                        this.set2Button.setEnabled(true);
                        this.set3Button.setEnabled(true);
                        this.set4Button.setEnabled(true);
                        this.set5Button.setEnabled(true);

                        break;
                    }

                    case 1: {
                        this.setAllButton.setEnabled(true);
                        this.set1Button.setEnabled(true);
                        this.set2Button.setEnabled(false);
                        this.set3Button.setEnabled(true);
                        this.set4Button.setEnabled(true);
                        this.set5Button.setEnabled(true);

                        break;
                    }

                    case 2: {
                        this.setAllButton.setEnabled(true);
                        this.set1Button.setEnabled(true);
                        this.set2Button.setEnabled(true);
                        this.set3Button.setEnabled(false);
                        this.set4Button.setEnabled(true);
                        this.set5Button.setEnabled(true);

                        break;
                    }

                    case 3: {
                        this.setAllButton.setEnabled(true);
                        this.set1Button.setEnabled(true);
                        this.set2Button.setEnabled(true);
                        this.set3Button.setEnabled(true);
                        this.set4Button.setEnabled(false);
                        this.set5Button.setEnabled(true);

                        break;
                    }

                    case 4: {
                        this.setAllButton.setEnabled(true);
                        this.set1Button.setEnabled(true);
                        this.set2Button.setEnabled(true);
                        this.set3Button.setEnabled(true);
                        this.set4Button.setEnabled(true);
                        this.set5Button.setEnabled(false);
                        break;
                    }

                }

                break;
            }
        }

        // Counters start at zero on every call, so an empty history, or a set with no entries,
        // shows zeros everywhere.
        int setPoint1 = 0;
        int setPoint2 = 0;

        // pointNLineK counts entries in which player N's pending team code maps to row K: codes 1,
        // 2, 4 and 5 go to rows 1 to 4, and any other code is not counted.
        int point1Line1 = 0;
        int point1Line2 = 0;
        int point1Line3 = 0;
        int point1Line4 = 0;

        int point2Line1 = 0;
        int point2Line2 = 0;
        int point2Line3 = 0;
        int point2Line4 = 0;

        // The set of the point whose winner flags the next entry holds.
        int pointSet = 0;
        // pointSet starts at 0, so the first entry's winner flags count toward set index 0. Trace
        // entries whose setIndex is 0, 0, 1 with filter 1: the first two entries are skipped for
        // both points and lines. The third has pointSet 0, so its winner flags are skipped; then
        // pointSet becomes 1 and its line types are counted.
        for (final GameHistoryEntry entry : this.history) {
            // An entry is the state after a point: its winner flags belong to that point, played in
            // the set of the entry before, while its line types and setIndex belong to the next point.
            if (pointSet == filter || filter == DEFAULT_FILTER) {
                // A zero pendingLeftSide credits the point to player 1 and a zero pendingRightSide
                // credits it to player 2. The else-if credits player 1 alone when both are zero,
                // and no one when neither is.
                if (entry.pendingLeftSide == 0) {
                    ++setPoint1;
                } else if (entry.pendingRightSide == 0) {
                    ++setPoint2;
                }
            }
            // pointSet must advance here, after the winner check and before the filter's continue,
            // so that skipped entries still pass their setIndex on to the next entry.
            pointSet = entry.setIndex;

            // With filter -1 every entry counts. Otherwise only entries whose setIndex equals
            // filter count: filter 2 counts the entries shown under the set 3 button.
            if (entry.setIndex != filter && filter != DEFAULT_FILTER) {
                continue;
            }

            // Left and right team codes are counted separately, so one entry can add to a row for
            // each player.
            switch (entry.pendingLeftTeam) {
                case 1: {
                    ++point1Line1;
                    break;
                }

                case 2: {
                    ++point1Line2;
                    break;
                }

                case 4: {
                    ++point1Line3;
                    break;
                }

                case 5: {
                    ++point1Line4;
                    break;
                }
            }

            switch (entry.pendingRightTeam) {
                case 1: {
                    ++point2Line1;
                    break;
                }

                case 2: {
                    ++point2Line2;
                    break;
                }

                case 4: {
                    ++point2Line3;
                    break;
                }

                case 5: {
                    ++point2Line4;
                    break;
                }
            }
        }

        ((TextView) this.findViewById(R.id.txt_point_1)).setText(String.valueOf(setPoint1));
        ((TextView) this.findViewById(R.id.txt_point_2)).setText(String.valueOf(setPoint2));
        ((TextView) this.findViewById(R.id.txt_line_1_1)).setText(String.valueOf(point1Line1));
        ((TextView) this.findViewById(R.id.txt_line_2_1)).setText(String.valueOf(point1Line2));
        ((TextView) this.findViewById(R.id.txt_line_3_1)).setText(String.valueOf(point1Line3));
        ((TextView) this.findViewById(R.id.txt_line_4_1)).setText(String.valueOf(point1Line4));
        ((TextView) this.findViewById(R.id.txt_line_1_2)).setText(String.valueOf(point2Line1));
        ((TextView) this.findViewById(R.id.txt_line_2_2)).setText(String.valueOf(point2Line2));
        ((TextView) this.findViewById(R.id.txt_line_3_2)).setText(String.valueOf(point2Line3));
        ((TextView) this.findViewById(R.id.txt_line_4_2)).setText(String.valueOf(point2Line4));
    }
}
