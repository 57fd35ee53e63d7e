/*
 * Caps how many bytes can be read from a wrapped stream, and reports end of stream once the limit
 * is used up. reset lets the same wrapper serve a new limit.
 */
package cc.jalronia.godpen.network.http.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * 限定长度的输入流
 */
public class LengthInputStream extends InputStream {
	
	private final InputStream inputStream;
	
	private int length;
	
	public LengthInputStream ( InputStream inputStream, int length ) {
		this.inputStream = inputStream;
		this.reset( length );
	}
	
	@Override
	public int read () throws IOException {
		// The count drops even when the wrapped read returns -1.
		if ( this.length <= 0 ) return -1;
		
		this.length--;
		
		return this.inputStream.read();
	}
	
	@Override
	public int read ( byte[] b, int off, int len ) throws IOException {
		if ( this.length == 0 ) return -1;
		
		// Requests are clipped to the remaining limit: with 10 left, asking for 100 reads at most
		// 10.
		len = this.inputStream.read( b, off, Math.min( len, this.length ) );
		
		// A -1 from the wrapped stream is passed on without changing the remaining count.
		this.length -= Math.max( 0, len );
		
		return len;
	}
	
	public int getLength () {
		return this.length;
	}
	
	public void reset ( int length ) {
		// Negative limits clamp to 0, which makes the stream empty at once.
		this.length = Math.max( 0, length );
	}
}
