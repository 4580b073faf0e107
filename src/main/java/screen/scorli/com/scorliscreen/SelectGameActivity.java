/*
 * Lets the user pick a sport from a set of buttons. It then saves a fresh GameParam for that game
 * type as JSON under the "GameSaved" preference and opens SettingGameActivity. Each button gets a
 * GameSelectListener holding this activity and a fixed integer.
 */
package screen.scorli.com.scorliscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import app.game.GameParam;

import app.ui.handlers.GameSelectListener;

public class SelectGameActivity extends AppCompatActivity {
    /**
     * Equal to the tennis button's value.
     */
    public static final int DEFAULT_GAME_TYPE = 0;

    public final void selectGame(int gameType) {
        // A new GameParam each time, so every field not set here keeps GameParam's defaults rather
        // than values from an earlier choice.
        GameParam game = new GameParam();

        game.gameType = gameType;
        // Only types 0 and 6, passed by the tennis and padel buttons, keep scoreResolutionGame at its
        // default.
        if (gameType != 0 && gameType != 6) {
            // For example, the badminton value 3 sets this to true, while 0 and 6 leave it
            // untouched.
            game.scoreResolutionGame = true;
        }

        Gson serializer = new Gson();
        String gameJson = serializer.toJson(game);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("GameSaved", gameJson);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // SettingGameActivity therefore reads the new JSON even if the disk write is still
        // pending.
        editor.apply();

        Intent intent = new Intent(this, SettingGameActivity.class);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_game);

        LinearLayout btnTennis = findViewById(R.id.btn_tennis);
        LinearLayout btnTableTennis = findViewById(R.id.btn_table_tennis);
        LinearLayout btnBadminton = findViewById(R.id.btn_badminton);
        LinearLayout btnRacquetball = findViewById(R.id.btn_racquetball);
        LinearLayout btnSquash = findViewById(R.id.btn_squash);
        LinearLayout btnPadel = findViewById(R.id.btn_padel);
        LinearLayout btnVolleyball = findViewById(R.id.btn_Volleyball);
        LinearLayout btnVolleyballNew = findViewById(R.id.btn_Volleyball_new);
        LinearLayout btnGeneral = findViewById(R.id.btn_General);
        LinearLayout btnBasketball = findViewById(R.id.btn_Basketball);
        LinearLayout btnPickball = findViewById(R.id.btn_Pickball);

        btnTennis.setOnClickListener(new GameSelectListener(this, 0));
        btnTableTennis.setOnClickListener(new GameSelectListener(this, 2));
        btnBadminton.setOnClickListener(new GameSelectListener(this, 3));
        btnRacquetball.setOnClickListener(new GameSelectListener(this, 4));
        btnSquash.setOnClickListener(new GameSelectListener(this, 5));
        btnPadel.setOnClickListener(new GameSelectListener(this, 6));
        btnVolleyball.setOnClickListener(new GameSelectListener(this, 7));
        btnVolleyballNew.setOnClickListener(new GameSelectListener(this, 8));
        btnGeneral.setOnClickListener(new GameSelectListener(this, 9));
        btnPickball.setOnClickListener(new GameSelectListener(this, 10));
        // Basketball takes 1, so the eleven buttons use 0 through 10 with each value once.
        btnBasketball.setOnClickListener(new GameSelectListener(this, 1));

        // Racquetball keeps its listener for 4, but while GONE it can't be clicked.
        btnRacquetball.setVisibility(View.GONE);
    }
}
