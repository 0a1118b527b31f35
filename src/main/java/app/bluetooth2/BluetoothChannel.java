/*
 * Carries CCID-style frames over a Bluetooth socket using two background threads. ReceiveThread
 * reads raw chunks from the socket into the static queue and wakes any waiter. CcidThread calls
 * readFrame repeatedly; readFrame joins those chunks into one frame and the result goes onto
 * ccidQueue. Senders call sendAndReceive or sendWithTimeout, which clear both queues, write the
 * frame in slices and poll CardProtocols.readFrame until it gives a positive length or the static
 * timeout passes. The queues and timeout are static, so every instance shares them, and close ends
 * both loops by clearing running.
 */
package app.bluetooth2;

import app.ccid.CardProtocols;
import app.ccid.CcidCodec;
import app.ccid.HexUtil;

import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

public class BluetoothChannel extends Thread {
	public boolean running = false;
	public BluetoothSocket socket;
	public InputStream inputStream;
	public OutputStream outputStream;

	/**
	 * Raw socket chunks from ReceiveThread, taken in order by fillBuffer; it is also the monitor
	 * that readFrame waits on and ReceiveThread notifies.
	 */
	public static LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
	/**
	 * Finished frames from CcidThread; only positive-length results are added.
	 */
	public static LinkedBlockingQueue<byte[]> ccidQueue = new LinkedBlockingQueue<byte[]>();
	private static final long MW_SYS_TIME_OUT_N = 3000;
	/**
	 * Milliseconds readFrame allows for collecting a full 10-byte header before it returns -3.
	 */
	private static final long MW_CHECK_TIME_N = 3000;
	public static long sleepInterval = 10;
	/**
	 * Set by waitForResponse when a send starts and by readFrame for each skipped wait frame;
	 * readFrame's body-wait loop measures its 3000 ms limit from this value.
	 */
	public long lastActivityTime;
	/**
	 * Milliseconds that waitForResponse keeps polling; sendWithTimeout changes it for all
	 * instances.
	 */
	public static long timeout = MW_SYS_TIME_OUT_N;

	/**
	 * Largest slice writeData passes to one write call; for example, 250 bytes go out as 106, 106
	 * and 38.
	 */
	private static final int PACK_SIZE = 106;

	static {
		new LinkedList<byte[]>();
	}

	/**
	 * If opening either stream fails, running stays false and neither worker thread starts.
	 */
	public BluetoothChannel(BluetoothSocket socket) {
		this.socket = socket;
		// A link starts with empty queues: the end marker that the previous link's ReceiveThread
		// leaves would otherwise be joined to this link's first reply and spoil it.
		queue.clear();
		ccidQueue.clear();
		try {
			inputStream = this.socket.getInputStream();
			outputStream = this.socket.getOutputStream();
			// running must be true before the threads start, because both loops exit as soon as it
			// is false.
			running = true;
			new CcidThread().start();
			new ReceiveThread().start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public class ReceiveThread extends Thread {
		public ReceiveThread() {
			super.setName("receiveThread");
		}

		@Override
		public void run() {
			try {
				while (isConnected(BluetoothChannel.this)) {
					byte[] data = new byte[2048];
					// Blocks on the socket; at end of stream this returns 0, so an empty chunk is
					// still queued.
					int readLen = receiveData(data);
					synchronized (getReceiveQueue()) {
						// Copies only the bytes read, so the queue never holds the unused tail of
						// the 2048-byte buffer.
						getReceiveQueue().add(BluetoothChannel.copyRange(data, 0, readLen));
						getReceiveQueue().notifyAll();
					}

					try {
						Thread.sleep(BluetoothChannel.getSleepInterval());
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.d("CommThread", "receive thread died.");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A read failure closes the channel, which also ends CcidThread's loop.
				BluetoothChannel.this.close();
			} finally {
				try {
					synchronized (getReceiveQueue()) {
						// The two-byte marker plus notifyAll wakes a readFrame blocked in wait so
						// it can see that running is false.
						getReceiveQueue().add(new byte[] { 1, 1 });
						getReceiveQueue().notifyAll();
					}

					// Drops the oldest queued chunk, which is the marker only when nothing else
					// was pending.
					if (!getReceiveQueue().isEmpty()) {
						getReceiveQueue().remove();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	public class CcidThread extends Thread {
		public CcidThread() {
			super.setName("CCIDThread");
		}

		@Override
		public void run() {
			while (BluetoothChannel.isConnected(BluetoothChannel.this)) {
				try {
					byte[] ccid_rcv = new byte[2048];
					// readFrame blocks until data is queued; a wait or stop frame comes back as
					// 10, a body frame as its payload length, and errors as negative values.
					int rcvLen = BluetoothChannel.readFrameFrom(BluetoothChannel.this, ccid_rcv);
					// Negative codes (-1 for closed or bad length, -3 for timeout) are discarded,
					// not queued.
					if (rcvLen > 0) {
						BluetoothChannel.ccidQueue.add(BluetoothChannel.copyRange(ccid_rcv, 0, rcvLen));
					}

					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
					BluetoothChannel.this.close();
				}
			}
		}
	}

	public static int readFrameFrom(BluetoothChannel channel, byte[] recv) {
		return channel.readFrame(recv);
	}

	public static LinkedBlockingQueue getReceiveQueue() {
		return queue;
	}

	public static boolean isConnected(BluetoothChannel channel) {
		return channel.running;
	}

	public static byte[] copyRange(byte[] original, int from, int to) {
		return BluetoothChannel.copyRangeChecked(original, from, to);
	}

	public static long getSleepInterval() {
		return sleepInterval;
	}

	/**
	 * 拷贝数组的指定范围，不足部分补0
	 */
	public static byte[] copyRangeChecked(byte[] original, int from, int to) {
		if (from > to) {
			throw new IllegalArgumentException();
		}

		int originalLength = original.length;
		if (from < 0 || from > originalLength) {
			throw new ArrayIndexOutOfBoundsException();
		}

		// The result length is to - from even past the end of original; copying a 4-byte array
		// from 2 to 6 gives a[2], a[3], 0, 0.
		int newLength = to - from;
		int copyLength = Math.min(newLength, originalLength - from);
		byte[] result = new byte[newLength];

		System.arraycopy(original, from, result, 0, copyLength);
		return result;
	}

	/**
	 * Returns a lone 10-byte wait or stop frame as-is; otherwise it drops the 10-byte header,
	 * moves the body to the start of recvData and returns the body length.
	 */
	public final int readFrame(byte[] recvData) {
		byte[] pSLen = new byte[1024];
		int frameDataLen;
		byte[] pRecvData = recvData;
		int recvLen;
		int recvDataLen = 0;
		synchronized (queue) {
			// Waits until at least one chunk is queued; ReceiveThread's notifyAll, including the
			// one sent with its end marker, wakes it.
			if (getReceiveQueue().size() == 0) {
				try {
					queue.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// After close, discards one pending chunk and reports -1.
		if (!running) {
			if (!getReceiveQueue().isEmpty()) {
				getReceiveQueue().remove();
			}
			return -1;
		}

		Long startTime = SystemClock.elapsedRealtime();
		do {
			if (SystemClock.elapsedRealtime() - startTime > BluetoothChannel.MW_CHECK_TIME_N) {
				return -3;
			}

			// Appends newly queued chunks after the bytes already held.
			recvLen = fillBuffer(pRecvData, recvDataLen, false);
			recvDataLen = recvLen;
			// 过滤等待帧
			while (recvDataLen >= 10 && (pRecvData[0] == (byte) 0x80) && (pRecvData[7] == (byte) 0x80)) {
				Log.d("CommThread", "处理等待帧!");
				recvDataLen -= 10;
				// Shifts the remaining bytes down so the next header starts at index 0; 25 bytes
				// that begin with one wait frame leave 15.
				System.arraycopy(pRecvData, 10, pRecvData, 0, recvDataLen);
				this.lastActivityTime = SystemClock.elapsedRealtime();
			}
		} while (recvDataLen < 10);

		if ((recvDataLen == 10) && (pRecvData[0] == (byte) 0x80) && (pRecvData[7] == (byte) 0x80)) {
			Log.d("CommThread", "comeWaitData:" + HexUtil.toHex(pRecvData, recvDataLen));
			Log.d("CommThread", "处理等待帧!");
			return recvDataLen;
		}

		if ((recvDataLen == 10) && (pRecvData[0] == (byte) 0x81)) {
			Log.d("CommThread", "comeStopData:" + HexUtil.toHex(pRecvData, recvDataLen));
			Log.d("CommThread", "处理停止帧!");
			return recvDataLen;
		}

		// parseLength gives the body length from the header; the body still due is that length
		// minus bytes already past the header, so a length of 20 with 14 bytes held leaves 16.
		frameDataLen = CcidCodec.parseLength(recvDataLen, pSLen, pRecvData);

		recvLen = recvDataLen;
		int dataRemain = frameDataLen - (recvDataLen - 10);
		Log.d("CommThread", "responseDL:" + frameDataLen + "   dataRemain:" + dataRemain + "  index:" + recvLen);

		while (dataRemain > 0) {
			synchronized (queue) {
				try {
					if (getReceiveQueue().size() == 0) {
						// Waits up to 3 s for another chunk, and skips the wait if one is already
						// queued.
						queue.wait(3000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			recvLen = fillBuffer(pRecvData, recvLen, true);

			dataRemain = frameDataLen - (recvLen - 10);
			Log.d("CommThread", "responseDL:" + frameDataLen + "   dataRemain:" + dataRemain + "  index:" + recvLen);

			// The 3000 ms limit counts from lastActivityTime, not from the start of this frame.
			if (SystemClock.elapsedRealtime() - this.lastActivityTime >= 3000L) {
				Log.d("CommThread", "接收数据3S超时");
				return -3;
			}
		}

		// More bytes than the header announced make the frame count as bad, and it is reported as
		// -1.
		if (dataRemain < 0) {
			Log.e("CommThread", "Calculate dataRemain error!");
			return -1;
		}
		Log.d("CommThread", "comeData:" + HexUtil.toHex(pRecvData, recvLen));
		recvDataLen = recvLen - 10;
		System.arraycopy(pRecvData, 10, pRecvData, 0, recvDataLen);
		Log.d("CommThread", "RecvData3: " + HexUtil.toHex(pRecvData, recvDataLen) + " Len: " + recvDataLen);
		return recvDataLen;
	}

	/**
	 * Copies queued chunks into pRecvBuf from offset recvLen and returns the new total; it stops
	 * at the first chunk that would overflow the buffer and leaves that chunk queued.
	 */
	public int fillBuffer(byte[] pRecvBuf, int recvLen, boolean wait) {
		byte[] recvData = null;
		synchronized (queue) {
			while (getReceiveQueue().size() > 0) {
				recvData = queue.peek();

				if (recvData == null || recvData.length + recvLen > pRecvBuf.length)
					break;

				System.arraycopy(recvData, 0, pRecvBuf, recvLen, recvData.length);
				recvLen += recvData.length;
				getReceiveQueue().remove();
			}
		}
		return recvLen;
	}

	/**
	 * synchronized allows only one exchange per instance at a time; clearing both queues first
	 * stops leftovers from an earlier exchange being taken as this reply.
	 */
	public synchronized int sendAndReceive(byte[] frameData, int size, byte[] recv) {
		int recvLen = 0;
		getReceiveQueue().clear();
		ccidQueue.clear();

		Log.d("CommThread", "sendData:" + HexUtil.toHex(frameData, size));
		writeData(frameData, 0, size);
		recvLen = waitForResponse(recv);
		return recvLen;
	}

	public synchronized int sendWithTimeout(byte[] frameData, int sendLen, byte[] recvData, long socketTimeout) {
		int recvLen = 0;
		// Sets the shared static timeout, so the value also applies to later sendAndReceive calls
		// on any channel.
		BluetoothChannel.timeout = socketTimeout;
		recvLen = sendAndReceive(frameData, sendLen, recvData);
		return recvLen;
	}

	public final int waitForResponse(byte[] recvData) {
		// CcidThread's readFrame on this instance also refreshes lastActivityTime for each wait
		// frame, which extends this deadline.
		lastActivityTime = SystemClock.elapsedRealtime();
		do {
			if (SystemClock.elapsedRealtime() - this.lastActivityTime > timeout)
				return -3;
			int dataLen = CardProtocols.readFrame(recvData);
			if (dataLen > 0) {
				return dataLen;
			}
		} while (true);
	}

	@Override
	public void run() {
		// 收发由 ReceiveThread 与 CcidThread 完成
	}

	public int receiveData(byte[] data) throws IOException {
		int readLen = 0;
		readLen = inputStream.read(data);
		if (readLen > 0) {
			Log.d("CommThread", "receive:" + HexUtil.toHex(data, readLen));
			return readLen;
		}
		return 0;
	}

	public int writeData(byte[] data, int offset, int size) {
		try {
			while (size >= PACK_SIZE) {
				outputStream.write(data, offset, PACK_SIZE);
				outputStream.flush();
				offset += PACK_SIZE;
				size -= PACK_SIZE;
			}

			if (size > 0) {
				outputStream.write(data, offset, size);
				outputStream.flush();
			}

			Log.d("CommThread", "data send over");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void close() {
		// A second call returns at once because running is already false; clearing running before
		// closing the socket stops both loops, and closing makes a blocked read fail.
		if (!this.running) {
			return;
		} else {
			this.running = false;
			if (this.socket == null) {
				return;
			} else {
				try {
					if (this.socket != null) {
						socket.close();
						this.socket = null;
					}
					Log.d("CommThread", "bluetooth socket closed!");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void finalize() throws Throwable {
		try {
			close();
		} finally {
			super.finalize();
		}
	}
}
