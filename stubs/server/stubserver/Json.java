// Part of the stub server, a stand-in for the app's backend: a small JSON reader and writer.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the flat object of strings the app sends; writes maps, lists, strings, numbers, booleans and null. */
final class Json {
    private final String text;
    private int pos;

    private Json(String text) {
        this.text = text;
    }

    /** Parses {"key":"value",...}; a null value reads as "". Throws IllegalArgumentException when malformed. */
    static Map<String, String> parseFlat(String text) {
        Json reader = new Json(text);
        Map<String, String> map = new LinkedHashMap<>();
        reader.expect('{');
        while (reader.peek() != '}') {
            String key = reader.string();
            reader.expect(':');
            // A JSON null is kept as an empty string, unlike standard JSON, where null and "" are
            // different values.
            if (reader.peek() == 'n' && text.startsWith("null", reader.pos)) {
                reader.pos += 4;
                map.put(key, "");
            } else {
                // Only string and null values are read. A number, boolean, array or nested object
                // fails in string() with IllegalArgumentException, though standard JSON allows all
                // of them.
                map.put(key, reader.string());
            }
            if (reader.peek() != ',') {
                break;
            }
            // After a comma the loop checks for '}' again, so {"a":"b",} with a trailing comma is
            // accepted, which standard JSON rejects.
            reader.pos++;
        }
        reader.expect('}');
        if (reader.peek() != 0) {
            throw new IllegalArgumentException("trailing characters at " + reader.pos);
        }
        return map;
    }

    /** Skips white space and returns the next character without taking it, or 0 at the end. */
    private char peek() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private void expect(char c) {
        if (peek() != c) {
            throw new IllegalArgumentException("expected '" + c + "' at " + pos);
        }
        pos++;
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= text.length()) {
                throw new IllegalArgumentException("unterminated string");
            }
            char c = text.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            } else if (c != '\\') {
                sb.append(c);
            } else if (pos < text.length()) {
                char e = text.charAt(pos++);
                switch (e) {
                    case '"', '\\', '/' -> sb.append(e);
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'n' -> sb.append('\n');
                    case 'r' -> sb.append('\r');
                    case 't' -> sb.append('\t');
                    case 'u' -> {
                        if (pos + 4 > text.length()) {
                            throw new IllegalArgumentException("short \\u escape");
                        }
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                    }
                    default -> throw new IllegalArgumentException("bad escape \\" + e);
                }
            }
        }
    }

    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof String s) {
            quote(sb, s);
        } else if (value instanceof Map<?, ?> map) {
            String separator = "";
            sb.append('{');
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                sb.append(separator);
                quote(sb, String.valueOf(entry.getKey()));
                sb.append(':');
                write(sb, entry.getValue());
                separator = ",";
            }
            sb.append('}');
        } else if (value instanceof List<?> list) {
            String separator = "";
            sb.append('[');
            for (Object item : list) {
                sb.append(separator);
                write(sb, item);
                separator = ",";
            }
            sb.append(']');
        } else {
            throw new IllegalArgumentException("cannot write " + value.getClass());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                default -> sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        sb.append('"');
    }
}
