/*
 * Checks what Console writes to a stream for plain text, a fixed bottom line, logs and progress
 * bars, the span arithmetic of ProgressValue, and that a remote console's text reaches a
 * ConsoleServer, which prints to standard output.
 */
package cc.jalronia.godpen.util.console;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(10)
class ConsoleTest {

	static String b(int n) {
		return "\b".repeat(n);
	}

	@Test
	void printsFixedLinesProgressAndLogsToAStream() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Console console = new Console(out);
		console.print("a");
		console.println("b");
		console.fixed("12345");
		// a shorter fixed text is padded over the old one
		console.fixed("abc");
		// a log replaces the fixed line, ends its own line, and the fixed text comes back
		console.log("L");
		// Each replacement erases the previous fixed text with one backspace per character, then
		// pads the new text to that length: after 12345, abc becomes abc plus two spaces.
		String expected = "ab\n12345" + b(5) + "abc  " + b(5) + "L    \nabc  ";
		assertEquals(expected, out.toString(StandardCharsets.UTF_8));

		out.reset();
		console.progress("p", 0.46);
		console.progress("p", 0.459);
		String bar = "p46% " + "\u2588".repeat(23) + "|".repeat(27);
		// 0.46 of a 50-cell bar is 23 filled cells; 0.459 renders the same text, so the second
		// call writes nothing, and the five backspaces erase the padded abc.
		assertEquals(b(5) + bar, out.toString(StandardCharsets.UTF_8));

		out.reset();
		console.clearFixed();
		console.clearFixed();
		console.close();
		// The first clear erases the 55-character bar, 5 label chars plus 50 cells; the second
		// clear and close add nothing.
		assertEquals(b(55) + " ".repeat(55) + b(55), out.toString(StandardCharsets.UTF_8));
	}

	@Test
	void progressValueIsTheFractionOfItsSpan() {
		ProgressValue value = new ProgressValue();
		value.setMin(100);
		value.setMax(300);
		value.setNow(100);
		value.add();
		value.add(49);
		// Now is 150 after adding 1 and 49, and (150 - 100) / (300 - 100) is 0.25.
		assertEquals(0.25, value.value());
		assertEquals(0.255, value.addAndGet(), 1e-9);
	}

	@Test
	void remoteConsoleReachesTheServerAndCloseEndsIt() throws Exception {
		int port;
		// Opening and closing a server on port 0 yields a free port for the console server.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		PrintStream systemOut = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// The server's output is captured by swapping System.out, which the finally block
		// restores.
		System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
		try {
			new ConsoleServer().launch(port);
			Console console = new Console("127.0.0.1", port);
			console.println("hello remote");
			// the server ends a client's output with a newline once the client closes
			console.close();
			while (!captured.toString(StandardCharsets.UTF_8).contains("hello remote\n\n")) Thread.sleep(10);
		} finally {
			System.setOut(systemOut);
		}
	}
}
