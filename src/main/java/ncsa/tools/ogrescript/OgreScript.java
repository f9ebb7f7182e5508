package ncsa.tools.ogrescript;

import java.io.File;

import ncsa.tools.common.NCSAConstants;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.elf.core.types.HeirarchicalProgressMonitor;
import ncsa.tools.ogrescript.data.ElementWrapper;
import ncsa.tools.ogrescript.modules.SingleTaskExecutionModule;
import ncsa.tools.ogrescript.tasks.OgreScriptTaskContainer;

import org.dom4j.io.SAXReader;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * A script: the root element of a script file, which runs its child elements in order in the
 * script's global frame. main runs the script file it is given.
 */
public class OgreScript extends OgreScriptTaskContainer {
    public static final String TAG_SELF = "ogrescript";

    protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
        // the root container is itself the script that its tasks belong to
        script = this;
        configureAttributes();
        processTasks(monitor, wrapper.getChildWrappers());
    }

    /**
     * Runs a script file in a new environment whose one frame is the global one.
     * 
     * @param file
     * @return the environment as the script left it
     * @throws ScriptExecutionException
     *             if the file cannot be read or a task fails
     */
    public static OgreScriptEnvironment run(File file) throws ScriptExecutionException {
        SingleTaskExecutionModule module = new SingleTaskExecutionModule();
        try {
            module.setTaskWrapper(new ElementWrapper(new SAXReader().read(file).getRootElement()));
        } catch (Exception e) {
            throw new ScriptExecutionException("cannot read " + file + ": " + e.getMessage(), e);
        }
        OgreScriptEnvironment environment = new OgreScriptEnvironment();
        environment.extend(TAG_SELF);
        module.setEnvironment(environment);
        module.setMonitor(new HeirarchicalProgressMonitor(new NullProgressMonitor(), TAG_SELF,
                DEFAULT_INCREMENT, false));
        module.setWorkIncrement(DEFAULT_INCREMENT);
        module.runTasks();
        return environment;
    }

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: java -jar ogrescript.jar script.xml");
            System.exit(2);
        }
        try {
            run(new File(args[0]));
        } catch (ScriptExecutionException e) {
            // the causes' messages are added where the message does not already hold them
            String message = e.getMessage();
            for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                if (cause.getMessage() != null && !message.contains(cause.getMessage()))
                    message += NCSAConstants.LINE_SEP + "  caused by: " + cause.getMessage();
            }
            System.err.println(message);
            System.exit(1);
        }
    }
}
