/*
 * Runs scripts that build lists, maps and sets from value elements and then change them in place
 * through ${} references. LIST, MAP and NESTED are shared script prefixes, and map builds the
 * HashMaps expected. Each test checks the resulting variables and, through failure, the message
 * for a misuse.
 */
package ncsa.tools.ogrescript.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ncsa.tools.ogrescript.ScriptTestSupport;

import org.junit.Test;

/**
 * Jobs 25 to 37: the collection tasks and properties.
 */
public class CollectionTasksTest extends ScriptTestSupport {
    private static final String LIST = "<assign declare='l'><value.list><object>a</object><object>b</object></value.list></assign>";
    private static final String MAP = "<assign declare='m'><value.map><entry key='k' value='v'/><entry key='j' value='w'/></value.map></assign>";
    private static final String NESTED = "<assign declare='n'><value.list><object>a</object><list><object>b</object>"
            + "<map><entry key='k'><list><object>c</object><object>d</object></list></entry></map></list></value.list></assign>";

    /**
     * Takes the arguments two by two, key then value, so map("k", "v") gives {k=v}.
     */
    private static Map map(String... keysAndValues) {
        Map map = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @Test
    public void addAndPut() throws Exception {
        // ${l} and ${m} pass the stored objects themselves, so each task changes the variables;
        // put-all overwrites k with V.
        run(LIST + MAP + "<add-to-collection collection='${l}' value='c'/>"
                + "<add-all collection='${l}'><value.list><object>d</object><object>e</object></value.list></add-all>"
                + "<put map='${m}' key='x' value='1'/>"
                + "<put-all map='${m}'><value.map><entry key='y' value='2'/><entry key='k' value='V'/></value.map></put-all>");
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), get("l"));
        assertEquals(map("k", "V", "j", "w", "x", "1", "y", "2"), get("m"));
        assertTrue(failure(LIST + "<add-all collection='${l}' value='x'/>").contains("value not a collection"));
        assertTrue(failure(MAP + "<put map='${m}' value='1'/>").contains("key was null"));
    }

    @Test
    public void assignToIndex() throws Exception {
        // Index 4 lies past the two-element list, which the assertion shows padded with nulls to
        // length 5; the array made afterwards is then set at index 1.
        run(LIST + "<assign-to-index indexed='${l}' index='4' value='e'/><assign-to-index indexed='${l}' index='0' value='A'/>"
                + "<collection-to-array collection='${l}' name='arr'/><assign-to-index indexed='${arr}' index='1' value='B'/>");
        assertEquals(Arrays.asList("A", "b", null, null, "e"), get("l"));
        assertArrayEquals(new Object[] { "A", "B", null, null, "e" }, (Object[]) get("arr"));
        // The array has two slots, so index 2 cannot be set and the task fails naming the index.
        assertTrue(failure(LIST + "<collection-to-array collection='${l}' name='arr'/>"
                + "<assign-to-index indexed='${arr}' index='2' value='c'/>").contains("could not set index 2"));
    }

    @Test
    public void removeFromAndClear() throws Exception {
        // Traced on l: a b c d, then b c d after index 0, then b d after value c; c holds the same
        // list, so adding x makes l b d x, keep takes its length 3, and clear-collection empties l
        // through c.
        run(LIST + MAP + "<assign declare='s'><value.hash-set><object>p</object><object>q</object></value.hash-set></assign>"
                + "<add-all collection='${l}'><value.list><object>c</object><object>d</object></value.list></add-all>"
                + "<remove-from map='${m}' key='k'/><remove-from list='${l}' index='0'/><remove-from list='${l}' value='c'/>"
                + "<remove-from collection='${s}' value='p'/>"
                + "<assign declare='c' value='${l}'/><add-to-collection collection='${c}' value='x'/>"
                + "<assign declare='keep' value='$E{${l$I{L}}}'/><clear-collection collection='${c}'/>");
        assertEquals(map("j", "w"), get("m"));
        assertEquals(3, get("keep"));
        assertEquals(Arrays.asList(), get("l"));
        assertEquals(new java.util.HashSet(Arrays.asList("q")), get("s"));
    }

    @Test
    public void arraysAndLists() throws Exception {
        // Without recur only the top list becomes an array, so flat[1] is still n's inner list;
        // recur converts nested lists all the way down, and array-to-list without recur leaves the
        // inner arrays in place.
        run(NESTED + "<collection-to-array collection='${n}' name='flat'/><collection-to-array collection='${n}' name='deep' recur='true'/>"
                + "<array-to-list array='${flat}' name='flatList'/><array-to-list array='${deep}' name='deepList' recur='true'/>"
                + "<array-to-list array='${deep}' name='shallow'/>");
        List n = (List) get("n");
        Object[] flat = (Object[]) get("flat"), deep = (Object[]) get("deep");
        assertEquals(n.get(1), flat[1]);
        assertEquals("b", ((Object[]) deep[1])[0]);
        assertEquals(n, get("flatList"));
        assertEquals(n, get("deepList"));
        assertTrue(((List) get("shallow")).get(1) instanceof Object[]);
    }

    @Test
    public void listSerializationRoundTrip() throws Exception {
        // &lt; and &gt; are XML escapes, so the map delimiters reach the tasks as < and >.
        String others = " separator=';' cStartDelim='(' cEndDelim=')' mStartDelim='&lt;' mEndDelim='&gt;' assignment=':'";
        run(NESTED + "<list-serialization list='${n}' name='text'/><list-deserialization serialization='${text}' name='back'/>"
                + "<list-serialization object='${n}' name='other'" + others + "/>"
                + "<list-deserialization serialization='${other}' name='otherBack'" + others + "/>"
                + "<list-serialization map='${n$I{1}$I{1}}' name='mapText'/>"
                + "<list-deserialization serialization='${mapText}' name='mapBack'/>");
        assertEquals("[a, [b, {k=[c, d]}]]", get("text"));
        assertEquals("(a;(b;<k:(c;d)>))", get("other"));
        assertEquals(get("n"), get("back"));
        assertEquals(get("n"), get("otherBack"));
        assertEquals("{k=[c, d]}", get("mapText"));
        assertEquals(((List) get("n")).get(1), Arrays.asList("b", get("mapBack")));
        // The map in this text is never closed, so parsing fails with a message that starts with
        // the task's name.
        assertTrue(failure("<list-deserialization name='x' serialization='[a, {b'/>").startsWith("ListDeserialization"));
    }

    @Test
    public void mergeEntries() throws Exception {
        // merge-entries gathers prefix.index variables into a list, with null at gaps: x.0 and x.2
        // give a, null, c. With two dimensions y.i.j become rows, the missing y.1.0 gives null,
        // and the source entries are removed. The dot in p.q matches only a dot, so pXq.1 stays.
        run("<assign declare='x.0' value='a'/><assign declare='x.2' value='c'/><merge-entries prefix='x'/>"
                + "<assign declare='y.0.0' value='a'/><assign declare='y.0.1' value='b'/><assign declare='y.1.1' value='d'/>"
                + "<merge-entries prefix='y' numDimensions='2' listName='grid'/>"
                + "<assign declare='cfg.item.0' value='a'/><assign declare='cfg.item.1' value='b'/><merge-entries prefix='cfg.item'/>"
                + "<assign declare='p.q.0' value='y'/><assign declare='pXq.1' value='z'/><merge-entries prefix='p.q' listName='pq'/>");
        assertEquals(Arrays.asList("a", null, "c"), get("x"));
        assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList(null, "d")), get("grid"));
        assertTrue(!env.exists("y.0.0", false, false));
        assertEquals(Arrays.asList("a", "b"), get("cfg.item"));
        assertEquals(Arrays.asList("y"), get("pq"));
        assertEquals("z", get("pXq.1"));
    }

    @Test
    public void properties() throws Exception {
        // Keys load as variables, under prefix and a dot, or as one map through asMap; sysprops
        // reads System properties, a missing resource passes, and neither file nor resourceUri
        // fails.
        String file = file("p.properties", "a=1\nb.c=2\n");
        System.setProperty("ogre.test", "yes");
        run("<properties file='" + file + "'/><properties file='" + file + "' prefix='pre'/>"
                + "<properties file='" + file + "' asMap='pm'/><properties resourceUri='log4j.properties' prefix='res'/>"
                + "<properties sysprops='true' prefix='sys'/><properties resourceUri='no/such/thing.properties'/>");
        assertEquals("1", get("a"));
        assertEquals("2", get("b.c"));
        assertEquals("2", get("pre.b.c"));
        assertEquals(map("a", "1", "b.c", "2"), get("pm"));
        assertEquals("INFO, console", get("res.log4j.rootLogger"));
        assertEquals("yes", get("sys.ogre.test"));
        assertTrue(failure("<properties/>").contains("no file or resourceUri"));
    }
}
