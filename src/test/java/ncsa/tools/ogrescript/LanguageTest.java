/*
 * Runs the script language end to end through run, failure and get: the reference forms in
 * attributes and element text, cycle detection, data built from nested elements, declaring and
 * assigning in local and global frames, and how return-value elements name and place a task's
 * result. One test evaluates a ValueNodeDescriptor directly against an environment with two
 * frames.
 */
package ncsa.tools.ogrescript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import ncsa.tools.ogrescript.data.ValueNodeDescriptor;

import org.junit.Test;

/**
 * Jobs 2 to 5: the attribute grammar, data built in XML, variables and scopes, return values.
 */
public class LanguageTest extends ScriptTestSupport {
    @Test
    public void grammarFormsInAttributesAndText() throws Exception {
        run("<assign declare='x' value='3'/>"
                + "<assign declare='l'><value.list><object>a</object><object>b</object></value.list></assign>"
                + "<assign declare='m'><value.map><entry key='k' value='v'/></value.map></assign>"
                + "<assign declare='r' value='$L{(${x})}'/>"
                + "<assign declare='attr' value='${x}|${l$I{1}}|${m$I{k}}|${l$I{L}}|$E{${x} * 2 + 1}|$C{c${x}}|$L{${not-a-ref}}|${r}'/>"
                + "<assign declare='text'><value.object>${x}|${l$I{1}}|${m$I{k}}|$E{${x} > 2}|$L{${y}}|${r}</value.object></assign>"
                + "<assign declare='whole' value='$E{${x} + 1}'/>");
        // Traced: ${x} gives 3; $I{1} indexes l to b; $I{k} looks m up to v; $I{L} gives l's
        // length 2; $E{3 * 2 + 1} gives 7; $C{c3} gives c3; $L{} keeps its body as written; and
        // ${r} resolves r's stored (${x}) again to (3).
        assertEquals("3|b|v|2|7|c3|${not-a-ref}|(3)", get("attr"));
        assertEquals("3|b|v|true|${y}|(3)", get("text"));
        // A value that is one whole $E{} expression keeps the expression's type, so whole is the
        // Integer 4, while an $E{} inside longer text is joined as text.
        assertEquals(4, get("whole"));
    }

    @Test
    public void aCycleIsAnError() throws Exception {
        // x holds the literal ${x}, so echoing it dereferences x again and again, and the
        // evaluator reports the loop.
        assertTrue(failure("<assign declare='x' value='$L{${x}}'/><echo message='${x}'/>")
                .contains("cyclical reference: ${x}"));
    }

    @Test
    public void globalReferenceSkipsALocalShadow() throws Exception {
        OgreScriptEnvironment env = new OgreScriptEnvironment();
        env.extend("global");
        env.addEntry("x", "global", true, true);
        env.extend("local");
        env.addEntry("x", "local", false, true);
        // $G{x} reads the global frame past the local x that shadows it, while ${x} finds the
        // innermost one.
        assertEquals("local|global", ValueNodeDescriptor.parse("${x}|$G{x}").evaluate(new HashMap(), env));
    }

    @Test
    public void dataBuiltInXml() throws Exception {
        String target = file("target", "");
        File link = new File(tmp.getRoot(), "link");
        run("<assign declare='m'><value.map><entry key='a' value='1'/><entry key='b'>two</entry></value.map></assign>"
                + "<assign declare='t'><value.tree-map><entry key='z' value='1'/><entry key='y'><ref>${m}</ref></entry></value.tree-map></assign>"
                + "<assign declare='l'><value.list><object>a</object><object>${m}</object></value.list></assign>"
                + "<assign declare='s'><value.hash-set><object>p</object><object>q</object><object>p</object></value.hash-set></assign>"
                + "<symlink to='" + link + "'><from>" + target + "</from></symlink>");
        Map m = new HashMap();
        m.put("a", "1");
        m.put("b", "two");
        assertEquals(m, get("m"));
        Map t = new TreeMap();
        t.put("z", "1");
        t.put("y", m);
        assertEquals(t, get("t"));
        // Map equality ignores the class, so only this check shows that tree-map builds a TreeMap.
        assertTrue(get("t") instanceof TreeMap);
        assertEquals(Arrays.asList("a", m), get("l"));
        assertEquals(new HashSet(Arrays.asList("p", "q")), get("s"));
        assertEquals(target, Files.readSymbolicLink(link.toPath()).toString());
    }

    @Test
    public void variablesAndScopes() throws Exception {
        run("<assign declare='x' value='1'/><assign assign='x' value='2'/>"
                + "<assign declare='g' global='true' value='G'/><assign assign='g' global='true' value='H'/>");
        assertEquals("2", get("x"));
        assertEquals("H", env.dereference("g", null, true));
        // A second declare of a name fails, an assign needs a prior declare, and an assign with
        // neither leaves configured false.
        assertTrue(failure("<assign declare='x' value='1'/><assign declare='x' value='2'/>")
                .contains("x already declared"));
        assertTrue(failure("<assign assign='nope' value='1'/>").contains("nope has not been declared"));
        assertTrue(failure("<assign value='1'/>").contains("no variable named"));
    }

    @Test
    public void returnValues() throws Exception {
        run("<assign declare='a' value='1'/><assign declare='b' value='2'/><assign declare='c' value='3'/>"
                + "<assign declare='kept'/>"
                + "<remove name='a'><return-value defaultName='removedValue' global='true'/></remove>"
                + "<remove name='b'><return-value defaultName='removedValue' assignedName='renamed' global='true'/></remove>"
                + "<remove name='c'><return-value defaultName='removedValue' assignedName='kept'/></remove>");
        // Without assignedName the result lands under defaultName; with it, under the new name;
        // without global, it is assigned to kept, which was declared earlier.
        assertEquals("1", get("removedValue"));
        assertEquals("2", get("renamed"));
        assertEquals("3", get("kept"));
        assertFalse(env.exists("a", false, false));
        // A local return value must name a variable that already exists, so returning removedValue
        // locally fails here; a defaultName the task does not offer is rejected.
        assertTrue(failure("<assign declare='a' value='1'/><remove name='a'><return-value defaultName='removedValue'/></remove>")
                .contains("problem returning return values"));
        assertTrue(failure("<remove name='a'><return-value defaultName='bogus'/></remove>")
                .contains("bogus is not a default return value name"));
    }
}
