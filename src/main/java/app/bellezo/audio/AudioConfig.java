/*
 * Mutable holder of playback and recording parameters: mono 16-bit PCM on the music stream in
 * streaming mode, recorded from the microphone. The constructor gives both directions the same
 * sample rate. The buffer sizes start at 0 until AudioUtils.createTrack and createRecord fill them
 * in.
 */
package app.bellezo.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class AudioConfig {
    public int streamType = AudioManager.STREAM_MUSIC;
    public int sampleRate = 44100;
    public int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    public int encoding = AudioFormat.ENCODING_PCM_16BIT;
    public int mode =  AudioTrack.MODE_STREAM;
    public int bufferSize = 0;
    public int recordSampleRate = 44100;
    public int recordChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    public int recordEncoding = AudioFormat.ENCODING_PCM_16BIT;
    public int audioSource =  MediaRecorder.AudioSource.MIC;
    public int recordBufferSize = 0;
    public AudioConfig(int samplerates){
        sampleRate = samplerates;
        recordSampleRate = sampleRate;
    }
}
