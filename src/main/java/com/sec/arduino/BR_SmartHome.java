/*
 * Keeps one shared Bluetooth link in the static mConnectedThread. Its write sends a single number
 * over the socket's output stream and only logs a failure instead of rethrowing it.
 */
package com.sec.arduino;

import android.bluetooth.BluetoothSocket;

import com.sec.includes.STD;

import java.io.IOException;
import java.io.OutputStream;

// Умный дом: соединение Bluetooth с Arduino
public class BR_SmartHome {

	public static ConnectedThread mConnectedThread;

	public static class ConnectedThread extends Thread {
		private final OutputStream mmOutStream;

		public ConnectedThread(BluetoothSocket socket) throws IOException {
			mmOutStream = socket.getOutputStream();
		}

		// отправить число
		public void write(int number) {
			try {
				// OutputStream.write(int) sends only the low 8 bits, so 300 goes out as 44.
				mmOutStream.write(number);
			} catch (IOException e) {
				STD.log("BR_SmartHome.java", "Write error: " + e);
			}
		}
	}
}
