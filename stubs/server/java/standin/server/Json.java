/*
 * Reads JSON text into LinkedHashMaps, Lists, Long or Double, Boolean and null, and writes such
 * values back, with helpers to read fields of a parsed object. The reader is looser than the JSON
 * standard: it accepts a leading '+' or leading zeros in numbers, any character after a backslash
 * (taken as itself) and raw control characters inside strings, all of which the standard rejects.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (see StandInServer). A small JSON reader and
 * writer over plain Java values: objects are LinkedHashMaps, arrays Lists, numbers Long or
 * Double, and true, false and null their Java counterparts. It keeps the stand-in free of
 * libraries, so it runs with the JDK alone.
 */
final class Json {

	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	static Object parse(String text) {
		Json json = new Json(text);
		json.skipSpace();
		Object value = json.readValue();
		json.skipSpace();
		if (json.pos != text.length()) {
			throw json.error("Unexpected text after the value");
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parseObject(String text) {
		Object value = parse(text);
		if (!(value instanceof Map)) {
			throw new IllegalArgumentException("A JSON object was expected");
		}
		return (Map<String, Object>) value;
	}

	private IllegalArgumentException error(String message) {
		return new IllegalArgumentException(message + " at " + pos);
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private Object readValue() {
		if (pos >= text.length()) {
			throw error("Unexpected end");
		}
		char c = text.charAt(pos);
		if (c == '{') {
			return readObject();
		} else if (c == '[') {
			return readArray();
		} else if (c == '"') {
			return readString();
		} else if (text.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		} else if (text.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		} else if (text.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		return readNumber();
	}

	private Map<String, Object> readObject() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		pos++;
		skipSpace();
		if (text.charAt(pos) == '}') {
			pos++;
			return map;
		}
		while (true) {
			skipSpace();
			if (text.charAt(pos) != '"') {
				throw error("A name was expected");
			}
			String key = readString();
			skipSpace();
			if (text.charAt(pos) != ':') {
				throw error("':' was expected");
			}
			pos++;
			skipSpace();
			map.put(key, readValue());
			skipSpace();
			char c = text.charAt(pos++);
			if (c == '}') {
				return map;
			}
			if (c != ',') {
				throw error("',' or '}' was expected");
			}
		}
	}

	private List<Object> readArray() {
		List<Object> list = new ArrayList<Object>();
		pos++;
		skipSpace();
		if (text.charAt(pos) == ']') {
			pos++;
			return list;
		}
		while (true) {
			skipSpace();
			list.add(readValue());
			skipSpace();
			char c = text.charAt(pos++);
			if (c == ']') {
				return list;
			}
			if (c != ',') {
				throw error("',' or ']' was expected");
			}
		}
	}

	private String readString() {
		StringBuilder sb = new StringBuilder();
		pos++;
		while (true) {
			char c = text.charAt(pos++);
			if (c == '"') {
				return sb.toString();
			}
			if (c == '\\') {
				char e = text.charAt(pos++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: sb.append(e);
				}
			} else {
				sb.append(c);
			}
		}
	}

	private Object readNumber() {
		int start = pos;
		// Any run of these characters is handed to Long.valueOf or Double.valueOf unchecked, so
		// "+5" and "01" read as 5 and 1. A run those methods cannot read, or an integer beyond the
		// long range, throws NumberFormatException, which is itself an IllegalArgumentException.
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		String number = text.substring(start, pos);
		if (number.isEmpty()) {
			throw error("A value was expected");
		}
		if (number.contains(".") || number.contains("e") || number.contains("E")) {
			return Double.valueOf(number);
		}
		return Long.valueOf(number);
	}

	// ---- writing ----

	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(Object value, StringBuilder sb) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof String) {
			quote((String) value, sb);
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value.toString());
		} else if (value instanceof Map) {
			sb.append('{');
			Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				quote(entry.getKey(), sb);
				sb.append(':');
				write(entry.getValue(), sb);
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (value instanceof Iterable) {
			sb.append('[');
			Iterator<Object> it = ((Iterable<Object>) value).iterator();
			while (it.hasNext()) {
				write(it.next(), sb);
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append(']');
		} else {
			quote(value.toString(), sb);
		}
	}

	private static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	// ---- reading helpers ----

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object value) {
		return (Map<String, Object>) value;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object value) {
		return value == null ? new ArrayList<Object>() : (List<Object>) value;
	}

	static String str(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	static String str(Map<String, Object> map, String key, String fallback) {
		String value = str(map, key);
		return value == null ? fallback : value;
	}

	static boolean bool(Map<String, Object> map, String key, boolean fallback) {
		Object value = map.get(key);
		if (value == null) {
			return fallback;
		}
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
	}

	static long num(Map<String, Object> map, String key, long fallback) {
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value != null) {
			try {
				return Long.parseLong(value.toString());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
		return fallback;
	}

	static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/** A deep copy of a value read from JSON, so stored data is never shared with an answer. */
	@SuppressWarnings("unchecked")
	static Object copy(Object value) {
		if (value instanceof Map) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
				copy.put(entry.getKey(), copy(entry.getValue()));
			}
			return copy;
		}
		if (value instanceof List) {
			List<Object> copy = new ArrayList<Object>();
			for (Object item : (List<Object>) value) {
				copy.add(copy(item));
			}
			return copy;
		}
		return value;
	}
}
