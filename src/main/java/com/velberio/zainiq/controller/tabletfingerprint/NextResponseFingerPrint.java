/*
 * Decodes a flat byte scan, in row or column order, into a 180-row by 256-column grid. It also
 * renders that grid as grey colour ints, rotated so each output line is one sensor column.
 */
package com.velberio.zainiq.controller.tabletfingerprint;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

public final class NextResponseFingerPrint {

    private byte[][] fingerPrint;

    public NextResponseFingerPrint(byte[] rawResponse, byte scanDirection) {
        fingerPrint = new byte[NextSensorConstants.SENSOR_ROWS][NextSensorConstants.SENSOR_COLUMNS];
        // A null response, or a direction matching neither flag, leaves every cell 0. A response
        // shorter than 46080 bytes makes ByteBuffer.get throw BufferUnderflowException.
        if (rawResponse != null) {
            ByteBuffer responseBuf = ByteBuffer.wrap(rawResponse);
            if (scanDirection == NextSensorConstants.SCAN_DIR_ROW) {
                for (int i = 0; i < NextSensorConstants.SENSOR_ROWS; i++) {
                    responseBuf.get(fingerPrint[i], 0, NextSensorConstants.SENSOR_COLUMNS);
                }
            }

            else if (scanDirection == NextSensorConstants.SCAN_DIR_COL) {
                for (int i = 0; i < NextSensorConstants.SENSOR_COLUMNS; i++) {
                    for (int j = 0; j < NextSensorConstants.SENSOR_ROWS; j++) {
                        fingerPrint[j][i] = responseBuf.get();
                    }
                }
            }
        }
    }

    public byte[][] getFingerprintData() {
        return fingerPrint;
    }

    @Override
    public String toString() {
        return "RAW Fingerpring data (" + NextSensorConstants.SENSOR_ROWS + "x" + NextSensorConstants.SENSOR_COLUMNS + ")\n" + Arrays.deepToString(fingerPrint);
    }

    public int[] getFingerPrintInRGB() {
        IntBuffer buf = IntBuffer.allocate(NextSensorConstants.SENSOR_COLUMNS * NextSensorConstants.SENSOR_ROWS);
        // Columns run from last to first, so column 255, row 0 lands at index 0 and column 0, row
        // 179 at index 46079. The mask turns byte 0xC8 into 200, giving rgb(200,200,200).
        for (int i = NextSensorConstants.SENSOR_COLUMNS - 1; i >= 0; i--) {
            for (int j = 0; j < NextSensorConstants.SENSOR_ROWS; j++) {
                int data = fingerPrint[j][i] & 0xFF;
                buf.put(Color.rgb(data, data, data));
            }
        }
        return buf.array();
    }
}
