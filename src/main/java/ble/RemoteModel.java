/*
 * Encodes game state into fixed-size big-endian byte frames and writes them to one remote through
 * its RemoteConnection. It also turns that connection's callbacks into LiveData updates. The
 * constructor builds the connection and registers this object as its callback, so onConnected,
 * onConnectionState and onDeviceReady post to stateData, errorData and resultData. Each send
 * method allocates a frame that starts with a command byte, fills the rest and writes the whole
 * backing array. When gameParam.changeCount is set, left and right values are swapped before
 * encoding.
 */
package ble;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.game.GameLabels;
import app.game.GameParam;

import remote.RemoteCallback;
import remote.RemoteConnection;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class RemoteModel implements RemoteCallback {
    public final Activity activity;
    public final Application application;
    public final GameLabels settings;
    public final RemoteConnection connection;
    /**
     * errorData carries both raw connection-state strings and postError messages. postValue lets
     * any thread update these holders.
     */
    public final MutableLiveData errorData = new MutableLiveData();
    public final MutableLiveData stateData = new MutableLiveData();
    public final MutableLiveData resultData = new MutableLiveData();
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public RemoteModel(Application application, GameLabels settings, Activity activity) {
        this.application = application;
        this.settings = settings;
        this.connection = new RemoteConnection(application);
        this.connection.callback = this;
        this.activity = activity;
    }

    /**
     * Writes each byte as two uppercase hex digits, high nibble first. The & 0xFF stops negative
     * bytes from sign-extending, so (byte) -1 becomes 255 and prints FF. A 3-byte input gives 6
     * characters.
     */
    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    public final void sendGameTimer(boolean isTimerRunning, Integer timerValue) {
        System.out.println("RemoteModel setGamePause -  " + isTimerRunning);
        // The frame is six bytes: the command byte, the running flag, then the timer value as a
        // 4-byte int. A null timerValue throws NullPointerException when it is unboxed at putInt.
        ByteBuffer frame = ByteBuffer.allocate(6);
        frame.order(ByteOrder.BIG_ENDIAN);
        frame.put((byte) 10);
        frame.put(isTimerRunning ? (byte) 1 : 0);
        frame.putInt(timerValue);
        this.connection.write(frame.array());
    }

    @Override
    public final void onConnected(boolean connected) {
        this.stateData.postValue(connected);
    }

    @Override
    public final void onConnectionState(String state) {
        this.errorData.postValue(state);
    }

    @Override
    public final void onDeviceReady() {
        // Readiness carries no payload, so observers react to the emission of null itself.
        this.resultData.postValue(null);
    }

    public final void postError(String errorMsg) {
        this.errorData.postValue("errorCode:".concat(errorMsg));
    }

    public final void sendGame(GameParam gameParam) {
        System.out.println("RemoteModel setGame -  " + gameParam.toString());
        Log.d("RemoteModel", "setScoreboard: " +
                gameParam.scoreboard.displayPoints[0] +  " " + gameParam.scoreboard.displayPoints[1] + " " +
                gameParam.scoreboard.server + " " + gameParam.scoreboard.displayState);

        boolean countDownActive = false;
        // Starts from the game's own countdown, and only type 10 replaces it below. Types other
        // than 8 and 10 keep this value.
        long countDownMillis = gameParam.countDownTimerValue;

        // The countdown flag is on when the user checked it, and game type 10 always turns it on
        // as well.
        if (gameParam.isCountDownChecked ||
                gameParam.gameType == 10) {
            countDownActive = true;
        }

        if (gameParam.gameType == 8) {
            countDownMillis = gameParam.countDownTimerValue;
        } else if (gameParam.gameType == 10) {
            // Type 10 uses a fixed ten minutes: 600000 ms, which is sent later as 600 seconds.
            countDownMillis = 10 * 60000;
        }

        // The layout fills exactly 16 bytes. It holds four header bytes, the resolution flag,
        // three tag bytes and a zero, three more tag bytes and a zero, a 2-byte seconds value and
        // the countdown flag.
        ByteBuffer frame = ByteBuffer.allocate(16);
        frame.order(ByteOrder.BIG_ENDIAN);
        frame.put((byte) 17);
        frame.put((byte) 6);
        frame.put((byte) 0);
        // game type 6 is sent as 0 and type 11 as 7
        if(gameParam.gameType == 6) {
            frame.put((byte) 0);
        } else {
            if (gameParam.gameType == 11) {
                frame.put((byte) 7);
            } else {
                frame.put((byte) gameParam.gameType);
            }
        }
        frame.put(gameParam.scoreResolutionGame ? (byte) 1 : 0);

        byte[] tag1Bytes = new byte[3];
        byte[] tag2Bytes = new byte[3];
        try {
            // Under changeCount the second tag goes into the first slot, matching the swapped
            // scores in sendScoreboard.
            if (!gameParam.changeCount) {
                tag1Bytes = gameParam.displayTag1.getBytes("US-ASCII");
                tag2Bytes = gameParam.displayTag2.getBytes("US-ASCII");
            } else {
                tag1Bytes = gameParam.displayTag2.getBytes("US-ASCII");
                tag2Bytes = gameParam.displayTag1.getBytes("US-ASCII");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Each tag is cut to 3 bytes or padded with zeros, so "AB" becomes A, B, 0. The zero
        // written after the loop separates the two tags.
        for (int i = 0; i < 3; i++) {
            if (i < tag1Bytes.length) {
                frame.put(tag1Bytes[i]);
            } else {
                frame.put((byte) 0);
            }
        }
        frame.put((byte) 0);

        for (int i = 0; i < 3; i++) {
            if (i < tag2Bytes.length) {
                frame.put(tag2Bytes[i]);
            } else {
                frame.put((byte) 0);
            }
        }
        frame.put((byte) 0);

        // Milliseconds are cut to whole seconds in two bytes, so 90500 ms gives 90.
        frame.putShort((short) (countDownMillis/1000));
        frame.put(countDownActive ? (byte) 1 : 0);

        Log.i("RemoteModel", "Change court, tag1: ".concat(new String(tag1Bytes, StandardCharsets.UTF_8)));
        Log.i("RemoteModel", "Change court, tag2: ".concat(new String(tag2Bytes, StandardCharsets.UTF_8)));
        Log.i("RemoteModel", "Change court: ".concat(new String(frame.array(), StandardCharsets.UTF_8)));
        Log.i("RemoteModel", "Change court: ".concat(toHex(frame.array())));

        //Log send buffer command
        frame.rewind();
        // The rewind above moves the position back to 0, so the loop prints all 16 bytes as
        // unsigned values. The later array() write does not depend on the position.
        System.out.print("CommandSetGameParameters [");
        while (frame.hasRemaining()) {
            System.out.print(frame.get() & 0xFF);
            if (frame.hasRemaining()) {
                System.out.print(", ");
            }
        }
        System.out.println("]");

        this.connection.write(frame.array());

        // sync the current time
        Instant instant = LocalDateTime.now().atZone(ZoneOffset.UTC).toInstant();
        // LocalDateTime.now() is local wall-clock time, and atZone(UTC) reads it as if it were
        // UTC. This count is therefore the local time as epoch seconds, off from the true epoch
        // second by the zone offset.
        long secondsSinceEpoch = instant.getEpochSecond();

        ByteBuffer timeBuffer = ByteBuffer.allocate(5);
        timeBuffer.order(ByteOrder.BIG_ENDIAN);
        timeBuffer.put((byte) 12);
        // Cast to a 4-byte int after the command byte, giving a 5-byte frame.
        timeBuffer.putInt((int) secondsSinceEpoch);
        this.connection.write(timeBuffer.array());

        // send team names
        if (gameParam.gameType == 8) {
            Log.d("GAME FUCKING TYPE", "GAME_TYPE_GENERAL: ");
            // Only type 8 also gets this 17-byte frame: the command byte, then each tag cut to 8
            // bytes or padded with zeros, with no separator between them. The tags swap under
            // changeCount as above.
            ByteBuffer namesFrame = ByteBuffer.allocate(17);
            namesFrame.order(ByteOrder.BIG_ENDIAN);
            namesFrame.put((byte) 13);

            byte[] name1Bytes = new byte[8];
            byte[] name2Bytes = new byte[8];

            try {
                if (!gameParam.changeCount) {
                    name1Bytes = gameParam.displayTag1.getBytes("US-ASCII");
                    name2Bytes = gameParam.displayTag2.getBytes("US-ASCII");
                } else {
                    name1Bytes = gameParam.displayTag2.getBytes("US-ASCII");
                    name2Bytes = gameParam.displayTag1.getBytes("US-ASCII");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < 8; i++) {
                if (i < name1Bytes.length) {
                    namesFrame.put(name1Bytes[i]);
                } else {
                    namesFrame.put((byte) 0);
                }
            }

            for (int i = 0; i < 8; i++) {
                if (i < name2Bytes.length) {
                    namesFrame.put(name2Bytes[i]);
                } else {
                    namesFrame.put((byte) 0);
                }
            }

            this.connection.write(namesFrame.array());
        }
    }

    public final void sendGamePaused(boolean gamePaused){
        System.out.println("RemoteModel setGamePause -  " + gamePaused );
        // Two bytes: the command byte and the paused flag.
        ByteBuffer frame = ByteBuffer.allocate(2);
        frame.order(ByteOrder.BIG_ENDIAN);
        frame.put((byte)16);
        frame.put(gamePaused ? (byte)1 : 0);

        this.connection.write(frame.array());
    }

    public final void sendScoreboard(GameParam gameParam) {
        System.out.println("RemoteModel setScoreboard -  " + gameParam.toString() );

        ByteBuffer frame = ByteBuffer.allocate(16);
        frame.order(ByteOrder.BIG_ENDIAN);
        frame.put((byte)2);
        // Under changeCount the server index becomes 1 - server, which maps 0 to 1 and 1 to 0.
        frame.put((byte)(gameParam.changeCount ? (1 - gameParam.scoreboard.server) : gameParam.scoreboard.server)); //switch - set
        int advantage = gameParam.scoreboard.lastWinner;
        // A lastWinner of -1 passes through unchanged, while 0 and 1 are swapped like the server.
        if(gameParam.changeCount && gameParam.scoreboard.lastWinner != -1) {
            if(gameParam.scoreboard.lastWinner == 0) {
                advantage = 1;
            } else {
                advantage = 0;
            }
        }

        frame.put((byte) advantage); // switch - advantage
        frame.put((byte)gameParam.scoreboard.displayState); // service
        Log.i("RemoteModel", "Change court?: " + gameParam.changeCount);
        Log.i("RemoteModel", "Advantage: " + gameParam.scoreboard.lastWinner);
        // The scores go in as six shorts in pairs: points, games, sets. Under changeCount each
        // pair is written in reverse order, and the frame totals 4 + 12 = 16 bytes.
        if(!gameParam.changeCount){
            frame.putShort((short) gameParam.scoreboard.displayPoints[0]);
            frame.putShort((short) gameParam.scoreboard.displayPoints[1]);
            frame.putShort((short) gameParam.scoreboard.games[0]);
            frame.putShort((short) gameParam.scoreboard.games[1]);
            frame.putShort((short) gameParam.scoreboard.sets[0]);
            frame.putShort((short) gameParam.scoreboard.sets[1]);
        } else {
            frame.putShort((short) gameParam.scoreboard.displayPoints[1]);
            frame.putShort((short) gameParam.scoreboard.displayPoints[0]);
            frame.putShort((short) gameParam.scoreboard.games[1]);
            frame.putShort((short) gameParam.scoreboard.games[0]);
            frame.putShort((short) gameParam.scoreboard.sets[1]);
            frame.putShort((short) gameParam.scoreboard.sets[0]);
        }
        Log.i("RemoteModel", "Send buffer: ".concat(toHex(frame.array())));
        this.connection.write(frame.array());
    }

    public final void sendShotTimer(int shotTimerValue, boolean activeMode) {
        System.out.println("RemoteModel setShotTimerElapsedEx -  " + activeMode +" SEC " + shotTimerValue);

        ByteBuffer frame = ByteBuffer.allocate(6);
        frame.order(ByteOrder.BIG_ENDIAN);
        frame.put((byte)16);
        frame.put(activeMode ? (byte)1 : 0);

        // The value is divided by 100 before it is written, so 12345 gives 123. It is stored as a
        // 4-byte int after the command byte and the flag.
        frame.putInt((short) (shotTimerValue/100));

        System.out.println("RemoteModel setShotTimerElapsedEx -  ".concat(toHex(frame.array())));

        this.connection.write(frame.array());
    }
}
