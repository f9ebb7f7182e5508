/*
 * Opens a stream, reader or writer and stores it in the script environment under a variable name,
 * so that later tasks can read or write through it. The source is either a bundle resource, looked
 * up by bundleId and resource through PluginResourceUtils, or a file path; resource takes
 * precedence when both are set. The type picks the kind of object: resources allow only input and
 * reader, while files also allow output and writer. When buffered is set, the object is wrapped in
 * the matching Buffered class. A failure while opening or storing becomes a
 * ScriptExecutionException that names the source and type.
 */
package ncsa.tools.ogrescript.tasks.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import ncsa.tools.common.eclipse.util.PluginResourceUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

public class WrapResource extends OgreScriptBaseTask {
	public static final String TAG_SELF = "wrap-resource";

	/**
	 * These are the four accepted type values, matched exactly and case-sensitively through
	 * equals.
	 */
	public static final String TAG_INPUT = "input";
	public static final String TAG_OUTPUT = "output";
	public static final String TAG_READER = "reader";
	public static final String TAG_WRITER = "writer";

	private String name;
	private String type;
	private String bundleId;
	private String resource;
	private String path;
	private boolean buffered;
	private boolean global;
	/**
	 * global and declare default to false and are passed unchanged to addEntry for every wrapped
	 * object.
	 */
	private boolean declare;

	public WrapResource() {
		buffered = false;
		global = false;
		declare = false;
	}

	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		// The name and type are checked before any source is opened, so a task set up wrongly
		// opens nothing.
		if (name == null) {
			throw new ScriptExecutionException("cannot wrap resource: no variable name was set");
		}
		if (type == null) {
			throw new ScriptExecutionException("cannot wrap resource: no type was set");
		}
		if (resource != null) {
			wrapResource();
		} else if (path != null) {
			wrapFile();
		} else {
			throw new ScriptExecutionException("cannot wrap resource: neither resource nor path was set");
		}
	}
	
	private void wrapResource() throws ScriptExecutionException {
		Object toWrap = null;
		if (TAG_INPUT.equals(type)) {
			try {
				InputStream stream = PluginResourceUtils.getResourceAsStream(bundleId, resource);
				if (buffered) {
					stream = new BufferedInputStream(stream);
				}
				environment.addEntry(name, stream, global, declare);
			} catch (Throwable t) {
				throw new ScriptExecutionException("cannot wrap " + resource + " as input stream", t);
			}
		} else if (TAG_READER.equals(type)) {
			try {
				InputStream stream = PluginResourceUtils.getResourceAsStream(bundleId, resource);
				// An InputStreamReader created without a charset argument decodes with the
				// platform default charset.
				Reader reader = new InputStreamReader(stream);
				if (buffered) {
					reader = new BufferedReader(reader);
				}
				environment.addEntry(name, reader, global, declare);
			} catch (Throwable t) {
				throw new ScriptExecutionException("cannot wrap " + resource + " as reader", t);
			}
		} else {
			// Output and writer types are not offered for bundle resources, so they end up in this
			// error.
			throw new ScriptExecutionException("cannot wrap " + resource + " using type: " + type);
		}
	}

	private void wrapFile() throws ScriptExecutionException {
		File f = new File(path);
		if (TAG_INPUT.equals(type)) {
			try {
				InputStream stream = new FileInputStream(f);
				if (buffered) {
					stream = new BufferedInputStream(stream);
				}
				environment.addEntry(name, stream, global, declare);
			} catch (Throwable t) {
				throw new ScriptExecutionException("cannot wrap " + path + " as input stream", t);
			}
		} else if (TAG_OUTPUT.equals(type)) {
			try {
				// A FileOutputStream opened this way replaces the existing contents of the file
				// rather than appending to it.
				OutputStream stream = new FileOutputStream(f);
				if (buffered) {
					stream = new BufferedOutputStream(stream);
				}
				environment.addEntry(name, stream, global, declare);
			} catch (Throwable t) {
				throw new ScriptExecutionException("cannot wrap " + path + " as output stream", t);
			}
		} else if (TAG_READER.equals(type)) {
			try {
				// FileReader decodes the file with the platform default charset.
				Reader reader = new FileReader(f);
				if (buffered) {
					reader = new BufferedReader(reader);
				}
				environment.addEntry(name, reader, global, declare);
			} catch (Throwable t) {
				throw new ScriptExecutionException("cannot wrap " + path + " as reader", t);
			}
		} else if (TAG_WRITER.equals(type)) {
			try {
				// FileWriter likewise truncates an existing file, and it encodes with the platform
				// default charset.
				Writer writer = new FileWriter(f);
				if (buffered) {
					writer = new BufferedWriter(writer);
				}
				environment.addEntry(name, writer, global, declare);
			} catch (Throwable t) {
				throw new ScriptExecutionException("cannot wrap " + path + " as writer", t);
			}
		} else {
			throw new ScriptExecutionException("cannot wrap " + path + "; unrecognized type: " + type);
		}
	}

	public void setBuffered(boolean buffered) {
		this.buffered = buffered;
	}

	public void setDeclare(boolean declare) {
		this.declare = declare;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}
	
	public void setResource(String resource) {
		this.resource = resource;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
}
