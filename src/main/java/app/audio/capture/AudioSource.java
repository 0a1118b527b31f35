/*
 * Supplies 16-bit samples either from a recorder (mode 0) or from a static file stream of
 * little-endian byte pairs (mode 1), chosen by the static mode field. The recorder is fetched
 * lazily from AudioUtils and started on first read if it is stopped.
 */
package app.audio.capture;

import app.bellezo.audio.AudioInput;
import app.bellezo.audio.AudioUtils;
import app.audio.util.Logger2;
import app.audio.util.PacketCodec;

import android.media.AudioRecord;

import java.io.FileInputStream;
import java.io.IOException;

public class AudioSource {
	public static int mode=0;//0:audio,1:file
	public static String TAG ="DataInput";
	public byte[] buffer = new byte[1024*4];
	public  static FileInputStream  fileStream =null;
	public AudioInput audioRecord =null;
	public AudioSource() {
		
	}

	/**
	 * Returns the number of samples written from offset. It returns 0 when the recorder cannot be
	 * obtained or started, at end of file, when the stream is null, or for any other mode value.
	 */
	public int read(short[] buf, int offset, int length) {
		int bytesRead = 0, totalRead = 0; /* # of bytes read */
		int end = offset + length;
		if (mode == 0) {
			if (!prepareRecord())
				return 0;
			/* Read an appropriate number of samples from sound engine */
			totalRead = audioRecord.read(buf, offset, length);
		} else if (mode == 1) {
			try {
				if (fileStream != null) {
					// Two bytes per sample, capped at buf.length and at the 4096 bytes buffer
					// holds, so length above 2048 samples returns fewer samples.
					int readLength = length * 2;
					if (readLength > buf.length) {
						readLength = buf.length;
					}
					if (readLength > buffer.length) {
						readLength = buffer.length;
					}

					bytesRead = fileStream.read(buffer, 0, readLength);
					if (bytesRead != -1) {
						for (int i = 0; i < bytesRead / 2; i++) {
							// The low byte comes first: bytes 0x34 then 0x12 give 0x1234. An odd
							// trailing byte is dropped by the division.
							buf[offset] = PacketCodec.packShort(buffer[i * 2],buffer[i * 2 + 1]);
							offset++;
						}
						// end minus length is the original offset, so this counts the samples
						// written. For example, offset 10 with 100 bytes read moves offset to 60
						// and gives 50.
						totalRead = offset - (end - length);
					}
				} else {
					Logger2.debug(TAG, "fis is null!");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return totalRead; /* tell user code how many samples were read */
	}

	public void open() {
		audioRecord = AudioUtils.getRecorder();
	}

	public boolean ensureRecord() {
		if (audioRecord == null) {
			audioRecord = AudioUtils.getRecorder();
		}
		if (audioRecord == null) {
			return false;
		}
		return true;
	}

	/**
	 * Fails if no recorder can be obtained or if startRecording throws. A recorder that is already
	 * recording is left as it is.
	 */
	public final boolean prepareRecord() {
		if (audioRecord == null) {
			if (!ensureRecord()) {
				Logger2.error(TAG, "audioRecord is null!");
				return false;
			}
		}

		if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
			try {
				audioRecord.startRecording();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
