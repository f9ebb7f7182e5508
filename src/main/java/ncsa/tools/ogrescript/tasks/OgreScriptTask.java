package ncsa.tools.ogrescript.tasks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.types.ReturnValuePlaceholder;

/**
 * This is a base class that implements return values for tasks.
 *
 */
public abstract class OgreScriptTask extends OgreScriptBaseTask {
    /** The names we expect to be returned */
    protected Map returnValues;

    /** The default names of parameters */
    private Map defaultNames;  
    
    /** The default return value names declared by the implementing class */
    protected String[] defaultReturnValueNames;
    
    /** True if this class has requested to return all values, 
     * False otherwise */
    protected boolean allReturnValuesAdded = false;

    protected OgreScriptTask() {
    }

    /**
     * This method should be called by the implementing class if it 
     * wants the return value to be part of the environment.
     * If the return value does not get set, it is not returned.
     *
     * @param parameter The name of the return value that will
     * be placed in the Environment. This is the default name
     * of the parameter, not the name in the script.
     * @param value The value of the return value being returned.
     */
    protected void setReturnValue(String parameter, Object value) {
        // Values for names not registered through addReturnValue are dropped without error.
        if (returnValues != null && returnValues.containsKey(parameter)) {
            ((ReturnValuePlaceholder)returnValues.get(parameter)).setReturnedValue(value);
        }
    }
    
    protected void returnValues() throws ScriptExecutionException {
        // Every registered placeholder is written under its assigned name, or its default name
        // when none was assigned, whether or not setReturnValue was called for it.
        if (returnValues != null) {
            Iterator iter = returnValues.values().iterator();
            while (iter.hasNext()) {
                ReturnValuePlaceholder placeholder = (ReturnValuePlaceholder) iter.next();
                try {
                    String returnName = placeholder.getAssignedName();
                    if (returnName == null) {
                        returnName = placeholder.getDefaultName();
                    }
                    
                    environment.addEntry(returnName, placeholder.getReturnedValue()
                            , placeholder.getGlobal(), false);
                } catch (EnvironmentAccessException ex) {
                    // The first failing entry stops the loop; entries already added stay in the
                    // environment.
                    throw new ScriptExecutionException("problem returning return values", ex);
                }
            }
        }
    }


    /**
     * Registers one placeholder per declared default name, all sharing the global flag of the "*"
     * request. Because "*" must itself be declared, it is registered too.
     */
    private void addAllReturnValues(ReturnValuePlaceholder request) {
        for (Iterator iter = defaultNames.keySet().iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            ReturnValuePlaceholder placeholder = new ReturnValuePlaceholder();

            placeholder.setGlobal(request.getGlobal());
            placeholder.setDefaultName(name);
            returnValues.put(placeholder.getDefaultName(), placeholder);
        }
        // From here on, every later addReturnValue call is ignored.
        allReturnValuesAdded = true;
    }

    /**
     * Turns the declared names into map keys for lookup. If no names were declared, defaultNames
     * stays null.
     */
    private void hashNames() {
        if (defaultReturnValueNames != null) {
            defaultNames = new HashMap();
            
            for (int i = 0; i < defaultReturnValueNames.length; i++) {
                defaultNames.put(defaultReturnValueNames[i], null);
            }
            
            // Clearing the array makes the conversion run only once per instance.
            defaultReturnValueNames = null;
        }
    }

    /**
     * Registers a return value requested by the script. The name must be one of the declared
     * defaults; "*" registers all of them.
     */
    public void addReturnValue(ReturnValuePlaceholder parameter) throws ScriptExecutionException {
        if (allReturnValuesAdded) {
            return;
        }
        
        hashNames();
        
        // With no declared names, every request fails.
        if ((defaultNames == null) || !defaultNames.containsKey(parameter.getDefaultName())) {
            throw new ScriptExecutionException(parameter.getDefaultName() 
                    + " is not a default return value name for " + this.getTaskName());
        } else {
            // Created lazily, so returnValues stays null until the first valid request.
            if (returnValues == null) {
                returnValues = new HashMap();
            }

            if ("*".equals(parameter.getDefaultName())) {
                addAllReturnValues(parameter);
            } else {
                returnValues.put(parameter.getDefaultName(), parameter);
            }
        }
    }

    
    public Map getReturnValues() {
        return returnValues;
    }

    public void setReturnValues(Map returnValues) {
        this.returnValues = returnValues;
    }
}
