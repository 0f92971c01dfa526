package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the stand-in for the app's backend server (see StandInServer). Filters records by
 * criteria and search text and orders them for sorting and grouping.
 *
 * A criterion is a field, an operator code and its values, as the app sends them
 * ("field", "field_op"). The operator codes are the ones the app's own offline search uses:
 * 18 is, 19 is not, 20 to 23 less, greater, less-or-equal, greater-or-equal, 24 starts with,
 * 25 ends with, 26 and 28 contain, 27 does not contain, 29 is empty, 30 is not empty,
 * 49 checked, 50 unchecked, 58 between ("start;end"), and the relative dates: 31 yesterday,
 * 32 today, 33 tomorrow, 34 to 38 the last 7, 30, 60, 90, 120 days, 64 the last n days,
 * 39 to 43 the next 7, 30, 60, 90, 120 days, 65 the next n days, 44 to 46 last, this and next
 * month, 47 last and this month, 48 this and next month, 51 to 53 last, this and next year,
 * 59 to 61 this, last and next week.
 */
final class Query {

	static final class Criterion {
		final String field;
		final int operator;
		final List<String> values;

		Criterion(String field, int operator, List<String> values) {
			this.field = field;
			this.operator = operator;
			this.values = values;
		}
	}

	static final class Order {
		final String field;
		final boolean ascending;

		Order(String field, boolean ascending) {
			this.field = field;
			this.ascending = ascending;
		}
	}

	private final Map<String, Map<String, Object>> fieldsByName;
	private final String dateFormat;
	private final TimeZone timeZone;

	Query(Map<String, Map<String, Object>> fieldsByName, String dateFormat, String timeZone) {
		this.fieldsByName = fieldsByName;
		this.dateFormat = dateFormat;
		this.timeZone = timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
	}

	private String typeOf(String field) {
		Map<String, Object> def = fieldsByName.get(field);
		return def == null ? "SINGLE_LINE" : Json.str(def, "type", "SINGLE_LINE");
	}

	static boolean isNumberType(String type) {
		return "NUMBER".equals(type) || "DECIMAL".equals(type) || "CURRENCY".equals(type)
				|| "PERCENTAGE".equals(type) || "AUTO_NUMBER".equals(type) || "FORMULA".equals(type);
	}

	static boolean isDateType(String type) {
		return "DATE".equals(type) || "DATE_TIME".equals(type);
	}

	// ---- values ----

	/** The text of a stored value: lists are joined, composite values give their parts. */
	@SuppressWarnings("unchecked")
	static String text(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder();
			for (Object item : (List<Object>) value) {
				String part = text(item);
				if (part.length() > 0) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append(part);
				}
			}
			return sb.toString();
		}
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
				if (entry.getKey().equals("ID")) {
					// a subform row's id is not part of its text
					continue;
				}
				String s = text(entry.getValue());
				if (s.length() > 0) {
					if (sb.length() > 0) {
						sb.append(' ');
					}
					sb.append(s);
				}
			}
			return sb.toString();
		}
		if (value instanceof Double) {
			double d = (Double) value;
			if (d == Math.rint(d)) {
				return Long.toString((long) d);
			}
		}
		return value.toString();
	}

	@SuppressWarnings("unchecked")
	private static List<String> items(Object value) {
		List<String> list = new ArrayList<String>();
		if (value instanceof List) {
			for (Object item : (List<Object>) value) {
				list.add(text(item));
			}
		} else {
			list.add(text(value));
		}
		return list;
	}

	static Double number(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Double.valueOf(text.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	SimpleDateFormat format(String type) {
		SimpleDateFormat format = new SimpleDateFormat("DATE_TIME".equals(type) ? dateFormat + " HH:mm:ss" : dateFormat, Locale.ENGLISH);
		format.setTimeZone(timeZone);
		format.setLenient(false);
		return format;
	}

	/** Reads a date in the app's date format; a date-time value also reads without its time. */
	Date date(String text, String type) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return format(type).parse(text.trim());
		} catch (ParseException e) {
			try {
				return format("DATE").parse(text.trim());
			} catch (ParseException e2) {
				return null;
			}
		}
	}

	// ---- matching ----

	boolean matchesAll(Map<String, Object> record, List<Criterion> criteria) {
		for (Criterion criterion : criteria) {
			if (!matches(record, criterion)) {
				return false;
			}
		}
		return true;
	}

	boolean matchesSearch(Map<String, Object> record, List<String> columns, String search) {
		if (search == null || search.trim().isEmpty()) {
			return true;
		}
		String needle = search.trim().toLowerCase(Locale.ENGLISH);
		for (String column : columns) {
			if (text(record.get(column)).toLowerCase(Locale.ENGLISH).contains(needle)) {
				return true;
			}
		}
		return false;
	}

	boolean matches(Map<String, Object> record, Criterion criterion) {
		String type = typeOf(criterion.field);
		Object stored = record.get(criterion.field);
		String storedText = text(stored);
		List<String> storedItems = items(stored);
		List<String> values = criterion.values;
		String first = values.isEmpty() ? "" : values.get(0);
		int op = criterion.operator;
		switch (op) {
		case 18:
			for (String value : values) {
				if (equal(storedItems, value, type)) {
					return true;
				}
			}
			return values.isEmpty() && storedText.isEmpty();
		case 19:
			for (String value : values) {
				if (equal(storedItems, value, type)) {
					return false;
				}
			}
			return true;
		case 20: case 21: case 22: case 23: {
			int cmp = compareTexts(storedText, first, type);
			if (storedText.isEmpty() || cmp == Integer.MIN_VALUE) {
				return false;
			}
			return op == 20 ? cmp < 0 : op == 21 ? cmp > 0 : op == 22 ? cmp <= 0 : cmp >= 0;
		}
		case 24: case 25: case 26: case 28:
			// any of the values
			for (String value : values.isEmpty() ? Arrays.asList("") : values) {
				String s = lower(storedText);
				String v = lower(value);
				if (op == 24 ? s.startsWith(v) : op == 25 ? s.endsWith(v) : s.contains(v)) {
					return true;
				}
			}
			return false;
		case 27:
			for (String value : values) {
				if (lower(storedText).contains(lower(value))) {
					return false;
				}
			}
			return true;
		case 29:
			return storedText.trim().isEmpty();
		case 30:
			return !storedText.trim().isEmpty();
		case 49:
			return "true".equalsIgnoreCase(storedText);
		case 50:
			return !"true".equalsIgnoreCase(storedText);
		case 58: {
			String[] bounds = first.split(";", -1);
			if (bounds.length < 2 || storedText.isEmpty()) {
				return false;
			}
			int low = compareTexts(storedText, bounds[0], type);
			int high = compareTexts(storedText, bounds[1], type);
			return low != Integer.MIN_VALUE && high != Integer.MIN_VALUE && low >= 0 && high <= 0;
		}
		default:
			long[] range = dateRange(op, first);
			if (range == null) {
				// An operator the stand-in does not know filters nothing out.
				return true;
			}
			Date when = date(storedText, type);
			return when != null && when.getTime() >= range[0] && when.getTime() < range[1];
		}
	}

	private static String lower(String s) {
		return s == null ? "" : s.toLowerCase(Locale.ENGLISH);
	}

	private boolean equal(List<String> storedItems, String value, String type) {
		for (String item : storedItems) {
			if (compareTexts(item, value, type) == 0) {
				return true;
			}
		}
		return false;
	}

	/** Compares as numbers or dates by field type, else as text ignoring case. */
	int compareTexts(String a, String b, String type) {
		if (isNumberType(type)) {
			Double x = number(a);
			Double y = number(b);
			if (x == null || y == null) {
				return Integer.MIN_VALUE;
			}
			return Double.compare(x, y);
		}
		if (isDateType(type)) {
			Date x = date(a, type);
			Date y = date(b, type);
			if (x == null || y == null) {
				return Integer.MIN_VALUE;
			}
			if ("DATE_TIME".equals(type) && b != null && b.trim().length() <= dateFormat.length() + 1) {
				// A date given for a date-time field compares with the day of the stored time.
				x = date(format("DATE").format(x), "DATE");
			}
			return x.compareTo(y);
		}
		return lower(a).compareTo(lower(b));
	}

	/**
	 * The half-open range [from, to) in milliseconds for a relative date operator, or null when
	 * the operator is not one.
	 */
	long[] dateRange(int op, String value) {
		Calendar start = Calendar.getInstance(timeZone, Locale.ENGLISH);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		int n = 0;
		switch (op) {
		case 31: start.add(Calendar.DATE, -1); break;
		case 32: end.add(Calendar.DATE, 1); break;
		case 33: start.add(Calendar.DATE, 1); end.add(Calendar.DATE, 2); break;
		case 34: n = 7; break;
		case 35: n = 30; break;
		case 36: n = 60; break;
		case 37: n = 90; break;
		case 38: n = 120; break;
		case 64: n = count(value); break;
		case 39: n = -7; break;
		case 40: n = -30; break;
		case 41: n = -60; break;
		case 42: n = -90; break;
		case 43: n = -120; break;
		case 65: n = -count(value); break;
		case 44: case 45: case 46: case 47: case 48:
			start.set(Calendar.DAY_OF_MONTH, 1);
			end = (Calendar) start.clone();
			start.add(Calendar.MONTH, op == 44 || op == 47 ? -1 : op == 46 ? 1 : 0);
			end.add(Calendar.MONTH, op == 44 ? 0 : op == 46 || op == 48 ? 2 : 1);
			return new long[] {start.getTimeInMillis(), end.getTimeInMillis()};
		case 51: case 52: case 53:
			start.set(Calendar.DAY_OF_YEAR, 1);
			start.add(Calendar.YEAR, op - 52);
			end = (Calendar) start.clone();
			end.add(Calendar.YEAR, 1);
			return new long[] {start.getTimeInMillis(), end.getTimeInMillis()};
		case 59: case 60: case 61:
			start.add(Calendar.DATE, -(start.get(Calendar.DAY_OF_WEEK) - 1));
			start.add(Calendar.DATE, op == 60 ? -7 : op == 61 ? 7 : 0);
			end = (Calendar) start.clone();
			end.add(Calendar.DATE, 7);
			return new long[] {start.getTimeInMillis(), end.getTimeInMillis()};
		default:
			return null;
		}
		if (n > 0) {
			// the last n days, up to the start of today
			start.add(Calendar.DATE, -n);
		} else if (n < 0) {
			// the next n days, from tomorrow
			start.add(Calendar.DATE, 1);
			end.add(Calendar.DATE, 1 - n);
		}
		return new long[] {start.getTimeInMillis(), end.getTimeInMillis()};
	}

	private static int count(String value) {
		Double n = number(value);
		return n == null ? 0 : n.intValue();
	}

	// ---- ordering ----

	Comparator<Map<String, Object>> comparator(final List<Order> orders) {
		return new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				for (Order order : orders) {
					String x = text(a.get(order.field));
					String y = text(b.get(order.field));
					int cmp;
					if (x.isEmpty() || y.isEmpty()) {
						// empty values go last whichever way the column is sorted
						cmp = x.isEmpty() == y.isEmpty() ? 0 : x.isEmpty() ? 1 : -1;
						if (cmp != 0) {
							return cmp;
						}
						continue;
					}
					cmp = compareTexts(x, y, typeOf(order.field));
					if (cmp == Integer.MIN_VALUE) {
						cmp = lower(x).compareTo(lower(y));
					}
					if (cmp != 0) {
						return order.ascending ? cmp : -cmp;
					}
				}
				return Long.compare(Json.num(a, "ID", 0), Json.num(b, "ID", 0));
			}
		};
	}

	/** Sorts by the group columns first, then by the sort columns. */
	void order(List<Map<String, Object>> records, List<Order> groupBy, List<Order> sortBy) {
		List<Order> all = new ArrayList<Order>(groupBy);
		all.addAll(sortBy);
		Collections.sort(records, comparator(all));
	}
}
