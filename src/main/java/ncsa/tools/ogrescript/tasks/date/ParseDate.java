/*
 * Splits a date into seven text fields and stores them as a String array under the variable name
 * in the script environment. The date comes from setDate, or from parsing formatted with format; a
 * parsed date overwrites the date field. Fields are read from a Calendar set to GMT when gmt is
 * set, and to the default time zone otherwise, so the same instant can give a different hour or
 * day.
 */
package ncsa.tools.ogrescript.tasks.date;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import ncsa.tools.common.util.StringUtils;
import ncsa.tools.common.util.SystemUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

public class ParseDate extends OgreScriptBaseTask {
	public static final String TAG_SELF = "parse-date";

	private String name;
	private Date date;
	private String format;
	private String formatted;
	private boolean declare;
	private boolean global;
	private boolean gmt;
	
	public ParseDate() {
		format = "yyyy/MM/dd HH:mm:ss";
		// declare defaults to true and global to false; both are passed as they are to addEntry.
		declare = true;
		global = false;
		gmt = false;
	}
	
	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		if (formatted != null) {
			date = SystemUtils.getDateFromDateString(formatted, format);
		}
		if (date == null) {
			throw new ScriptExecutionException("no date set");
		}
		Calendar calendar = Calendar.getInstance();
		if (gmt) {
			calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		} else {
			calendar.setTimeZone(TimeZone.getDefault());
		}
		calendar.setTime(date);
		
		// pass back a string array of date fields
		// in this format: YYYY-MM-DD-HH:mm:ss:ms
		String year = ""+calendar.get(Calendar.YEAR);
		// Calendar months start at 0, hence the +1: March gives MONTH 2, which becomes the field
		// "03" with width 2.
		String month = StringUtils.addLeadingZeros(1+calendar.get(Calendar.MONTH), 2);
		String day = StringUtils.addLeadingZeros(calendar.get(Calendar.DATE), 2);
		// HOUR_OF_DAY uses the 24-hour clock, so 3 p.m. is stored as "15".
		String hour = StringUtils.addLeadingZeros(calendar.get(Calendar.HOUR_OF_DAY), 2);
		String minute = StringUtils.addLeadingZeros(calendar.get(Calendar.MINUTE), 2);
		String second = StringUtils.addLeadingZeros(calendar.get(Calendar.SECOND), 2);
		String ms = StringUtils.addLeadingZeros(calendar.get(Calendar.MILLISECOND), 3);
		// The array holds year, month, day, hour, minute, second and milliseconds in that order,
		// with milliseconds given a width of 3.
		String[] fields = new String[] {year, month, day, hour, minute, second, ms}; 
		
		try {
			// Any failure from addEntry, such as a problem with the name, is wrapped so that the
			// task reports a ScriptExecutionException.
			environment.addEntry(name, fields, global, declare);
		} catch (Throwable t) {
			throw new ScriptExecutionException(t);
		}
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	public void setDeclare(boolean declare) {
		this.declare = declare;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public void setGmt(boolean gmt) {
		this.gmt = gmt;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}

	public void setFormatted(String formatted) {
		this.formatted = formatted;
	}
}
