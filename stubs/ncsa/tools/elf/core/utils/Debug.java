/*
 * Stand-in for the ncsa.tools.elf.core host runtime, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.elf.core.utils;

import org.apache.log4j.Logger;

/**
 * Logs through log4j under the source object's class.
 */
public class Debug {
    public static void debug(Object source, String message) {
        Logger.getLogger(source.getClass()).debug(message);
    }

    public static void info(Object source, String message) {
        Logger.getLogger(source.getClass()).info(message);
    }

    public static void error(Object source, String message, Throwable t) {
        Logger.getLogger(source.getClass()).error(message, t);
    }
}
