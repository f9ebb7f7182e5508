/*
 * Tests the system tasks chmod, echo, env, grep, symlink, tar, untar and uname, each run as a
 * script against files created under the temporary folder tmp. The assertions read results back
 * from the file system (permission strings, link targets, extracted files) or from script
 * variables through get. The env test also drives a SerialTaskExecutionModule directly and calls
 * runTasks twice on it, to show that one task object can run a second time without its output
 * changing. mode relies on PosixFilePermissions, so these tests need a POSIX file system.
 */
package ncsa.tools.ogrescript.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;

import ncsa.tools.elf.core.types.HeirarchicalProgressMonitor;
import ncsa.tools.ogrescript.ScriptTestSupport;
import ncsa.tools.ogrescript.data.ElementWrapper;
import ncsa.tools.ogrescript.modules.SerialTaskExecutionModule;

import org.dom4j.DocumentHelper;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * Jobs 17 to 24: chmod, echo, env, grep, symlink, tar, untar and uname. Commands run through bash.
 */
public class SystemTasksTest extends ScriptTestSupport {
    /**
     * Returns the permission string of a path under tmp; for example, mode 600 reads back as
     * "rw-------".
     */
    private String mode(String path) throws Exception {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(tmp.getRoot(), path).toPath()));
    }

    private String dir() {
        return tmp.getRoot().getPath();
    }

    @Test
    public void chmod() throws Exception {
        // The space in "a b" checks that a path holding a blank reaches chmod as one argument.
        String a = file("a b", ""), b = file("b", "");
        tmp.newFolder("d", "e");
        file("d/e/f", "");
        // g+w applied recursively adds group write to d, d/e and d/e/f. The later non-recursive
        // 700 then resets only d. The expected modes assume new folders start as rwxr-xr-x and new
        // files as rw-r--r--.
        run("<chmod permissions='600'><path>" + a + "</path><path>" + b + "</path></chmod>"
                + "<chmod permissions='g+w' recursive='true' pathExpression='" + dir() + "/d'/>"
                + "<chmod permissions='700' pathExpression='" + dir() + "/d'/>");
        assertEquals("rw-------", mode("a b"));
        assertEquals("rw-------", mode("b"));
        assertEquals("rwx------", mode("d"));
        assertEquals("rwxrwxr-x", mode("d/e"));
        assertEquals("rw-rw-r--", mode("d/e/f"));
        assertTrue(failure("<chmod permissions='600'/>").contains("no paths or path expression defined"));
    }

    @Test
    public void echo() throws Exception {
        // stdout='true' prints the message. A list variable is printed as XML, which the
        // assertions inspect. Of the remaining echo forms, the test checks only that "info" and
        // "progress" never reach stdout.
        String out = stdout("<assign declare='l'><value.list><object>a</object></value.list></assign>"
                + "<echo stdout='true' message='plain'/><echo stdout='true' message='${l}'/>"
                + "<echo log='true' message='log'/><echo info='true' message='info'/><echo message='progress'/>"
                + "<echo progress='false' message='debug'/>");
        // The plain message comes first, then a newline, then the XML declaration of the
        // serialized list.
        assertTrue(out.startsWith("plain\n<?xml"));
        assertTrue(out.contains("<object class=\"java.util.ArrayList\">"));
        assertTrue(out.contains("<string>a</string>"));
        assertTrue(!out.contains("progress") && !out.contains("info"));
    }

    @Test
    public void env() throws Exception {
        // With no prefix the variables are named env.NAME; prefix='mine' names them mine.NAME.
        run("<env/><env prefix='mine'/>");
        assertEquals(System.getenv("HOME"), get("env.HOME"));
        assertEquals(System.getenv("PATH"), get("mine.PATH"));
        // The test process environment must define VALUE_WITH_EQUALS with this value. The value is
        // kept whole, including its leading and repeated '=' signs.
        assertEquals("=a==b=c", get("env.VALUE_WITH_EQUALS"));
        // An environment variable with an empty value creates no script variable.
        assertFalse(env.exists("env.EMPTY_VALUE", false, false));
        assertEquals(get("env.HOME"), env.dereference("env.HOME", null, true));

        // a module run twice runs the same env task object twice
        SerialTaskExecutionModule module = new SerialTaskExecutionModule();
        // The module is built by hand with one wrapped env element, then given the environment, a
        // monitor and a work increment before it runs.
        module.setTaskWrappers(new ElementWrapper[] { new ElementWrapper(DocumentHelper.parseText("<env prefix='again'/>").getRootElement()) });
        module.setEnvironment(env);
        module.setMonitor(new HeirarchicalProgressMonitor(new NullProgressMonitor(), "test", 100, false));
        module.setWorkIncrement(100);
        module.runTasks();
        module.runTasks();
        assertEquals(System.getenv("PATH"), get("again.PATH"));
        // After the second run the names still use the prefix "again." as set; a prefix that
        // gained a dot on each run would produce again..PATH.
        assertFalse(env.exists("again..PATH", false, false));
    }

    /** A command reads an empty input, and grep selecting no line gives no lines. */
    @Test(timeout = 60000)
    public void grep() throws Exception {
        file("x.txt", "one\ntwo\nthree\n");
        run("<grep command='grep -n o " + dir() + "/x.txt' declare='lines'/><grep command='grep zebra " + dir() + "/x.txt' declare='none'/>"
                + "<grep command='grep o' declare='input'/>");
        assertEquals(Arrays.asList("1:one", "2:two"), get("lines"));
        assertEquals(Arrays.asList(), get("none"));
        assertEquals(Arrays.asList(), get("input"));
        // grep's own error text about the missing file appears in the failure message.
        assertTrue(failure("<grep command='grep o " + dir() + "/missing' declare='x'/>").contains("No such file or directory"));
    }

    @Test
    public void symlink() throws Exception {
        String target = file("target", "");
        run("<symlink from='" + target + "' to='" + dir() + "/link'/>");
        // The link stores the target path exactly as given, so the two strings compare equal.
        assertEquals(target, Files.readSymbolicLink(new File(dir(), "link").toPath()).toString());
        assertTrue(failure("<symlink to='" + dir() + "/other'/>").contains("no from file defined"));
    }

    @Test
    public void tarAndUntar() throws Exception {
        tmp.newFolder("src", "sub");
        file("src/a", "A");
        file("src/sub/b", "B");
        file("src/c.txt", "C");
        file("src/d e", "D");
        File plain = tmp.newFolder("plain"), zipped = tmp.newFolder("zipped"), globbed = tmp.newFolder("globbed");
        // relative paths, as a user writes them; the expression is read in tarBaseDir
        Path relative = new File("").getAbsoluteFile().toPath().relativize(tmp.getRoot().toPath());
        // g.tar matches *.txt inside src and so holds only c.txt. p.tar mixes an absolute path to
        // a, the relative sub and a name containing a space. z.tgz takes the space-separated list
        // "a sub" and is gzipped, so its untar also needs zip='true'.
        run("<tar tarPath='" + relative + "/g.tar' tarBaseDir='" + relative + "/src' sourceExpression='*.txt'/>"
                + "<untar tarPath='" + dir() + "/g.tar' destinationDir='" + globbed + "'/>"
                + "<tar tarPath='" + dir() + "/p.tar' tarBaseDir='" + dir() + "/src'><path>" + dir() + "/src/a</path><path>sub</path><path>d e</path></tar>"
                + "<tar tarPath='" + dir() + "/z.tgz' tarBaseDir='" + dir() + "/src' sourceExpression='a sub' zip='true'/>"
                + "<untar tarPath='" + dir() + "/p.tar' destinationDir='" + plain + "'/>"
                + "<untar tarPath='" + dir() + "/z.tgz' destinationDir='" + zipped + "' zip='true'/>");
        // Entries are stored relative to tarBaseDir, so a and sub/b extract to the top of each
        // destination.
        for (File out : new File[] { plain, zipped }) {
            assertEquals("A", Files.readString(new File(out, "a").toPath()));
            assertEquals("B", Files.readString(new File(out, "sub/b").toPath()));
        }
        assertEquals("D", Files.readString(new File(plain, "d e").toPath()));
        // The globbed destination holds exactly one entry, c.txt.
        assertEquals(Arrays.asList("c.txt"), Arrays.asList(globbed.list()));
        // A tarBaseDir alone, with no path elements or sourceExpression, is rejected.
        assertTrue(failure("<tar tarPath='" + dir() + "/n.tar' tarBaseDir='" + dir() + "'/>")
                .contains("no paths or source expression defined"));
        // A URL path is refused as not local.
        assertTrue(failure("<tar tarPath='" + dir() + "/n.tar'><path>http://host/a</path></tar>").contains("is not local, cannot tar"));
    }

    @Test
    public void uname() throws Exception {
        // With parsed output, the result is a list whose first element holds the requested fields
        // separated by spaces. With parsed='false' the raw text is stored under raw.
        run("<uname options='sn'><return-value defaultName='unameInfo' global='true'/></uname>"
                + "<uname options='s' parsed='false'><return-value defaultName='unameInfo' assignedName='raw' global='true'/></uname>");
        String[] sn = ((String) ((List) get("unameInfo")).get(0)).split(" ");
        assertEquals(System.getProperty("os.name"), sn[0]);
        // Options s and n give exactly two fields; this assumes the system name contains no space.
        assertEquals(2, sn.length);
        assertEquals(System.getProperty("os.name"), get("raw"));
        // "Q" is rejected, and the message contains "invalid option".
        assertTrue(failure("<uname options='Q'/>").contains("invalid option"));
    }
}
