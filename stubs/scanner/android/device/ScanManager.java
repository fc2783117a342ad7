/*
 * Stand-in for the DT40's vendor scan service class android.device.ScanManager (not part of
 * this app). It keeps the scanner's open/decoding state and output mode and answers the
 * intent-output parameters. The scan engine's part, a read, is played by broadcasting
 * android.intent.ACTION_DECODE_DATA with the extras barcode (byte[]) and length (int).
 */
package android.device;

import java.util.HashMap;
import java.util.Map;

public class ScanManager {

    /** Parameter id: the action of the broadcast that carries a read. */
    private static final int PARAM_BROADCAST_ACTION = 200000;
    /** Parameter id: the name of the string extra of that broadcast. */
    private static final int PARAM_DATA_TAG = 200002;

    private static final String ACTION_DECODE = "android.intent.ACTION_DECODE_DATA";
    private static final String DATA_TAG = "barcode_string";

    /** Output mode 0: reads are broadcast; 1: reads are typed into the focused view. */
    private static final int OUTPUT_MODE_INTENT = 0;
    private static final int OUTPUT_MODE_KEYBOARD = 1;

    private static final Map<Integer, String> PARAMETERS = new HashMap<>();

    static {
        PARAMETERS.put(PARAM_BROADCAST_ACTION, ACTION_DECODE);
        PARAMETERS.put(PARAM_DATA_TAG, DATA_TAG);
    }

    private boolean opened;
    private boolean decoding;
    private int outputMode = OUTPUT_MODE_KEYBOARD;

    public boolean openScanner() {
        opened = true;
        return true;
    }

    public boolean closeScanner() {
        opened = false;
        decoding = false;
        return true;
    }

    public boolean switchOutputMode(int mode) {
        if (mode != OUTPUT_MODE_INTENT && mode != OUTPUT_MODE_KEYBOARD) {
            return false;
        }
        outputMode = mode;
        return true;
    }

    /**
     * The values of the given parameters; an unknown id gives "".
     */
    public String[] getParameterString(int[] ids) {
        String[] result = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            String value = PARAMETERS.get(ids[i]);
            result[i] = value == null ? "" : value;
        }
        return result;
    }

    public boolean startDecode() {
        if (!opened) {
            return false;
        }
        decoding = true;
        return true;
    }

    public boolean stopDecode() {
        if (!opened) {
            return false;
        }
        decoding = false;
        return true;
    }

    public boolean isDecoding() {
        return decoding;
    }

    public int getOutputMode() {
        return outputMode;
    }
}
