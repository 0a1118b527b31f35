package bluetooth.link;

import app.ccid.CardProtocols;
import app.bluetooth2.BluetoothChannel;
import app.bluetooth2.ConnectCallable;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BluetoothConnector {

	public static ExecutorService executor = Executors.newFixedThreadPool(1);

	public static BluetoothChannel channel;

	/**
	 * When cancel is true, sendData and sendLen are ignored and the fixed CardProtocols.frameHeader
	 * is sent instead. The return value is the received length, or a negative code from the
	 * channel.
	 */
	public static int transmit(byte[] sendData, int sendLen, byte[] recv, long timeout, boolean cancel) {
		byte[] frameData;
		if (cancel) {
			frameData = CardProtocols.frameHeader;
		} else {
			frameData = CardProtocols.buildFrame(sendData, sendLen);
		}
		return channel.sendWithTimeout(frameData, frameData.length, recv, timeout);
	}

	/**
	 * Closes the current link and forgets it, so a new connect starts from no channel.
	 */
	public static void reset() {
		disconnect();
		channel = null;
	}

	public static void resetTimeout() {
		BluetoothChannel.timeout = 0L;
	}

	public static boolean connect(BluetoothDevice device, int way) {
		System.out.println("连接方式way:" + way);
		boolean bSucc = false;
		// A shut-down executor rejects new tasks, so it is recreated here. The single thread means
		// connection attempts run one at a time.
		if (executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(1);
		}
		try {
			Future<BluetoothSocket> future = executor.submit(new ConnectCallable(device, way));
			// This blocks the caller until ConnectCallable finishes. The channel is replaced only
			// when a socket comes back, so a failed attempt keeps the previous channel.
			BluetoothSocket socket = future.get();
			if (socket != null) {
				channel = new BluetoothChannel(socket);
				bSucc = true;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return bSucc;
	}

	public synchronized static boolean disconnect() {
		boolean bSucc = false;
		if (channel != null) {
			channel.close();
			bSucc = true;
		}
		return bSucc;
	}
}
