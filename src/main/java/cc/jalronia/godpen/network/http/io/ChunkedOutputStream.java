/*
 * Writes data in HTTP chunked encoding to a wrapped stream. Each write emits the whole array as
 * one chunk, and finish writes the terminating zero-size chunk, so finish must come last.
 */
package cc.jalronia.godpen.network.http.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Chunked 编码输出
 */
public class ChunkedOutputStream {
	
	private final OutputStream outputStream;
	
	public ChunkedOutputStream ( OutputStream outputStream ) {
		this.outputStream = outputStream;
	}
	
	public void write ( byte[] bytes ) throws IOException {
		// Empty input is skipped because a zero-size chunk would end the body. For example, 300
		// bytes are sent under the header 12c.
		if ( bytes == null || bytes.length == 0 ) return;

		String len = Integer.toHexString( bytes.length ) + "\r\n";

		this.outputStream.write( len.getBytes() );
		this.outputStream.write( bytes );
		this.outputStream.write( "\r\n".getBytes() );
	}

	public void finish () throws IOException {
		this.outputStream.write( "0\r\n\r\n".getBytes() );
	}
	
}
