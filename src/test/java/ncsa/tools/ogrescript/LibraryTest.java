/*
 * Drives the library classes directly, without a script file: an OgreScriptProcedure built from an
 * element and a live environment, ElementWrapper's task listing, and a SerialTaskExecutionModule
 * run on its own thread through ThreadedTaskExecutionModule. parse and globalFrame give each test
 * a dom4j root element and an environment with just a global frame.
 */
package ncsa.tools.ogrescript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ncsa.tools.elf.core.types.HeirarchicalProgressMonitor;
import ncsa.tools.ogrescript.data.ElementWrapper;
import ncsa.tools.ogrescript.data.OgreScriptProcedure;
import ncsa.tools.ogrescript.modules.SerialTaskExecutionModule;
import ncsa.tools.ogrescript.modules.ThreadedTaskExecutionModule;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * Job 38: the classes a program calls directly.
 */
public class LibraryTest {
    private static Element parse(String xml) throws Exception {
        return DocumentHelper.parseText(xml).getRootElement();
    }

    private static OgreScriptEnvironment globalFrame() {
        OgreScriptEnvironment env = new OgreScriptEnvironment();
        env.extend("global");
        return env;
    }

    @Test
    public void procedureKeepsItsNameFormalsTasksAndClosure() throws Exception {
        OgreScriptEnvironment env = globalFrame();
        env.addEntry("v", "1", true, true);
        // The procedure is built after v is declared as 1; the assertions expect its closure to
        // still read v as 1 and to lack w, although both change after construction.
        OgreScriptProcedure procedure = new OgreScriptProcedure(parse(
                "<procedure procedure='p' ARG_in='a' RET_out='b' other='c'><echo message='x'/><throw/></procedure>"), env);
        env.addEntry("v", "2", false, false);
        env.addEntry("w", "3", false, true);

        assertEquals("p", procedure.getName());
        // Only ARG_ and RET_ attributes become formals; procedure gives the name, and other is in
        // neither map.
        assertEquals(Collections.singletonMap("ARG_in", "a"), procedure.getFormalParameters());
        assertEquals(Collections.singletonMap("RET_out", "b"), procedure.getFormalReturnValues());
        assertEquals(2, procedure.getTaskWrappers().length);
        assertEquals("throw", procedure.getTaskWrappers()[1].getElement().getName());
        assertEquals("1", procedure.getClosure().dereference("v", null, false));
        assertFalse(procedure.getClosure().exists("w", false, false));
    }

    @Test
    public void getTasksListsTheTaskElements() throws Exception {
        Element root = parse("<ogrescript><echo message='x'/><assign declare='l'><value.list/></assign></ogrescript>");
        List tasks = new ArrayList();
        // With true, the list holds the root itself first, then echo and assign; the value.list
        // inside assign is not counted, giving 3.
        new ElementWrapper(root).getTasks(tasks, true);
        assertEquals(3, tasks.size());
        assertEquals(root, tasks.get(0));
        assertEquals("assign", ((Element) tasks.get(2)).getName());
    }

    @Test
    public void threadedModuleRunsOnItsOwnThreadAndKeepsItsFailure() throws Exception {
        OgreScriptEnvironment env = globalFrame();
        SerialTaskExecutionModule module = new SerialTaskExecutionModule();
        module.setTaskWrappers(new ElementWrapper[] { new ElementWrapper(parse("<assign declare='x' value='1'/>")),
                new ElementWrapper(parse("<throw text='boom'/>")) });
        module.setEnvironment(env);
        module.setMonitor(new HeirarchicalProgressMonitor(new NullProgressMonitor(), "test", 100, false));
        module.setWorkIncrement(100);

        ThreadedTaskExecutionModule thread = new ThreadedTaskExecutionModule();
        thread.setProxied(module);
        thread.setJoined(true);
        // With joined set, throw's failure is kept for getThrown rather than raised here; the
        // assign before it has already run, so x stays 1.
        thread.start();
        thread.join();
        assertEquals("boom", thread.getThrown().getMessage());
        assertEquals("1", env.dereference("x", null, false));

        // The same module, now with no tasks, runs on a fresh thread object and finishes with
        // nothing thrown.
        module.setTaskWrappers(new ElementWrapper[0]);
        thread = new ThreadedTaskExecutionModule();
        thread.setProxied(module);
        thread.setJoined(true);
        thread.start();
        thread.join();
        assertNull(thread.getThrown());
    }
}
