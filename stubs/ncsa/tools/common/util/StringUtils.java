/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.util;

import java.util.UUID;

public class StringUtils {
    private StringUtils() {}

    /**
     * Pads the number with zeros on the left to the given width: (7, 3) gives "007".
     */
    public static String addLeadingZeros(Integer number, int width) {
        StringBuffer sb = new StringBuffer(number.toString());
        while (sb.length() < width)
            sb.insert(0, '0');
        return sb.toString();
    }

    /**
     * A unique id made from the name. The four flags choose other forms of id that no caller asks
     * for, so they are not read here.
     */
    public static String getRandomizedId(String name, boolean option1, boolean option2, boolean option3, boolean option4) {
        return name + "-" + UUID.randomUUID();
    }
}
