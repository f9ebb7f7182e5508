/*
 * Reads one chunk of up to numBytes bytes (1024 by default) from an InputStream in a single read
 * call, and returns it under the name bytes, either as a String or as a byte array. One read call
 * can deliver fewer bytes than requested, and the result holds only what that call produced. End
 * of stream, or a read of zero bytes, yields a null return value.
 */
package ncsa.tools.ogrescript.tasks.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptTask;

import org.eclipse.core.runtime.IProgressMonitor;

public class ReadFromStream extends OgreScriptTask {
	public static final String TAG_SELF = "read-from-stream";
	public static final String TAG_RETURNS = "bytes";

	public static final int DEFAULT_BYTES = 1024;

	private InputStream stream;
	private boolean mark;
	private boolean reset;
	private int numBytes;
	private boolean returnString;

	public ReadFromStream() {
		mark = false;
		reset = false;
		returnString = true;
		numBytes = DEFAULT_BYTES;
		defaultReturnValueNames = new String[] { TAG_RETURNS };
	}

	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		if (stream == null) {
			throw new ScriptExecutionException("read-from-stream, input stream was null");
		}
		byte[] buffer = new byte[numBytes];
		int numRead = -1;
		try {
			numRead = stream.read(buffer);
			// The mark is set after the read, at the position that follows the bytes just read.
			// reset is tried only when this marking branch is not taken.
			if (stream.markSupported() && mark && buffer.length >= 0) {
				stream.mark(buffer.length);
			} else if (reset) {
				stream.reset();
			}

		} catch (IOException e) {
			throw new ScriptExecutionException("problem reading from stream", e);
		}
		if (numRead <= 0) {
			setReturnValue(TAG_RETURNS, null);
			return;
		}
		// The string is decoded with the platform default charset. The byte[] return is the bytes
		// read, taken from buffer.
		if (returnString) {
			setReturnValue(TAG_RETURNS, new String(buffer, 0, numRead));
		} else {
			// Arrays.copyOf trims the buffer: with numBytes 1024 and 10 bytes read, the result
			// holds 10 bytes.
			setReturnValue(TAG_RETURNS, Arrays.copyOf(buffer, numRead));
		}
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public void setReset(boolean reset) {
		this.reset = reset;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	public void setNumBytes(int numBytes) {
		this.numBytes = numBytes;
	}

	public void setReturnString(boolean returnString) {
		this.returnString = returnString;
	}
}
