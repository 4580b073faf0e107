/*
 * Shows a form for court and match-format values: court number, display name, best of sets, points
 * and games to win, tiebreak settings and a sequence id. It looks up each input field by id and
 * gives the submit button a DispatchingClickListener.
 */
package screen.scorli.com.scorliscreen;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import base.DispatchingClickListener;

public class PlaySightAPIActivity extends AppCompatActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitity_playsight);

        EditText editTextCourtNumber = findViewById(R.id.editTextCourtNumber);
        EditText editTextCourtDisplayName = findViewById(R.id.editTextCourtDisplayName);
        EditText editTextBestOfSet = findViewById(R.id.editTextBestOfSet);
        EditText editTextPointsToWinGame = findViewById(R.id.editTextPointsToWinGame);
        EditText editTextGamesToWinSet = findViewById(R.id.editTextGamesToWinSet);
        EditText editTextGamesToTiebreak = findViewById(R.id.editTextGamesToTiebreak);
        EditText editTextPointsToWinTiebreak = findViewById(R.id.editTextPointsToWinTiebreak);
        EditText editTextSequenceId = findViewById(R.id.editTextSequenceId);
        Button submitButton = findViewById(R.id.submitButton);

        // The listener gets the integer 3 and this activity. What runs on a click is decided in
        // that class.
        submitButton.setOnClickListener(new DispatchingClickListener(3, this));


    }

}
