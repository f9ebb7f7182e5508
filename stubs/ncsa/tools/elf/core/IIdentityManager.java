/*
 * Stand-in for the ncsa.tools.elf.core host runtime, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.elf.core;

public interface IIdentityManager {
    String getIdForChild(String parentId, String type, String name);
}
