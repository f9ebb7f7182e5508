package ncsa.tools.ogrescript.types;

/**
 * A task's result as the script asks for it: under the task's default name, or renamed by
 * assignedName, locally or globally.
 */
public class ReturnValuePlaceholder {
    private String defaultName;
    private String assignedName;
    private boolean global = false;
    private Object returnedValue;

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getAssignedName() {
        return assignedName;
    }

    public void setAssignedName(String assignedName) {
        this.assignedName = assignedName;
    }

    public boolean getGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public Object getReturnedValue() {
        return returnedValue;
    }

    public void setReturnedValue(Object returnedValue) {
        this.returnedValue = returnedValue;
    }
}
