/*
 * Decodes an HTTP chunked body from a wrapped stream and exposes only the chunk data bytes. Both
 * read methods call nextLength whenever the current chunk is used up. The body ends once a
 * non-positive size or end of stream sets length to -1.
 */
package cc.jalronia.godpen.network.http.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Chunked 编码输入流
 */
public class ChunkedInputStream extends InputStream {
	
	private final InputStream inputStream;
	
	/**
	 * length is the number of bytes left in the current chunk; it is 0 when a header is due and -1
	 * once the body has ended. count is the number of headers read so far.
	 */
	private int count, length;
	
	public ChunkedInputStream ( InputStream inputStream ) {
		this.inputStream = inputStream;
	}
	
	@Override
	public int read () throws IOException {
		if ( this.length <= -1 ) return -1;
		if ( this.length == 0 && this.nextLength() == -1 ) return -1;
		
		this.length--;
		
		return this.inputStream.read();
	}
	
	@Override
	public int read ( byte[] b, int off, int len ) throws IOException {
		if ( this.length <= -1 ) return -1;
		
		int readLen = 0;
		
		while ( len != 0 ) {
			// The loop keeps crossing chunk boundaries until len is filled or the body ends, so
			// one call can return data from several chunks.
			if ( this.length == 0 && this.nextLength() == -1 ) break;
			
			int l = this.inputStream.read( b, off, Math.min( len, this.length ) );
			// If the stream ends inside a chunk, this is an error and not a short read.
			if ( l == -1 ) throw new IOException( "区块读取中断" );
			
			len -= l;
			this.length -= l;
			readLen += l;
			off += l;
		}
		
		// Zero bytes collected is reported as end of stream.
		return readLen == 0 ? -1 : readLen;
	}
	
	private int nextLength () throws IOException {
		// From the second header on, the CRLF that closes the previous chunk's data must be
		// consumed before the size line.
		if ( this.count++ > 0 ) {
			if ( this.readLine() == null ) {
				throw new IOException( "区块数据缺少结尾" );
			}
		}
		
		this.length = this.readLength();
		
		// A zero-size chunk also consumes the line after it. Any non-positive size ends the stream
		// for good.
		if ( this.length <= 0 ) {
			if ( this.length == 0 ) {
				if ( this.readLine() == null ) {
					throw new IOException( "区块数据缺少结尾" );
				}
			}
			this.length = -1;
			return -1;
		} else {
			return this.length;
		}
	}
	
	private int readLength () throws IOException {
		String string = this.readLine();
		if ( string == null ) return -1;
		
		try {
			// Sizes are hexadecimal, so "1a" gives 26 bytes.
			return Integer.parseInt( string.trim(), 16 );
		} catch ( NumberFormatException e ) {
			throw new IOException( "Chunked区块长度读取异常 " + string );
		}
	}
	
	/**
	 * Carriage returns are dropped wherever they appear. End of stream returns null even after
	 * partial text.
	 */
	private String readLine () throws IOException {
		StringBuilder string = new StringBuilder();
		
		while ( true ) {
			int c = this.inputStream.read();
			
			if ( c == -1 ) return null;
			if ( c == '\n' ) return string.toString();
			if ( c == '\r' ) continue;
			
			string.append( (char) c );
		}
	}
}
