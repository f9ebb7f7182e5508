/*
 * Converts between a date and its text using the pattern in format, and hands both directions to
 * SystemUtils. The direction depends only on inputDate. When inputDate is set, it is formatted
 * into the return value named string; otherwise inputString is parsed into the return value named
 * date. Each run sets only one of the two return values. Any failure becomes a
 * ScriptExecutionException whose message names the input and the pattern.
 */
package ncsa.tools.ogrescript.tasks.date;

import java.util.Date;

import ncsa.tools.common.util.SystemUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptTask;

import org.eclipse.core.runtime.IProgressMonitor;

public class DateFormat extends OgreScriptTask {
	public static final String TAG_SELF = "date-format";

	public static final String TAG_RETURN_DATE = "date";
	public static final String TAG_RETURN_STRING = "string";

	private String format;
	private Date inputDate;
	private String inputString;

	public DateFormat() {
		// This default pattern is used unless setFormat replaces it.
		format = "yyyy/MM/dd HH:mm:ss";
		defaultReturnValueNames = new String[] { TAG_RETURN_DATE, TAG_RETURN_STRING };
	}

	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		// inputDate wins when both inputs are set, so inputString is then ignored.
		if (inputDate == null) {
			stringToDate();
		} else {
			dateToString();
		}
	}

	private void stringToDate() throws ScriptExecutionException {
		try {
			setReturnValue(TAG_RETURN_DATE, SystemUtils.getDateFromDateString(inputString, this.format));
		} catch (Throwable t) {
			throw new ScriptExecutionException("Failed to parse date string '" + inputString + "' with format '" + format + "'");
		}
	}
	
	private void dateToString() throws ScriptExecutionException {
		try {
			setReturnValue(TAG_RETURN_STRING, SystemUtils.getDateString(inputDate, this.format));
		} catch (Throwable t) {
			throw new ScriptExecutionException("Failed to parse date '" + inputDate + "' with format '" + format + "'");
		}
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Date getInputDate() {
		return inputDate;
	}

	public void setInputDate(Date inputDate) {
		this.inputDate = inputDate;
	}

	public String getInputString() {
		return inputString;
	}

	public void setInputString(String inputString) {
		this.inputString = inputString;
	}
}
