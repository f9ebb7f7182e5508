/*
 * Tests the resource tasks. wrap-resource opens a file or class-path resource as a writer, reader,
 * input stream or output stream and stores it in a variable. read-next-line and read-from-stream
 * pull data from that variable, and close releases it. In writeAndReadAFile each wrapper is closed
 * before the same path is reopened, so text written by one task is on disk before the next task
 * reads it. The readLine and read helpers store every result as a global variable under the
 * caller's name.
 */
package ncsa.tools.ogrescript.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import ncsa.tools.ogrescript.ScriptTestSupport;

import org.junit.Test;

/**
 * Jobs 13 to 16: wrap-resource, read-next-line, read-from-stream and close.
 */
public class IoTasksTest extends ScriptTestSupport {
    /** not text in any charset: returned as read, not re-encoded */
    private static final byte[] BYTES = { (byte) 0xff, (byte) 0xfe, 0, 0x41, (byte) 0x80 };

    /**
     * Each call reads one more line from ${r}, without its line end. Past the last line the
     * variable is null.
     */
    private static String readLine(String as) {
        return "<read-next-line reader='${r}'><return-value defaultName='nextLine' assignedName='" + as
                + "' global='true'/></read-next-line>";
    }

    /**
     * more adds attributes: numBytes caps the count, returnString='false' yields a byte array, and
     * leaving out numBytes reads to the end.
     */
    private static String read(String as, String more) {
        return "<read-from-stream stream='${in}' " + more + "><return-value defaultName='bytes' assignedName='" + as
                + "' global='true'/></read-from-stream>";
    }

    @Test
    public void writeAndReadAFile() throws Exception {
        String path = new File(tmp.getRoot(), "lines.txt").getPath();
        String copy = new File(tmp.getRoot(), "copy.txt").getPath();
        // The test writes this file itself, so the bytes read back can be compared with the exact
        // bytes on disk.
        Path bytes = Files.write(new File(tmp.getRoot(), "bytes").toPath(), BYTES);
        // The writer leaves "one\ntwo\n" (8 bytes), since &#10; is a newline. The input stream
        // then gives "on" (2 bytes), "e\ntw" (4 bytes) and the remaining "o\n". The last
        // wrap-resource reuses the name in without declare.
        run("<wrap-resource name='w' type='writer' path='" + path + "' declare='true'/>"
                + "<invoke target='${w}' methodName='write'><parameterValue>one&#10;two&#10;</parameterValue></invoke>"
                + "<close toClose='${w}'/>"
                + "<wrap-resource name='r' type='reader' buffered='true' path='" + path + "' declare='true'/>"
                + readLine("first") + readLine("second") + readLine("third") + "<close toClose='${r}'/>"
                + "<wrap-resource name='in' type='input' path='" + path + "' declare='true'/>"
                + read("text", "numBytes='2'") + read("raw", "numBytes='4' returnString='false'") + read("end", "")
                + "<close toClose='${in}'/>"
                + "<wrap-resource name='out' type='output' buffered='true' path='" + copy + "' declare='true'/>"
                + "<invoke target='${out}' methodName='write'><parameterValue>${raw}</parameterValue></invoke>"
                + "<close toClose='${out}'/>"
                + "<wrap-resource name='in' type='input' path='" + bytes + "'/>" + read("bytes", "returnString='false'"));
        assertEquals("one", get("first"));
        assertEquals("two", get("second"));
        assertNull(get("third"));
        assertEquals("on", get("text"));
        assertArrayEquals("e\ntw".getBytes(), (byte[]) get("raw"));
        assertEquals("o\n", get("end"));
        // The copy holds exactly the four bytes of ${raw}, written by the output stream's write.
        assertEquals("e\ntw", Files.readString(new File(copy).toPath()));
        assertArrayEquals(BYTES, (byte[]) get("bytes"));
    }

    @Test
    public void classPathResourceAsInputAndReader() throws Exception {
        // One resource is named with a leading slash and one without; both must resolve on the
        // class path.
        run("<wrap-resource name='r' type='reader' buffered='true' resource='plugin.xml' declare='true'/>" + readLine("line")
                + "<wrap-resource name='in' type='input' resource='/log4j.properties' declare='true'/>"
                + read("text", "numBytes='16'") + "<close toClose='${r}'/><close toClose='${in}'/>");
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", get("line"));
        // "log4j.rootLogger" is exactly 16 characters, so numBytes='16' ends at the key.
        assertEquals("log4j.rootLogger", get("text"));
    }

    @Test
    public void wrapResourceErrors() throws Exception {
        assertTrue(failure("<wrap-resource type='reader' path='x'/>").contains("no variable name was set"));
        // A class-path resource cannot be opened as a writer, and the message names the type that
        // was asked for.
        assertTrue(failure("<wrap-resource name='x' type='writer' resource='plugin.xml'/>").contains("using type: writer"));
        assertTrue(failure("<wrap-resource name='x' type='input' resource='no/such/resource'/>")
                .contains("cannot wrap no/such/resource as input stream"));
    }
}
