/*
 * Plain mutable holder for speech-detection state, with no behaviour; every field starts at false
 * or zero.
 */
package app.audio.util;

public class SpeechState {
	public boolean active;
	public boolean speaking;
	public int startIndex;
	public int endIndex;
	public int frameCount;
	public int sampleCount;
	public short lastSample;
	public int state;
}
