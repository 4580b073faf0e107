package app.ui.handlers;

import android.util.Log;

import androidx.lifecycle.a0_2;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ble.RemoteModel;
import model.DeviceStatus;
import model.GameParams;
import score.Score;
import screen.scorli.com.scorliscreen.GameActivity;
import transport.BleConnection;

/**
 * One observer serves three event streams, picked by mode: 0 is device ready with a Void payload,
 * 1 is a connection state String, and any other mode is a Boolean connected flag. Each branch
 * casts obj to that type, so a mode registered on the wrong stream throws ClassCastException.
 */
public final class DeviceStateObserver implements a0_2 {
    public final int mode;
    public final GameActivity activity;
    public final RemoteModel controller;

    public DeviceStateObserver(GameActivity activity, RemoteModel controller, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public final void a(Object obj) {
        int mode = this.mode;
        RemoteModel controller = this.controller;
        GameActivity activity = this.activity;
        switch (mode) {
            case 0: {
                Void readyEvent = (Void) obj;
                Log.i("GameActivity", "Device:" + controller.status.name + " - DeviceReady");
                DeviceStatus status = controller.status;
                status.state = "Device Ready";
                status.ready = Boolean.TRUE;
                // For game type 11 the score is reset to server 1, first turn, and two serves per
                // side before the game is sent to the device.
                if (activity.gameSettings.gameType == 11) {
                    Score score = activity.score;
                    score.server = 1;
                    score.serveTurn = 0;
                    int[] serveLimits = score.serveLimits;
                    serveLimits[0] = 2;
                    serveLimits[1] = 2;
                }
                controller.applyGame(activity.gameParams);
                String title = activity.gameParams.title;
                System.out.println("RemoteModel setTitle -  " + title);
                // Title packet: command 9, 16 ASCII bytes padded with zeros, trailing zero
                ByteBuffer titleBuffer = ByteBuffer.allocate(18);
                titleBuffer.order(ByteOrder.BIG_ENDIAN);
                titleBuffer.put((byte) 9);
                byte[] titleBytes = new byte[16];
                try {
                    // If getBytes throws, titleBytes keeps its 16 zero bytes and an empty title is
                    // sent. Titles longer than 16 bytes are cut off. For example "Final" becomes
                    // F,i,n,a,l followed by 11 zero bytes.
                    titleBytes = title.getBytes("US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < 16; i++) {
                    if (i < titleBytes.length) {
                        titleBuffer.put(titleBytes[i]);
                    } else {
                        titleBuffer.put((byte) 0);
                    }
                }
                titleBuffer.put((byte) 0);
                // array() returns the whole 18-byte backing array: the command byte, 16 title
                // bytes and the trailing zero.
                byte[] titlePacket = titleBuffer.array();
                BleConnection connection = controller.connection;
                connection.write(titlePacket);
                // Elapsed time is in whole seconds; for example 95,400 ms since start gives 95.
                int elapsed = (int) (System.currentTimeMillis() - activity.startTime) / 1000;
                System.out.println("RemoteModel setElapsed -  " + elapsed);
                // Elapsed packet: command 15, elapsed time in tenths of a second
                ByteBuffer elapsedBuffer = ByteBuffer.allocate(5);
                elapsedBuffer.order(ByteOrder.BIG_ENDIAN);
                elapsedBuffer.put((byte) 15);
                // Whole seconds times 10 gives tenths, so the last digit is always 0. For example
                // 95 s gives 950, sent as 0F 00 00 03 B6.
                elapsedBuffer.putInt(elapsed * 10);
                Log.e("RemoteModel", "setElapsed: ".concat(RemoteModel.toHex(elapsedBuffer.array())));
                connection.write(elapsedBuffer.array());
                Score currentScore = activity.score;
                // The score is sent only when one exists. The activity's live score is copied into
                // gameParams before sending.
                if (currentScore != null) {
                    GameParams scoredParams = activity.gameParams;
                    scoredParams.score = currentScore;
                    controller.updateScore(scoredParams);
                }
                GameParams params = activity.gameParams;
                if (params.gameType == 10) {
                    int countdown;
                    // Game type 10 uses a 24 s countdown for variant 1 and 12 s otherwise. The
                    // activity's countdownMillis is set to the same value that goes to the device.
                    if (params.variant == 1) {
                        activity.countdownMillis = 24000L;
                        countdown = 24000;
                    } else {
                        activity.countdownMillis = 12000L;
                        countdown = 12000;
                    }
                    controller.setCountdown(countdown, false);
                }
                activity.refreshScoreboard();
                activity.showDeviceStatus(status);
                return;
            }
            case 1: {
                String state = (String) obj;
                Log.i("GameActivity", "Device:" + controller.status.name + " - Connection State:" + state);
                DeviceStatus status = controller.status;
                status.state = state;
                activity.showDeviceStatus(status);
                return;
            }
            default: {
                Boolean isConnected = (Boolean) obj;
                Log.i("GameActivity", "Device:" + controller.status.name + " - Device Connected:" + isConnected);
                DeviceStatus status = controller.status;
                status.connected = isConnected;
                // Any connect or disconnect report clears ready. Only the ready event in mode 0
                // sets it back to TRUE.
                status.ready = Boolean.FALSE;
                activity.showDeviceStatus(status);
                return;
            }
        }
    }
}
