/*
 * Reacts to a change in an androidx Observer's data from a remote scoreboard device, with the
 * branch chosen by the mode fixed at construction. Mode 0 handles the device becoming ready. It
 * marks the controller's settings label as ready, then sends the saved game, a title packet, an
 * elapsed-time packet, the live score and, for game type 10, a shot-clock countdown, and finally
 * refreshes the activity. Mode 1 copies a connection-state string into the label. Any other mode
 * records the connected flag and disables the label. Every branch ends by passing the same
 * GameLabels object to activity.updateBleStatus.
 */
package app.ui.handlers;

import android.util.Log;

import androidx.lifecycle.Observer;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ble.RemoteModel;
import app.game.GameLabels;
import app.game.GameParam;
import app.history.GameHistoryEntry;
import screen.scorli.com.scorliscreen.GameActivity;
import remote.RemoteConnection;

public final class DeviceStateObserver implements Observer {
    /**
     * Selects the onChanged branch: 0 for the ready event, 1 for a connection-state String, and
     * anything else for a Boolean connected flag. Each branch casts obj without checking, so the
     * observer must be registered on data of the matching type.
     */
    public final int mode;
    public final GameActivity activity;
    public final RemoteModel controller;

    public DeviceStateObserver(GameActivity activity, RemoteModel controller, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0: {
                Void readyEvent = (Void) obj;
                Log.i("GameActivity", "Device:" + controller.settings.name + " - DeviceReady");
                // status is the controller's own settings object, so these writes change what the
                // controller holds and what updateBleStatus shows.
                GameLabels status = controller.settings;
                status.label = "Device Ready";
                status.enabled = Boolean.TRUE;
                // This runs before sendGame and sendScoreboard, and scoreState is the same object
                // sent below, so for game kind 11 the score sent to the device already carries
                // these serve values.
                if (activity.matchConfig.gameKind == 11) {
                    GameHistoryEntry score = activity.scoreState;
                    score.server = 1;
                    score.firstServer = 0;
                    score.leftServer = 2;
                    score.rightServer = 2;
                }
                controller.sendGame(activity.savedGame);
                String title = activity.savedGame.gameTitle;
                System.out.println("RemoteModel setTitle -  " + title);
                // Title packet: command 9, 16 ASCII bytes padded with zeros, trailing zero
                ByteBuffer titleBuffer = ByteBuffer.allocate(18);
                titleBuffer.order(ByteOrder.BIG_ENDIAN);
                titleBuffer.put((byte) 9);
                byte[] titleBytes = new byte[16];
                try {
                    titleBytes = title.getBytes("US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Titles longer than 16 bytes are cut to their first 16, and shorter ones are
                // padded with zeros. Example: a 5-character title gives 5 title bytes and 11 zero
                // bytes, so the buffer holds 1 + 16 + 1 = 18 bytes.
                for (int i = 0; i < 16; i++) {
                    if (i < titleBytes.length) {
                        titleBuffer.put(titleBytes[i]);
                    } else {
                        titleBuffer.put((byte) 0);
                    }
                }
                titleBuffer.put((byte) 0);
                byte[] titlePacket = titleBuffer.array();
                RemoteConnection connection = controller.connection;
                connection.write(titlePacket);
                // Whole seconds since matchStartTime. Example: 95,400 ms gives 95, which is sent
                // below as 950.
                int elapsed = (int) (System.currentTimeMillis() - activity.matchStartTime) / 1000;
                System.out.println("RemoteModel setElapsed -  " + elapsed);
                // Elapsed packet: command 15, elapsed time in tenths of a second
                ByteBuffer elapsedBuffer = ByteBuffer.allocate(5);
                elapsedBuffer.order(ByteOrder.BIG_ENDIAN);
                elapsedBuffer.put((byte) 15);
                elapsedBuffer.putInt(elapsed * 10);
                Log.e("RemoteModel", "setElapsed: ".concat(RemoteModel.toHex(elapsedBuffer.array())));
                connection.write(elapsedBuffer.array());
                GameHistoryEntry currentScore = activity.scoreState;
                // The score is sent only when one exists. The activity's live score is copied into
                // savedGame before sending.
                if (currentScore != null) {
                    GameParam scoredParams = activity.savedGame;
                    scoredParams.scoreboard = currentScore;
                    controller.sendScoreboard(scoredParams);
                }
                GameParam params = activity.savedGame;
                if (params.gameType == 10) {
                    int countdown;
                    // Game type 10 uses a 24 s countdown for variant 1 and 12 s otherwise. The
                    // activity's shotClockMs is set to the same value that goes to the device.
                    if (params.gameSubType == 1) {
                        activity.shotClockMs = 24000L;
                        countdown = 24000;
                    } else {
                        activity.shotClockMs = 12000L;
                        countdown = 12000;
                    }
                    controller.sendShotTimer(countdown, false);
                }
                // The refreshes come last so the screen shows the score and the ready label set
                // above.
                activity.updateScoreboard();
                activity.updateBleStatus(status);
                return;
            }
            case 1: {
                String state = (String) obj;
                Log.i("GameActivity", "Device:" + controller.settings.name + " - Connection State:" + state);
                GameLabels status = controller.settings;
                // Only the label text changes here; enabled and visible keep their previous
                // values.
                status.label = state;
                activity.updateBleStatus(status);
                return;
            }
            default: {
                Boolean isConnected = (Boolean) obj;
                Log.i("GameActivity", "Device:" + controller.settings.name + " - Device Connected:" + isConnected);
                GameLabels status = controller.settings;
                // visible follows the connected flag, and enabled is always cleared. In this
                // class, only the ready branch sets enabled back to TRUE.
                status.visible = isConnected;
                status.enabled = Boolean.FALSE;
                activity.updateBleStatus(status);
                return;
            }
        }
    }
}
