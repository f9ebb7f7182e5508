/*
 * Closes an object given to the script if it is an InputStream, Reader, OutputStream or Writer.
 * The two output kinds are flushed first when flush is set, which is the default. An object of any
 * other type, including null, is ignored unless failOnError is set, in which case it raises a
 * ScriptExecutionException. An IOException from flush or close is likewise dropped unless
 * failOnError is set.
 */
package ncsa.tools.ogrescript.tasks.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

public class Close extends OgreScriptBaseTask {
	private Object toClose;
	private boolean failOnError;
	/**
	 * This applies only to OutputStream and Writer; input streams and readers are closed without
	 * any flush.
	 */
	private boolean flush;
	
	public Close() {
		this.failOnError = false;
		this.flush = true;
	}
	
	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		try {
			if (toClose instanceof InputStream) {
				((InputStream)toClose).close();
			} else if (toClose instanceof Reader) {
				((Reader)toClose).close();
			} else if (toClose instanceof OutputStream) {
				OutputStream toFlush = (OutputStream)toClose;
				try {
					if (flush) {
						toFlush.flush();
					}
				} finally {
					toFlush.close();
				}
			} else if (toClose instanceof Writer) {
				Writer toFlush = (Writer)toClose;
				try {
					if (flush) {
						toFlush.flush();
					}
				} finally {
					toFlush.close();
				}
			} else if (failOnError) { 
				throw new ScriptExecutionException(toClose + " not closeable");
			}
		} catch (IOException e) {
			// If flush throws, close has still run.
			if (failOnError) {
				throw new ScriptExecutionException(e);
			}
		}
	}

	public void setToClose(Object toClose) {
		this.toClose = toClose;
	}
	
	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}
	
	public void setFlush(boolean flush) {
		this.flush = flush;
	}
}
