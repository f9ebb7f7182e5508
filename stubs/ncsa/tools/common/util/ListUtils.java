/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListUtils {
    private ListUtils() {}

    /**
     * @return the array as a list, nested arrays turned into lists at every level
     */
    public static List toList(Object[] array) {
        List list = new ArrayList();
        for (int i = 0; i < array.length; i++)
            list.add((array[i] instanceof Object[]) ? toList((Object[]) array[i]) : array[i]);
        return list;
    }

    /**
     * @return the collection as an array, nested collections turned into arrays at every level
     */
    public static Object[] toArray(Collection collection) {
        Object[] array = collection.toArray();
        for (int i = 0; i < array.length; i++) {
            if (array[i] instanceof Collection)
                array[i] = toArray((Collection) array[i]);
        }
        return array;
    }

    /**
     * Writes collections and maps, nested to any depth, between their delimiters; any other
     * value as its string.
     */
    public static String listSerialization(Object obj, String cStart, String cEnd, String mStart, String mEnd,
            String assignment, String separator) {
        StringBuffer sb = new StringBuffer();
        if (obj instanceof Collection) {
            sb.append(cStart);
            for (Iterator iter = ((Collection) obj).iterator(); iter.hasNext();) {
                sb.append(listSerialization(iter.next(), cStart, cEnd, mStart, mEnd, assignment, separator));
                if (iter.hasNext())
                    sb.append(separator);
            }
            sb.append(cEnd);
        } else if (obj instanceof Map) {
            sb.append(mStart);
            for (Iterator iter = ((Map) obj).entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                sb.append(entry.getKey()).append(assignment);
                sb.append(listSerialization(entry.getValue(), cStart, cEnd, mStart, mEnd, assignment, separator));
                if (iter.hasNext())
                    sb.append(separator);
            }
            sb.append(mEnd);
        } else {
            sb.append(obj);
        }
        return sb.toString();
    }

    /**
     * Reads what listSerialization wrote with the same delimiters back into lists and maps, leaves
     * as strings. The pattern gives a form that no caller sets, so it is not read.
     */
    public static Object listDeserialization(String serialization, String cStart, String cEnd, String mStart,
            String mEnd, String assignment, String separator, List pattern) {
        Reader reader = new Reader(serialization, cStart, cEnd, mStart, mEnd, assignment, separator);
        Object result = reader.read(new String[0]);
        if (reader.pos != serialization.length())
            throw new IllegalArgumentException("unexpected text at " + reader.pos + " of " + serialization);
        return result;
    }

    private static class Reader {
        private final String s, cStart, cEnd, mStart, mEnd, assignment, separator;
        private int pos = 0;

        Reader(String s, String cStart, String cEnd, String mStart, String mEnd, String assignment, String separator) {
            this.s = s;
            this.cStart = cStart;
            this.cEnd = cEnd;
            this.mStart = mStart;
            this.mEnd = mEnd;
            this.assignment = assignment;
            this.separator = separator;
        }

        /**
         * Reads one value; a leaf ends at the first of the given terminators, or at the end.
         */
        Object read(String[] terminators) {
            if (s.startsWith(cStart, pos)) {
                pos += cStart.length();
                List list = new ArrayList();
                if (!skip(cEnd)) {
                    do {
                        list.add(read(new String[] { separator, cEnd }));
                    } while (skip(separator));
                    expect(cEnd);
                }
                return list;
            }
            if (s.startsWith(mStart, pos)) {
                pos += mStart.length();
                Map map = new HashMap();
                if (!skip(mEnd)) {
                    do {
                        String key = leaf(new String[] { assignment });
                        expect(assignment);
                        map.put(key, read(new String[] { separator, mEnd }));
                    } while (skip(separator));
                    expect(mEnd);
                }
                return map;
            }
            return leaf(terminators);
        }

        private String leaf(String[] terminators) {
            int end = s.length();
            for (int i = 0; i < terminators.length; i++) {
                int at = s.indexOf(terminators[i], pos);
                if (at >= 0 && at < end)
                    end = at;
            }
            String leaf = s.substring(pos, end);
            pos = end;
            return leaf;
        }

        private boolean skip(String delimiter) {
            if (!s.startsWith(delimiter, pos))
                return false;
            pos += delimiter.length();
            return true;
        }

        private void expect(String delimiter) {
            if (!skip(delimiter))
                throw new IllegalArgumentException("expected '" + delimiter + "' at " + pos + " of " + s);
        }
    }
}
