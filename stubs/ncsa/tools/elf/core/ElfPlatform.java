/*
 * Stand-in for the ncsa.tools.elf.core host runtime, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.elf.core;

/**
 * The host hands its identity manager in; run standalone there is none, and callers name tasks
 * themselves.
 */
public class ElfPlatform {
    private static final ElfPlatform INSTANCE = new ElfPlatform();

    public static ElfPlatform getInstance() {
        return INSTANCE;
    }

    public IIdentityManager getIdentityManager() {
        return null;
    }
}
