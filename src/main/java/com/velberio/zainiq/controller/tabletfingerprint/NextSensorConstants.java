/*
 * Sensor geometry and scan-direction flags shared by the capture buffer, the byte-grid decoder and
 * the bitmap size.
 */
package com.velberio.zainiq.controller.tabletfingerprint;

/**
 * Sensor Constants class
 */
public final class NextSensorConstants {
    /**
     * One byte per pixel, so a full scan is 180 × 256 = 46080 bytes.
     */
    public static final int SENSOR_ROWS = 180;
    public static final int SENSOR_COLUMNS = 256;
    public static final byte SCAN_DIR_ROW = 1;
    public static final byte SCAN_DIR_COL = 0;

    private NextSensorConstants() {

    }
}
