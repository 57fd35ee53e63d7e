/*
 * Listens on a port and copies every byte any client sends into one shared buffer, which
 * printThread drains to System.out as UTF-8 text. The server call gets a callback that runs launch
 * again on the same port.
 */
package cc.jalronia.godpen.util.console;

import cc.jalronia.godpen.network.SocketUtil;
import cc.jalronia.godpen.thread.WaitThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 接收 Console 的数据，并输出到本地的 System.out 中
 *
 * @see Console
 */
public class ConsoleServer {
	private final ByteArrayOutputStream byteArray = new ByteArrayOutputStream();


	public void launch(int port) {
		try {
			SocketUtil.server(port, client -> {
				try {
					link(client);
				} catch (IOException ignored) {
				}
			}, () -> launch(port));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void link(Socket socket) throws IOException {
		InputStream inputStream = socket.getInputStream();
		try {
			int b;
			// Bytes are appended one at a time under the buffer lock, and printThread is asked to
			// run after each.
			while ((b = inputStream.read()) != -1) {
				synchronized(byteArray) {
					byteArray.write(b);
				}
				printThread.execute();
			}
		} catch (IOException ignored) {
		}
		// A trailing newline after the stream ends or fails puts the next client's output on a new
		// line.
		synchronized(byteArray) {
			byteArray.write("\n".getBytes(StandardCharsets.UTF_8));
		}
		printThread.execute();

		socket.close();
	}

	private final WaitThread printThread = new WaitThread(5) {
		@Override
		public void run() {
			// Reading and resetting under one lock keeps bytes appended meanwhile from being lost.
			synchronized(byteArray) {
				String s = byteArray.toString(StandardCharsets.UTF_8);
				System.out.print(s);
				byteArray.reset();
			}
		}
	};
}
