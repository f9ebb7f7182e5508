/*
 * Shifts a date by a signed amount of one calendar unit and returns the result under the name
 * date. wrappedExecute first resolves the date. It then maps the field name to a Calendar constant
 * and the add/subtract pair to one amount, and applies it with Calendar.add in the default time
 * zone. A missing date, or a missing or unrecognised field, stops the run with a
 * ScriptExecutionException.
 */
package ncsa.tools.ogrescript.tasks.date;

import java.util.Calendar;
import java.util.Date;

import ncsa.tools.common.util.SystemUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptTask;

import org.eclipse.core.runtime.IProgressMonitor;

public class DateMath extends OgreScriptTask {
	public static final String TAG_SELF = "date-math";

	public static final String TAG_RETURNS = "date";

	private int add;
	private int subtract;

	private Date date;
	private String field;
	private String inputString;
	private String dateFormat;

	public DateMath() {
		add = 0;
		subtract = 0;
		dateFormat = "yyyy/MM/dd HH:mm:ss";
		defaultReturnValueNames = new String[] { TAG_RETURNS };
	}

	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		createDate();
		if (date == null) {
			throw new ScriptExecutionException("Must set date or inputString and dateFormat");
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int field = createIntField();
		if (field == -1) {
			throw new ScriptExecutionException("Must set field");
		}
		// Calendar.add carries into larger units, so adding 2 hours to 23:00 gives 01:00 on the
		// next day.
		c.add(field, createValue());

		setReturnValue(TAG_RETURNS, c.getTime());
	}

	/**
	 * A date set directly takes precedence, and inputString is parsed only when there is none. The
	 * parsed value is stored in the date field, so it stays in place for later runs.
	 */
	private void createDate() {
		if (date != null) {
			return;
		}
		if (inputString == null || dateFormat == null) {
			return;
		}
		date = SystemUtils.getDateFromDateString(inputString, dateFormat);
	}

	/**
	 * Only the exact lower-case names year, month, day, hour, minute and second are recognised.
	 * Any other text returns -1, the same as a null field.
	 */
	private int createIntField() {
		if (field == null) {
			return -1;
		}
		if (field.equals("year")) {
			return Calendar.YEAR;
		}
		if (field.equals("month")) {
			return Calendar.MONTH;
		}
		if (field.equals("day")) {
			return Calendar.DATE;
		}
		if (field.equals("hour")) {
			return Calendar.HOUR;
		}
		if (field.equals("minute")) {
			return Calendar.MINUTE;
		}
		if (field.equals("second")) {
			return Calendar.SECOND;
		}
		return -1;
	}

	/**
	 * add wins over subtract. With add 5 and subtract 2 the result is +5; with add 0 and subtract
	 * 3 it is -3; with both zero it is 0, which leaves the date unchanged.
	 */
	private int createValue() {
		if (add != 0) {
			return add;
		}
		if (subtract != 0) {
			return -1 * subtract;
		}
		return 0;
	}

	public int getAdd() {
		return add;
	}

	public void setAdd(int add) {
		this.add = add;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getInputString() {
		return inputString;
	}

	public void setInputString(String inputString) {
		this.inputString = inputString;
	}

	public int getSubtract() {
		return subtract;
	}

	public void setSubtract(int subtract) {
		this.subtract = subtract;
	}
}
