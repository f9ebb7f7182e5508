package ncsa.tools.ogrescript;

/**
 * Base of everything a script element becomes.
 */
public abstract class OgreScriptElement {
}
