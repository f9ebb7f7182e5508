package ncsa.tools.ogrescript;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs scripts through OgreScript.run, the method main calls, from files in a temporary folder.
 */
public abstract class ScriptTestSupport {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected OgreScriptEnvironment env;

    /** Runs the tasks inside an ogrescript element; the environment it leaves is in env. */
    protected OgreScriptEnvironment run(String tasks) throws Exception {
        File script = tmp.newFile();
        Files.writeString(script.toPath(), "<ogrescript>" + tasks + "</ogrescript>");
        env = OgreScript.run(script);
        return env;
    }

    /** @return the message the script stopped with; what it printed is in printed */
    protected String failure(String tasks) throws Exception {
        try {
            stdout(tasks);
        } catch (ScriptExecutionException e) {
            return e.getMessage();
        }
        fail("script did not fail: " + tasks);
        return null;
    }

    protected String printed;

    /** @return what the script printed on stdout */
    protected String stdout(String tasks) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            run(tasks);
        } finally {
            System.setOut(out);
            printed = captured.toString();
        }
        return printed;
    }

    protected Object get(String name) throws Exception {
        return env.dereference(name, null, false);
    }

    /** @return the path of a file in the temporary folder, written with the text */
    protected String file(String name, String text) throws IOException {
        File file = new File(tmp.getRoot(), name);
        Files.writeString(file.toPath(), text);
        return file.getPath();
    }
}
