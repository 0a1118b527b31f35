/*
 * Static settings shared across the audio code. Logger2 reads debugEnabled, and setLogFlags
 * overwrites it at runtime.
 */
package app.audio.util;

public class Config {
	public static boolean debugEnabled =true;
	public static int connectTimeout =3000;
	public static int sendTimeout =3000;
	public static int retryCount =4;
	public static int sampleBits =1;
	public static int channels;
	public static boolean autoRetry =true;
	public static int decodeCount;
	public static int decodeTotal;
	public static int sampleRate;
	public static int frameDelay =250;
	public static long waitMillis =1500L;
	public static boolean logEnabled =true;
	// 录音缓冲区大小(KB)
	public static int recordBufferKb =4;
}
