/*
 * Stand-in for the ncsa.tools.elf.core host runtime, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.elf.core.utils;

import org.apache.log4j.Logger;

/**
 * Reports progress as INFO lines of log4j under the source object's class.
 */
public class Progress {
    public static void progress(Object source, String message) {
        Logger.getLogger(source.getClass()).info(message);
    }
}
