/*
 * Runs scripts through OgreScript.run: a checked-in example file, an inline script that a throw
 * stops midway, and the failures for an unknown tag and for a file that cannot be parsed.
 */
package ncsa.tools.ogrescript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Job 1: a script file runs its tasks in order; a failing task stops it with its message.
 */
public class OgreScriptTest extends ScriptTestSupport {
    @Test
    public void runsTheExample() throws Exception {
        // The example path is resolved against the working directory; n is compared to the Integer
        // 42, so the script stores a number, not text.
        OgreScriptEnvironment env = OgreScript.run(new File("examples/hello.xml"));
        assertEquals("world", env.dereference("name", null, false));
        assertEquals(42, env.dereference("n", null, false));
    }

    @Test
    public void aFailingTaskStopsTheScript() throws Exception {
        String message = failure("<echo stdout='true' message='first'/><throw text='boom'/>"
                + "<echo stdout='true' message='never'/>");
        assertEquals("boom", message);
        // Only the echo before throw printed, so the tasks after it never ran.
        assertEquals("first\n", printed);
    }

    @Test
    public void anUnknownTagOrBadFileIsReported() throws Exception {
        assertTrue(failure("<no-such-task/>").contains("no-such-task"));
        // newFile is empty, so parsing fails and run wraps the error with the cannot read prefix.
        File broken = tmp.newFile();
        try {
            OgreScript.run(broken);
        } catch (ncsa.tools.elf.core.exceptions.ScriptExecutionException e) {
            assertTrue(e.getMessage().startsWith("cannot read"));
            return;
        }
        throw new AssertionError("an empty file ran");
    }
}
