/*
 * Reads one line from a BufferedReader supplied by the script and returns it under the name
 * nextLine. At end of input the return value is null, whether readLine reports that by returning
 * null or by throwing EOFException. Any other IOException fails the task.
 */
package ncsa.tools.ogrescript.tasks.io;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptTask;

import org.eclipse.core.runtime.IProgressMonitor;

public class ReadNextLine extends OgreScriptTask {
	public static final String TAG_SELF = "read-next-line";
	public static final String TAG_RETURNS = "nextLine";

	private BufferedReader reader;

	public ReadNextLine() {
		reader = null;
		defaultReturnValueNames = new String[] { TAG_RETURNS };
	}

	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		// A missing reader is an error rather than an empty result.
		if (reader == null) {
			throw new ScriptExecutionException("read-next-line, input stream was null");
		}
		String nextLine = null;
		try {
			nextLine = reader.readLine();
		} catch (EOFException e) {
			nextLine = null;
		} catch (IOException e) {
			throw new ScriptExecutionException(e);
		}
		setReturnValue(TAG_RETURNS, nextLine);
	}

	public void setReader(BufferedReader reader) {
		this.reader = reader;
	}
}
