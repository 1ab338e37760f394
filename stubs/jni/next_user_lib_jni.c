/*
 * Stand-in for libnext_user_lib_jni, the driver of the tablet's built-in NEXT fingerprint sensor
 * behind com.velberio.zainiq.controller.tabletfingerprint.NextSensorApi. There is no sensor here:
 * it simulates one. connect() attaches to it and disconnect() lets it go; while connected,
 * scanImage() returns one raw 8-bit grey frame of 180 rows by 256 columns (46080 bytes, row after
 * row, as NextSensorConstants describes) with a synthetic ridge pattern that differs from scan to
 * scan; while not connected it returns null.
 *
 * Build: gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux"
 *        -o libnext_user_lib_jni.so next_user_lib_jni.c -lm
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define SENSOR_ROWS 180
#define SENSOR_COLUMNS 256
#define PI 3.14159265358979323846

static int connected = 0;
static unsigned int scans = 0;
static unsigned int noise_state = 12345u;

/* Small linear congruential generator for the sensor noise, 0..range-1. */
static int noise(int range)
{
	noise_state = noise_state * 1103515245u + 12345u;
	return (int) ((noise_state >> 16) % (unsigned int) range);
}

/*
 * A finger on the sensor: an oval of ridges (dark) and valleys (light) looping around a core, on
 * a light background, with noise. Its place and ridge spacing change with every scan n.
 */
static void draw_finger(jbyte *img, unsigned int n)
{
	double cx = SENSOR_COLUMNS * 0.5 + 12 * sin(n * 1.1);
	double cy = SENSOR_ROWS * 0.5 + 8 * cos(n * 0.8);
	double ax = SENSOR_COLUMNS * 0.40;
	double ay = SENSOR_ROWS * 0.45;
	double period = 7.0 + (n % 4) * 0.5;
	int x, y;

	for (y = 0; y < SENSOR_ROWS; y++) {
		for (x = 0; x < SENSOR_COLUMNS; x++) {
			double dx = x - cx;
			double dy = y - cy;
			int v;

			if ((dx / ax) * (dx / ax) + (dy / ay) * (dy / ay) > 1.0) {
				v = 225 + noise(25);
			} else {
				double r = sqrt(0.6 * dx * dx + dy * dy);
				double a = atan2(dy, dx);
				v = (int) (120 + 95 * cos(2 * PI * r / period + 1.2 * sin(2 * a))) + noise(31) - 15;
			}
			if (v < 0)
				v = 0;
			if (v > 255)
				v = 255;
			img[y * SENSOR_COLUMNS + x] = (jbyte) (unsigned char) v;
		}
	}
}

/* 0 on success. */
JNIEXPORT jint JNICALL
Java_com_velberio_zainiq_controller_tabletfingerprint_NextSensorApi_connect(JNIEnv *env, jobject obj)
{
	connected = 1;
	return 0;
}

/* 1 while connected (the simulated finger rests on the sensor), -1 when not connected. */
JNIEXPORT jint JNICALL
Java_com_velberio_zainiq_controller_tabletfingerprint_NextSensorApi_isFingerPresent(JNIEnv *env, jobject obj)
{
	return connected ? 1 : -1;
}

/* Restarts the sequence of scans; 0 on success, -1 when not connected. */
JNIEXPORT jint JNICALL
Java_com_velberio_zainiq_controller_tabletfingerprint_NextSensorApi_reset(JNIEnv *env, jobject obj)
{
	if (!connected)
		return -1;
	scans = 0;
	return 0;
}

/* One raw frame of SENSOR_ROWS x SENSOR_COLUMNS bytes, or null when not connected. */
JNIEXPORT jbyteArray JNICALL
Java_com_velberio_zainiq_controller_tabletfingerprint_NextSensorApi_scanImage(JNIEnv *env, jobject obj)
{
	jbyteArray result;
	jbyte *img;

	if (!connected)
		return NULL;
	img = malloc(SENSOR_ROWS * SENSOR_COLUMNS);
	if (img == NULL)
		return NULL;
	draw_finger(img, scans++);
	result = (*env)->NewByteArray(env, SENSOR_ROWS * SENSOR_COLUMNS);
	if (result != NULL)
		(*env)->SetByteArrayRegion(env, result, 0, SENSOR_ROWS * SENSOR_COLUMNS, img);
	free(img);
	return result;
}

/* 0 on success. */
JNIEXPORT jint JNICALL
Java_com_velberio_zainiq_controller_tabletfingerprint_NextSensorApi_disconnect(JNIEnv *env, jobject obj)
{
	connected = 0;
	return 0;
}
