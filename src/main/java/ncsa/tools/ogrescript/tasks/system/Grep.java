package ncsa.tools.ogrescript.tasks.system;

import java.util.List;

import ncsa.tools.common.util.SystemUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Calls grep (or something like it) and returns the results as a List.
 *
 */
public class Grep extends OgreScriptBaseTask
{
    /**
     * Name by which this task is defined in XML.
     */
    public static final String TAG_SELF = "grep";

    /**
     * Name of the environment variable that was declared if in declare mode.
     */
    private String declare;

    /**
     * Name of the environment variable that was obtained from the environment to assign the output if in assign mode.
     */
    private String assign;

    /**
     * Does the environment entry need to be global?
     */
    private boolean global = false;

    /**
     * The command Grep will execute
     */
    private String command;

    /**
     * Runs the command and stores the result list. If both names are set, the declare name wins.
     * With neither name, the results are discarded. Any failure is wrapped as a script error.
     */
    protected void wrappedExecute( final IProgressMonitor progressMonitor ) throws ScriptExecutionException
    {
        try
        {
            List results = SystemUtils.grep(command);

            if(declare != null)
            {
                // The last argument true declares a new entry.
                environment.addEntry( declare, results, global, true );
            }
            else if( assign != null )
            {
                // The last argument false assigns to an entry already in the environment.
                environment.addEntry( assign, results, global, false );
            }

        }
        catch(Throwable t)
        {
            throw new ScriptExecutionException(t);
        }
    }

    public void setCommand( final String command )
    {
        this.command = command;
    }

    public void setDeclare( final String variable )
    {
        this.declare = variable;
    }

    public void setAssign( final String variable )
    {
        this.assign = variable;
    }

    public void setGlobal( final boolean global )
    {
        this.global = global;
    }

}
