/*
 * Click handler for the game settings screen, with the action chosen by mode. Modes 0 to 4 set a
 * box layout and modes 5 to 7 set a serve side on the SettingGameActivity. Mode 8 validates the
 * player name fields. It then either starts the game directly or, when the EnterPassword and
 * connecting_switch preferences are both on, opens a connect dialog prefilled with short team
 * tags. Any other mode starts a FeedConnectRunnable on a new thread.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import screen.scorli.com.scorliscreen.R;
import screen.scorli.com.scorliscreen.SettingGameActivity;
import tasks.FeedConnectRunnable;

public final class SettingsButtonListener implements View.OnClickListener {
    public final int mode;
    public final SettingGameActivity activity;

    public SettingsButtonListener(SettingGameActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.applyBoxLayout(1, 1);
                return;
            case 1:
                activity.applyBoxLayout(1, 2);
                return;
            case 2:
                activity.applyBoxLayout(1, 3);
                return;
            case 3:
                activity.applyBoxLayout(2, 1);
                return;
            case 4:
                activity.applyBoxLayout(2, 2);
                return;
            case 5:
                activity.setServeSide(0);
                return;
            case 6:
                activity.setServeSide(1);
                return;
            case 7:
                activity.setServeSide(-1);
                return;
            case 8: {
                Log.d("TAG", "validationFld: " + activity.boxOneChoice);
                boolean valid;
                // Every field is checked, not just up to the first empty one, so each empty field
                // gets a red hint. Filled fields get a transparent hint color.
                if (TextUtils.isEmpty(activity.name1Field.getText())) {
                    activity.name1Field.setHintTextColor(activity.getResources().getColor(R.color.hint_color_error));
                    valid = false;
                } else {
                    activity.name1Field.setHintTextColor(Color.TRANSPARENT);
                    // valid starts from the first field's result; each later field can only set it
                    // to false, never back to true.
                    valid = true;
                }
                if (TextUtils.isEmpty(activity.name2Field.getText())) {
                    activity.name2Field.setHintTextColor(activity.getResources().getColor(R.color.hint_color_error));
                    valid = false;
                } else {
                    activity.name2Field.setHintTextColor(Color.TRANSPARENT);
                }
                // Doubles setups use all four name fields
                boolean doubles = (activity.boxOneChoice == 1
                        && (activity.gameType == 0 || activity.gameType == 3 || activity.gameType == 11))
                        || activity.gameType == 6 || activity.gameType == 7;
                // doubles is always true for game types 6 and 7, and true for types 0, 3 and 11
                // only when boxOneChoice is 1. Example: type 3 with boxOneChoice 2 checks only the
                // first two fields.
                if (doubles) {
                    if (TextUtils.isEmpty(activity.name3Field.getText())) {
                        activity.name3Field.setHintTextColor(activity.getResources().getColor(R.color.hint_color_error));
                        valid = false;
                    } else {
                        activity.name3Field.setHintTextColor(Color.TRANSPARENT);
                    }
                    if (TextUtils.isEmpty(activity.name4Field.getText())) {
                        activity.name4Field.setHintTextColor(activity.getResources().getColor(R.color.hint_color_error));
                        valid = false;
                    } else {
                        activity.name4Field.setHintTextColor(Color.TRANSPARENT);
                    }
                }
                if (valid) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    // Both preferences default to false, so when neither key is saved the dialog
                    // is skipped and the game starts at once.
                    boolean enterPassword = preferences.getBoolean("EnterPassword", false);
                    boolean connecting = preferences.getBoolean("connecting_switch", false);
                    if (enterPassword && connecting) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                        View dialogView = activity.getLayoutInflater().inflate(R.layout.connected_dialog, null);
                        builder.setView(dialogView);
                        EditText firstTag = dialogView.findViewById(R.id.fld_tag_1);
                        EditText secondTag = dialogView.findViewById(R.id.fld_tag_2);
                        String firstTagText;
                        String secondTagText;
                        if (doubles) {
                            String first = activity.name1Field.getText().toString();
                            String second = activity.name2Field.getText().toString();
                            String third = activity.name3Field.getText().toString();
                            String fourth = activity.name4Field.getText().toString();
                            // Doubles tags use one initial per player, joined by a slash. Example:
                            // names Ace, Bo, Cy and Dee give A/B and C/D.
                            if (first.length() > 1) {
                                first = first.substring(0, 1);
                            }
                            if (second.length() > 1) {
                                second = second.substring(0, 1);
                            }
                            if (third.length() > 1) {
                                third = third.substring(0, 1);
                            }
                            if (fourth.length() > 1) {
                                fourth = fourth.substring(0, 1);
                            }
                            // Defaults follow team order: players one and two fall back to A, and
                            // players three and four fall back to B.
                            String firstInitial = first.length() < 1 ? "A" : first;
                            String secondInitial = second.length() < 1 ? "A" : second;
                            String thirdInitial = third.length() < 1 ? "B" : third;
                            String fourthInitial = fourth.length() < 1 ? "B" : fourth;
                            firstTagText = firstInitial + "/" + secondInitial;
                            secondTagText = thirdInitial + "/" + fourthInitial;
                        } else if (activity.gameType == 8) {
                            firstTagText = activity.name1Field.getText().toString();
                            secondTagText = activity.name2Field.getText().toString();
                            if (firstTagText.length() > 8) {
                                firstTagText = firstTagText.substring(0, 8);
                            }
                            if (secondTagText.length() > 8) {
                                secondTagText = secondTagText.substring(0, 8);
                            }
                            Log.d("GAME FUCKING TYPE", "viewConnectDialog: " + secondTagText + firstTagText);
                        } else {
                            firstTagText = activity.name1Field.getText().toString();
                            secondTagText = activity.name2Field.getText().toString();
                            if (firstTagText.length() > 3) {
                                firstTagText = firstTagText.substring(0, 3);
                            }
                            if (secondTagText.length() > 3) {
                                secondTagText = secondTagText.substring(0, 3);
                            }
                        }
                        // Upper-casing here only affects the shown text.
                        // PlayerNamesConfirmListener upper-cases again when it reads the fields,
                        // because the user may edit them.
                        firstTag.setText(firstTagText.toUpperCase());
                        secondTag.setText(secondTagText.toUpperCase());
                        builder.setTitle(R.string.dialog_connected_title);
                        builder.setMessage(R.string.dialog_connected_msg);
                        builder.setPositiveButton(R.string.connect_dialog_btn_connect, new PlayerNamesConfirmListener(activity, firstTag, secondTag));
                        // Because the dialog is not cancelable, back or an outside tap cannot
                        // dismiss it. The user must choose Connect or No, and both choices start
                        // the game.
                        builder.setCancelable(false);
                        builder.setNegativeButton(R.string.no, new DialogDismissListener(activity, 0));
                        builder.create().show();
                    } else {
                        activity.saveAndStart(false);
                    }
                } else {
                    // Reached when any checked field is empty, after every empty field has been
                    // given a red hint.
                    Toast.makeText(activity, R.string.fill_all_fld, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                // Each click starts its own thread, with this fixed string, the activity and 6 as
                // arguments.
                new Thread(new FeedConnectRunnable("0D9BD1B0CFEB72FD85B396333301F23A", activity, 6)).start();
                return;
        }
    }
}
