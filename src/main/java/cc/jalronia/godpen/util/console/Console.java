/*
 * Sends text either as UTF-8 bytes to a raw OutputStream, which may be a socket to a remote
 * console, or to a PrintStream, depending on the constructor. On top of that it keeps one fixed
 * line that is redrawn in place by printing backspaces over its old text. log writes a message
 * through that line and restores it, and progress renders a 50-cell bar into it.
 */
package cc.jalronia.godpen.util.console;

import cc.jalronia.godpen.util.N;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * 命令行工具，可以将所有print写入给定的流中
 */
public class Console {
	
	/**
	 * Guards fixedContent and progress; it is reentrant, so log and clearFixed can call fixed
	 * while holding it.
	 */
	private final Object lock = new Object();
	private PrintStream print;
	private OutputStream out;
	private Progress progress;
	private String fixedContent;

	/**
	 * 默认控制台为java默认输出流
	 */
	public Console() {
		this(System.out);
	}

	/**
	 * 从指定的 ip 和端口创建并连接远程控制台
	 *
	 * @param ip IP 地址
	 * @param port 端口
	 */
	public Console(String ip, int port) {
		// If the connection fails, both out and print stay null and every later print is silently
		// dropped.
		try {
			// 连接需保持打开，输出才能送达远程控制台
			Socket socket = new Socket(ip, port);
			this.out = socket.getOutputStream();
		} catch (IOException ignored) {
		}
	}

	/**
	 * 使用给定的 OutputStream 创建控制台
	 *
	 * @param out 输出流
	 */
	public Console(OutputStream out) {
		this.out = out;
	}

	/**
	 * 使用给定的 PrintStream 创建控制台
	 *
	 * @param out 输出流
	 */
	public Console(PrintStream out) {
		this.print = out;
	}

	public void print(byte c) {
		print(String.valueOf(c));
	}

	public void print(char c) {
		print(String.valueOf(c));
	}

	public void print(String s) {
		// Each constructor sets only one of out and print, so normally only one branch writes.
		if(this.out != null)
			try {
				synchronized(this) {
					this.out.write(s.getBytes(StandardCharsets.UTF_8));
				}
			} catch(IOException ignored) {
			}
		if(this.print != null)
			print.print(s);
	}

	public void println(String s) {
		if(this.out != null)
			try {
				synchronized(this) {
					this.out.write((s + "\n").getBytes(StandardCharsets.UTF_8));
				}
			} catch(IOException ignored) {
			}
		if(this.print != null)
			print.println(s);
	}

	public void println() {
		if(this.out != null)
			try {
				synchronized(this) {
					this.out.write("\n".getBytes(StandardCharsets.UTF_8));
				}
			} catch(IOException ignored) {
			}
		if(this.print != null)
			print.println();
	}

	/**
	 * 打印固定内容，会覆盖已经输出的固定内容
	 *
	 * @param string 内容
	 */
	public void fixed(String string) {
		if(string == null)
			return;

		synchronized(lock) {
			int padding = 0;
			// Trailing spaces cover leftovers of a longer previous line: old text of 10 characters
			// and new text of 6 gives padding 4, and the padded text is stored so the next
			// backspace count spans it all.
			if(this.fixedContent != null) {
				padding = fixedContent.length() - string.length();
				printBackspace();
			}
			string = string + N.pow(" ", padding);
			this.print(string);
			this.fixedContent = string;
		}
	}

	/**
	 * 输出日志，暂时停止输出固定内容，写入日志后再输出
	 *
	 * @param string 日志内容
	 */
	public void log(String string) {
		synchronized(lock) {
			String savedFixed = this.fixedContent;
			// Overwrites the current fixed line with the log text, and the newline leaves it on
			// screen.
			this.fixed(string);
			println();
			// With fixedContent null, the restore below prints after the log line instead of
			// backspacing over it.
			this.fixedContent = null;
			if(savedFixed != null)
				this.fixed(savedFixed);
		}
	}

	public void progress(String name, double progress) {
		this.progress(name, progress, null);
	}

	public void progress(String name, double progress, String postfix) {
		this.progress(new Progress(name, progress, postfix));
	}

	public void progress(Progress progress) {
		if(progress == null)
			return;

		synchronized(lock) {
			// Equality uses the rounded percent, name and postfix, so updates within the same
			// percent skip the redraw.
			if(this.progress != null && this.progress.equals(progress))
				return;
			this.progress = progress;
		}

		StringBuilder string = new StringBuilder();
		if(progress.name != null)
			string.append(progress.name);
		string.append(progress.index).append("% ");
		// Each cell is 2 percent: index 37 gives 18 full cells and 32 blanks.
		int block = progress.index >> 1;
		char PROGRESS_FULL = '\u2588';
		char PROGRESS_BLANK = '|';

		for(int i = 0; i < 50; i++) {
			string.append(i < block ? PROGRESS_FULL : PROGRESS_BLANK);
		}
		if(progress.postfix != null)
			string.append(' ').append(progress.postfix);
		this.fixed(string.toString());
	}

	/**
	 * 清除固定输出内容
	 */
	public void clearFixed() {
		synchronized(lock) {
			if(this.fixedContent == null) return;

			// Blanks of the same length erase the text, then backspaces return the cursor to the
			// line start; clearing progress lets an identical progress draw again.
			this.fixed(N.pow(" ", this.fixedContent.length()));
			this.printBackspace();
			this.fixedContent = null;
			this.progress = null;
		}
	}

	public void printBackspace() {
		this.print(N.pow("\b", this.fixedContent.length()));
	}

	public void clear() {
		// Only acts for the default System.out console; it runs cls through cmd and waits,
		// ignoring any failure.
		if (print != System.out) return;

		try {
			new ProcessBuilder("cmd", "/c", "cls")
				.inheritIO()
				.start()
				.waitFor();
		} catch (Exception ignored) {
		}
	}

	public void close() {
		this.clearFixed();
		if(this.print != null && this.print != System.out)
			this.print.close();
		// For a remote console this closes the socket, so the server sees the end.
		if(this.out != null)
			try {
				this.out.close();
			} catch(IOException ignored) {
			}
	}

	public static class Progress {
		public final String name;
		public final int index;
		public final String postfix;

		public Progress() {
			this(null, 0.0, null);
		}

		public Progress(String name, double progress) {
			this(name, progress, null);
		}

		public Progress(String name, double progress, String postfix) {
			this.name = name;
			// Turns a fraction into a rounded percent, 0.456 giving 46; with no clamping, 1.5
			// gives 150 and all 50 cells full.
			this.index = (int) Math.round(progress * 100);
			this.postfix = postfix;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			Progress progress = (Progress) o;
			return index == progress.index && Objects.equals(postfix, progress.postfix)
				   && Objects.equals(name, progress.name);
		}

		@Override
		public int hashCode() {
			return Objects.hash(name, index, postfix);
		}
	}
}
