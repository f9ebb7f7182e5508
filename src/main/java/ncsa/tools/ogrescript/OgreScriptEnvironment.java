/*
 * Keeps OgreScript variable bindings as a linked list of hash-map frames. The innermost scope is
 * at the front, and the first frame ever pushed sits at the end and acts as the global scope.
 * extend and truncate open and close scopes; truncate clears a frame and advances top instead of
 * removing it, and a later extend reuses that frame. Lookups, redefinitions and removals scan from
 * top toward the global frame, so inner bindings shadow outer ones, while the global methods touch
 * only the last frame. dereference resolves a name to a value, configuring ElementWrapper values
 * against this environment and following an optional index path.
 */
package ncsa.tools.ogrescript;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

import ncsa.tools.common.NCSAConstants;
import ncsa.tools.common.util.ReflectUtils;
import ncsa.tools.ogrescript.data.ElementWrapper;
import ncsa.tools.ogrescript.exceptions.EntryNotFoundException;
import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.types.ValueFromString;

/**
     * Represents the current variable bindings in OgreScript's current call
     * stack.
     */
    public class OgreScriptEnvironment {

        /**
         * Frames of bindings, each a HashMap; index 0 is innermost and the last element is the
         * global frame. Frames before index top are cleared leftovers kept for reuse.
         */
        private LinkedList stack = null;
        /**
         * Index of the current frame, equal to the number of cleared frames at the front; every
         * scan of live frames starts here.
         */
        private int top = 0;
        /**
         * Module names given to extend, most recent first; truncate pops one and getContents
         * prints the first.
         */
        private LinkedList ids = new LinkedList();

        /**
         * Create a new variable binding stack.
         * 
         */
        public OgreScriptEnvironment() {
            // Starts with no frames, so local and global additions are silently ignored until
            // extend is called once; that first frame stays at the end and becomes the global
            // frame.
            this.stack = new LinkedList();
        }

        /**
         * Clone the given variable binding stack. The new binding collection
         * contains the same values which may be referenced but may be separately
         * manipulated.
         * 
         * @param env
         */
        public OgreScriptEnvironment(OgreScriptEnvironment env) {
            // Only the live frames from env.top onward are taken, and they are the same map
            // objects, so a binding added or changed in a shared frame shows in both environments;
            // only pushes and truncations stay separate. Module ids are not carried over.
            if (env != null) {
                synchronized (env.stack) {
                    this.stack = new LinkedList();
                    for (ListIterator iter = env.stack.listIterator(env.top); iter
                            .hasNext();)
                        this.stack.addLast(iter.next());
                    this.top = 0;
                }
            } else {
                this.stack = new LinkedList();
            }
        }

        /**
         * Unlike the copy constructor, iteration starts at index 0, so cleared frames below top
         * are copied too and become empty live scopes at the front of the clone, whose top is
         * reset to 0. Module ids are not copied.
         */
        public OgreScriptEnvironment cloneEnv() {
            OgreScriptEnvironment newEnv = new OgreScriptEnvironment();
            synchronized (this.stack) {
                // Every frame is copied into a new map so that the clone's
                // bindings can be manipulated independently of this environment.
                for (ListIterator iter = this.stack.listIterator(); iter
                        .hasNext();) {
                    Map map = (Map) iter.next();
                    synchronized (map) {
                        newEnv.stack
                                .addLast(new HashMap(map));
                    }
                }
                newEnv.top = 0;
            }
            return newEnv;
        }

        /**
         * Push a new Map onto the stack to begin a new variable binding scope.
         * 
         * @param module
         */
        public void extend(String module) {
            // The id is recorded before the frame, and truncate removes it after the frame,
            // keeping ids in step with opened scopes.
            ids.addFirst(module);
            synchronized (this.stack) {
                if (this.top == 0) { // stack full with no truncations remaining
                    this.stack.addFirst(new HashMap());
                } else { // still truncated frames, so we reuse them
                    // Example: depth 3 with top 1 gives top 0, reusing the frame truncate already
                    // cleared; the depth stays 3.
                    this.top--;
                }
            }
        }

        /**
         * Pop off the current variable binding stack.
         * 
         * @throws EnvironmentAccessException
         *             if there is no stack to close
         * 
         */
        public void truncate() throws EnvironmentAccessException {
            // Live frames number size minus top, and at least two must exist so the global frame
            // survives. With size 3 and top 1 there are two, so frame 1 is cleared and top becomes
            // 2; a further call then throws.
            synchronized (this.stack) {
                // last frame holds the global bindings and may never be truncated
                if ((this.stack.size() - this.top - 1) < 1)
                    throw new EnvironmentAccessException(this
                            + ": trying to truncate stack of size 1");
                // The frame is cleared rather than removed so extend can reuse it without
                // allocating a new map.
                HashMap map = (HashMap) this.stack.get(this.top);
                synchronized (map) {
                    map.clear();
                }
                this.top++;
            }
            // Runs only after the frame check passes, so a refused truncate leaves ids unchanged.
            this.ids.removeFirst();
        }

        /**
         * @return the number of frames on the stack, including truncated ones
         */
        public int getDepth() {
            synchronized (this.stack) {
                return this.stack.size();
            }
        }

        /**
         * Add a binding to the variable binding stack.
         * 
         * @param name
         * @param value
         * @param global
         * @param local
         * @throws EnvironmentAccessException
         */
        public void addEntry(String name, Object value, boolean global,
                boolean local) throws EnvironmentAccessException {
            // global takes precedence over local; with neither flag set, the name must already be
            // bound in some live frame, or EntryNotFoundException is raised.
            if (global)
                this.addGlobalEntry(name, value);
            else if (local)
                this.addEntry(name, value);
            else
                this.redefineEntry(name, value);
        }

        public void addOrSetEntry(String name, Object value, boolean global)
                throws EnvironmentAccessException {
            // With global set, only the last frame is checked; otherwise every live frame, global
            // included, is checked. A found name is handed to redefineEntry, which updates the
            // innermost binding from top outward.
            if (this.exists(name, global, false))
                this.redefineEntry(name, value);
            else if (global)
                this.addGlobalEntry(name, value);
            else
                this.addEntry(name, value);
        }

        /**
         * Remove a binding from the variable binding stack.
         * 
         * @param name
         * @return the binding's previous value
         */
        public Object removeEntry(String name) {
            Map map;
            Object ref = null;
            synchronized (this.stack) {
                // Scans from the current frame outward and stops at the first frame whose removal
                // returns a non-null value. A name bound to null is removed without stopping the
                // scan, and a null result means either not found or bound to null.
                for (ListIterator iter = this.stack.listIterator(this.top); iter
                        .hasNext();) {
                    map = (Map) iter.next();
                    if (map == null)
                        break;
                    synchronized (map) {
                        ref = map.remove(name);
                    }
                    if (ref != null)
                        break;
                }
            }
            return ref;
        }

        public Object removeGlobalEntry(String name) {
            Map map;
            Object ref = null;
            synchronized (this.stack) {
                // LinkedList.getLast throws NoSuchElementException if no frame has been pushed.
                map = (Map) this.stack.getLast();
                synchronized (map) {
                    ref = map.remove(name);
                }
            }
            return ref;
        }

        /**
         * @return a String representation of the variable binding stack
         */
        public String getContents() {
            Map map;
            int count;

            StringBuffer text = new StringBuffer();
            text.append(NCSAConstants.LINE_SEP);
            text.append("CONTENTS OF ENV: ");
            // The current module id heads the output; with no scope opened, the header carries no
            // name.
            if (!ids.isEmpty()) {
                text.append(ids.getFirst());
            }
            text.append(NCSAConstants.LINE_SEP);
            synchronized (this.stack) {
                // Frames are numbered from the global frame at 0 up to the innermost live frame,
                // and cleared frames are skipped. With size 4 and top 1, the labels printed are 2,
                // 1, 0.
                count = this.stack.size() - this.top - 1;
                for (ListIterator iter = this.stack.listIterator(this.top); iter
                        .hasNext(); count--) {
                    map = (HashMap) iter.next();
                    text.append("frame ");
                    text.append(count);
                    text.append(":");
                    text.append(NCSAConstants.LINE_SEP);
                    synchronized (map) {
                        for (Iterator inner = map.entrySet().iterator(); inner
                                .hasNext();) {
                            text.append("\t[ ");
                            text.append(inner.next());
                            text.append(" ]");
                            text.append(NCSAConstants.LINE_SEP);
                        }
                    }
                }
            }
            text.append("--------------------------------------------------------");
            text.append(NCSAConstants.LINE_SEP);
            return text.toString();
        }

        /**
         * Retrieve the names of all variables that match the pattern.
         * 
         * @param pattern
         * @return the names of the matching variables
         */
        public String[] getMatchingEntryNames(String pattern) {
            // Used as a set, so a name bound in several frames is returned once; the array order
            // is that of the HashMap keys.
            Map matched = new HashMap();
            Map map;
            String key;
            synchronized (this.stack) {
                for (ListIterator iter = this.stack.listIterator(this.top); iter
                        .hasNext();) {
                    map = (HashMap) iter.next();
                    synchronized (map) {
                        for (Iterator inner = map.keySet().iterator(); inner
                                .hasNext();) {
                            key = (String) inner.next();
                            // Pattern.matches requires the whole name to match, so pattern "a"
                            // does not match "ab"; a malformed pattern raises
                            // PatternSyntaxException.
                            if (Pattern.matches(pattern, key)) {
                                // only the name is collected; no value is kept
                                matched.put(key, null);
                            }
                        }
                    }
                }
            }
            return (String[]) matched.keySet().toArray(new String[0]);
        }

        /**
         * Retrieve the value named.
         * 
         * @param name
         * @param idx
         * @param global
         * @return the value associated with the name and index
         * @throws EnvironmentAccessException
         */
        public Object dereference(String name, List idx, boolean global)
                throws EnvironmentAccessException {
            Object value = null;
            // An unbound name yields null; with a non-empty index path, that null makes
            // getIndexedReference throw.
            if (global)
                value = this.getGlobalValue(name);
            else
                value = this.getValue(name);
            // resolve what the variable refers to
            if (value instanceof ElementWrapper) {
                ElementWrapper w = (ElementWrapper) value;
                try {
                    // The wrapper is configured against this environment on every read and its
                    // object taken. clearConfiguration then resets it, so the next dereference
                    // builds a fresh object from the bindings current at that time. Any Throwable
                    // from configuration is wrapped.
                    w.configure(this);
                } catch (Throwable t) {
                    throw new EnvironmentAccessException(t);
                }
                value = w.getWrappedObject();
                w.clearConfiguration();
            } else if (value instanceof ValueFromString) {
                // Stored ValueFromString values are converted to their target type on each read.
                value = ((ValueFromString) value).evaluateToType();
            }

            // check if an index has been given
            if ((idx != null) && (idx.size() > 0))
                value = OgreScriptEnvironment.getIndexedReference(value, idx);

            return value;
        }

        /**
         * Check whether a variable is bound. The variable may be global or local only
         * and it may include or exclude the global scope.
         * 
         * @param name
         * @param globalOnly
         * @param excludeGlobal
         * @return whether the variable is bound
         */
        public boolean exists(String name, boolean globalOnly,
                boolean excludeGlobal) {
            Map map = null;
            int start, end;

            synchronized (this.stack) {
                // start and end are frame indices. With depth 3 and top 1, excludeGlobal gives the
                // range 1 to 2, so only frame 1 is checked, and globalOnly gives 2 to 3, the
                // global frame alone. Setting both flags makes the range empty, so the result is
                // false.
                start = (globalOnly) ? (this.getDepth() - 1) : this.top;
                end = (excludeGlobal) ? (this.getDepth() - 1) : this.getDepth();
                for (ListIterator iter = this.stack.listIterator(start); (start < end)
                        && iter.hasNext();) {
                    map = (Map) iter.next();
                    if (map == null)
                        break;
                    synchronized (map) {
                        if (map.containsKey(name))
                            return true;
                        else {
                            // start tracks the iterator's position, so the loop stops at end even
                            // when the iterator could go further.
                            start++;
                        }
                    }
                }
            }
            return false;
        }

        private void addEntry(String name, Object value)
                throws EnvironmentAccessException {
            Map map = null;
            synchronized (this.stack) {
                try {
                    // On an empty stack, get throws IndexOutOfBoundsException; it is caught and
                    // the add is silently skipped.
                    map = (Map) this.stack.get(this.top);
                } catch (NoSuchElementException nsee) {
                } catch (IndexOutOfBoundsException ioob) {
                }
                if (map == null)
                    return;
                synchronized (map) {
                    // Only the current frame is checked, so declaring a name already bound in an
                    // outer frame is allowed and shadows it.
                    if (map.containsKey(name))
                        throw new EnvironmentAccessException("addEntry: "
                                + name + " already declared on this frame: " + map);
                    map.put(name, value);
                }
            }
        }

        private void redefineEntry(String name, Object newValue)
                throws EntryNotFoundException {
            Map map = null;
            boolean exists = false;
            synchronized (this.stack) {
                // The innermost binding wins; on exit, map holds the frame where the name was
                // found, and that frame is updated.
                for (ListIterator iter = this.stack.listIterator(this.top); iter
                        .hasNext();) {
                    map = (Map) iter.next();
                    if (map == null)
                        break;
                    synchronized (map) {
                        exists = map.containsKey(name);
                    }
                    if (exists)
                        break;
                }
            }
            if (!exists) {
                throw new EntryNotFoundException("redefineEntry: " + name
                        + " has not been " + "declared in " + this);
            }
            synchronized (map) {
                map.put(name, newValue);
            }
        }

        /**
         * Force a global binding. If any top-level bindings already exist they are
         * overwritten. Nothing is done if the stack has no frames.
         */
        private void addGlobalEntry(String name, Object value) {
            Map m = null;
            int size = -1;
            synchronized (this.stack) {
                // With no frames, size is -1 and get throws; the exception is caught, so the call
                // does nothing.
                size = this.stack.size() - 1; // adjust for index
                try {
                    m = (Map) this.stack.get(size);
                } catch (NoSuchElementException e) {
                } catch (IndexOutOfBoundsException e) {
                }
                if (m == null) {
                    return;
                }
                synchronized (m) {
                    // Overwrites any existing global binding, without the duplicate check that the
                    // local addEntry applies.
                    m.put(name, value);
                }
            }
        }

        private Object getValue(String key) {
            Map map;
            Object ref = null;
            synchronized (this.stack) {
                for (ListIterator iter = this.stack.listIterator(this.top); iter
                        .hasNext();) {
                    map = (Map) iter.next();
                    if (map == null)
                        break;
                    synchronized (map) {
                        // containsKey is used rather than a null test, so a name bound to null in
                        // an inner frame still hides outer bindings.
                        if (map.containsKey(key)) {
                            ref = map.get(key);
                            break;
                        }
                    }
                }
            }
            return ref;
        }

        private Object getGlobalValue(String key) {
            Map map;
            Object ref = null;
            synchronized (this.stack) {
                // Unlike getValue, inner frames are ignored even when they shadow the name.
                map = (Map) this.stack.getLast();
                synchronized (map) {
                    ref = map.get(key);
                }
            }
            return ref;
        }

        private static Object getIndexedReference(Object start, List indices)
                throws EnvironmentAccessException {
            Object obj = start;
            int index = 0;
            int size = indices.size();
            String key = null;
            // Each index string is applied to the result of the previous one. Example: value
            // {a=[10, 20]} with path [a, 1] gives 20. The size keys "*" on a Map and "L" or "l" on
            // anything else return at once, ignoring any indices after them.
            for (index = 0; index < size; index++) {
                if (obj == null)
                    throw new EnvironmentAccessException("object at index "
                            + index + " out of " + size + " is null");

                key = (String) indices.get(index);
                if (key == null)
                    throw new EnvironmentAccessException("index " + index
                            + " is null!");

                if (obj instanceof Map) {
                    if (key.equalsIgnoreCase("*")) {
                        return new Integer(((Map) obj).size());
                    } else {
                        obj = ((Map) obj).get(key);
                    }
                } else {
                    if (key.equalsIgnoreCase("L")) {
                        try {
                            return ReflectUtils.getIndexedSize(obj);
                        } catch (IllegalArgumentException iae) {
                            throw new EnvironmentAccessException(iae);
                        }
                    }

                    int idx = -1;
                    try {
                        // Non-map steps need an integer index; a key such as "x" raises
                        // NumberFormatException, which is wrapped.
                        idx = new Integer(key).intValue();
                    } catch (NumberFormatException nfe) {
                        throw new EnvironmentAccessException(nfe);
                    }

                    try {
                        if (obj instanceof List) {
                            obj = ((List) obj).get(idx);
                        } else {
                            // Anything that is not a List is treated as an array; Array.get throws
                            // IllegalArgumentException for a non-array, and that exception is
                            // wrapped.
                            obj = Array.get(obj, idx);
                        }
                    } catch (IllegalArgumentException iae) {
                        throw new EnvironmentAccessException(iae);
                    } catch (ArrayIndexOutOfBoundsException aioobe) {
                        throw new EnvironmentAccessException(aioobe);
                    }

                }
            }

            return obj;
        }

    }
