/* The few bits of JSON the stand-in server needs: a small parser and a writer. */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
  private final String s;
  private int i;

  private Json(String s) {
    this.s = s;
  }

  /** Parses a JSON object; throws IllegalArgumentException on anything else. */
  @SuppressWarnings("unchecked")
  static Map<String, Object> object(String text) {
    Json p = new Json(text);
    Object v = p.value();
    p.ws();
    if (!(v instanceof Map) || p.i != p.s.length()) throw p.bad();
    return (Map<String, Object>) v;
  }

  private IllegalArgumentException bad() {
    return new IllegalArgumentException("bad JSON at " + i);
  }

  private void ws() {
    while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
  }

  private boolean eat(char c) {
    ws();
    if (i < s.length() && s.charAt(i) == c) {
      i++;
      return true;
    }
    return false;
  }

  private Object value() {
    ws();
    if (i >= s.length()) throw bad();
    char c = s.charAt(i);
    if (c == '{') {
      i++;
      Map<String, Object> m = new LinkedHashMap<>();
      if (eat('}')) return m;
      do {
        ws();
        if (i >= s.length() || s.charAt(i) != '"') throw bad();
        String k = string();
        if (!eat(':')) throw bad();
        m.put(k, value());
      } while (eat(','));
      if (!eat('}')) throw bad();
      return m;
    }
    if (c == '[') {
      i++;
      List<Object> l = new ArrayList<>();
      if (eat(']')) return l;
      do l.add(value()); while (eat(','));
      if (!eat(']')) throw bad();
      return l;
    }
    if (c == '"') return string();
    for (String w : new String[] {"true", "false", "null"}) {
      if (s.startsWith(w, i)) {
        i += w.length();
        return w.equals("null") ? null : Boolean.valueOf(w);
      }
    }
    int start = i;
    while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
    String n = s.substring(start, i);
    try {
      return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    } catch (NumberFormatException e) {
      throw bad();
    }
  }

  private String string() {
    StringBuilder b = new StringBuilder();
    i++;
    while (i < s.length()) {
      char c = s.charAt(i++);
      if (c == '"') return b.toString();
      if (c != '\\') {
        b.append(c);
        continue;
      }
      if (i >= s.length()) break;
      char e = s.charAt(i++);
      if (e == 'u') {
        try {
          b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
        } catch (RuntimeException x) {
          throw bad();
        }
        i += 4;
      } else {
        int k = "bfnrt".indexOf(e);
        b.append(k < 0 ? e : "\b\f\n\r\t".charAt(k)); // else \" \\ \/
      }
    }
    throw bad();
  }

  /** Writes maps, lists, strings, numbers, booleans and null. */
  static String write(Object v) {
    StringBuilder b = new StringBuilder();
    write(b, v);
    return b.toString();
  }

  private static void write(StringBuilder b, Object v) {
    if (v instanceof Map) {
      b.append('{');
      String sep = "";
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
        b.append(sep);
        write(b, String.valueOf(e.getKey()));
        b.append(':');
        write(b, e.getValue());
        sep = ",";
      }
      b.append('}');
    } else if (v instanceof List) {
      b.append('[');
      String sep = "";
      for (Object o : (List<?>) v) {
        b.append(sep);
        write(b, o);
        sep = ",";
      }
      b.append(']');
    } else if (v instanceof String) {
      b.append('"');
      for (char c : ((String) v).toCharArray()) {
        if (c == '"' || c == '\\') b.append('\\').append(c);
        else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
        else b.append(c);
      }
      b.append('"');
    } else {
      b.append(v); // Number, Boolean, null
    }
  }
}
