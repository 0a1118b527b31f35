/*
 * Recording operations that AudioRecorder implements and AudioUtils calls through its recorder
 * field.
 */
package app.bellezo.audio;

public interface AudioInput {
    boolean initialize();
    int getRecordingState();
    int read(short[] audioData, int offsetInShorts, int sizeInShorts);
    void startRecording();
    boolean release();
}
