/*
 * Runs scripts that use invoke, print-env, remove and throw, and checks the variables and the
 * printed output they leave.
 */
package ncsa.tools.ogrescript.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import ncsa.tools.ogrescript.ScriptTestSupport;

import org.junit.Test;

/**
 * Jobs 6 to 9: invoke, print-env, remove and throw.
 */
public class CoreTasksTest extends ScriptTestSupport {
    private static final String LIST = "<assign declare='l'><value.list><object>a</object><object>b</object></value.list></assign>";

    @Test
    public void invoke() throws Exception {
        // The parameterValue texts become the arguments, and $E{2} gives an Integer so that get
        // finds index 2; results are declared or assigned like Assign's, so indexOf b puts 1 in n.
        run(LIST + "<invoke target='${l}' methodName='size' declare='n'/>"
                + "<invoke target='${l}' methodName='add'><parameterValue>c</parameterValue></invoke>"
                + "<invoke target='${l}' methodName='get' declare='last' global='true'><parameterValue>$E{2}</parameterValue></invoke>"
                + "<invoke target='${l}' methodName='indexOf' assign='n'><parameterValue>b</parameterValue></invoke>"
                + "<assign declare='m'><value.map><entry key='k' value='v'/><entry key='j' value='w'/></value.map></assign>"
                + "<invoke target='${m}' methodName='keySet' declare='keys'/><invoke target='${keys}' methodName='size' declare='size'/>");
        assertEquals(Arrays.asList("a", "b", "c"), get("l"));
        assertEquals("c", get("last"));
        assertEquals(1, get("n"));
        assertEquals(2, get("size"));
        assertTrue(failure(LIST + "<invoke target='${l}' methodName='nothere'/>").contains("nothere"));
    }

    @Test
    public void printEnv() throws Exception {
        String out = stdout(LIST + "<print-env stdout='true'/><print-env/>");
        assertTrue(out.contains("CONTENTS OF ENV: ogrescript"));
        assertTrue(out.contains("frame 0:"));
        assertTrue(out.contains("[ l=[a, b] ]"));
        // Only the print-env with stdout='true' wrote to stdout, so frame 0 appears once.
        assertEquals(out.indexOf("frame 0"), out.lastIndexOf("frame 0"));
    }

    @Test
    public void removeLocalAndGlobal() throws Exception {
        // remove deletes the variable and returns its old value as removedValue; global='true' on
        // remove selects the global g, and on return-value it places the result globally.
        run("<assign declare='x' value='1'/><assign declare='g' global='true' value='G'/>"
                + "<remove name='x'><return-value defaultName='removedValue' assignedName='rx' global='true'/></remove>"
                + "<remove name='g' global='true'><return-value defaultName='removedValue' global='true'/></remove>");
        assertEquals("1", get("rx"));
        assertEquals("G", get("removedValue"));
        assertFalse(env.exists("x", false, false));
        assertFalse(env.exists("g", false, false));
    }

    @Test
    public void throwEndsTheScriptWithItsText() throws Exception {
        assertEquals("stop here", failure("<assign declare='w' value='here'/><throw text='stop ${w}'/><echo stdout='true' message='no'/>"));
        // throw expands ${w} in its text and stops the script before the echo, so nothing was
        // printed.
        assertEquals("", printed);
    }
}
