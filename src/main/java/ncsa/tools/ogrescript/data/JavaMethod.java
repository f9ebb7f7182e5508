package ncsa.tools.ogrescript.data;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ncsa.tools.common.exceptions.ReflectionException;
import ncsa.tools.common.util.ReflectUtils;

/**
 * This class acts as a gateway between OgreScript and dynamic access to Java
 * methods.
 */
public class JavaMethod {

    protected Object target = null;

    protected String methodName = null;

    protected List pvalues = null;

    protected boolean fullScan = true;

    protected boolean invokeFirst = true;

    /**
     * This executes a Java method. This method must be bound to a target object and
     * must respond to specified signature (may be null).
     * 
     * @return If a value is returned by the method is will be passed to the caller.
     * @throws ReflectionException
     */
    public Object call() throws ReflectionException {

        if (target == null)
            throw new ReflectionException("cannot invoke " + methodName
                    + " on null target");

        // params is null when no parameter was ever added.
        Object[] params = (pvalues == null) ? null : pvalues.toArray();

        // Find the methods of the target that accept the given parameters
        Method[] matching =
                ReflectUtils.findMatchingInvocableMethods(target.getClass(),
                        methodName, params, fullScan);

        if ((matching == null) || (matching.length == 0))
            throw new ReflectionException("no matching method for " + methodName
                    + " on " + target + " with given parameters " + pvalues);

        // With invokeFirst, the default, an ambiguous call takes the first entry returned by
        // findMatchingInvocableMethods; otherwise ambiguity is an error.
        if (matching.length > 1) {
            if (!invokeFirst) {
                // we can't pick one
                throw new ReflectionException(" found " + matching.length
                        + " matching methods for " + methodName);
            }
            // otherwise the first match is taken as the candidate.
        }

        // Proceed to invoke, possibly capturing return value:
        return ReflectUtils.invokeOn(matching[0], target, params);
    }

    public String toString() {
        return "(method-name=" + methodName + ", target=" + target
                + ", targetClass=" + (target == null ? null : target.getClass())
                + ", params: " + pvalues + ")";
    }

    /**
     * Parameters accumulate in call order and are never cleared, so a reused instance keeps its
     * earlier arguments.
     */
    public void addParameterValue(Object pvalue) {
        if (this.pvalues == null)
            this.pvalues = new ArrayList();
        this.pvalues.add(pvalue);
    }

    public void setFullScan(boolean fullParamScan) {
        this.fullScan = fullParamScan;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setInvokeFirst(boolean invokeFirst) {
        this.invokeFirst = invokeFirst;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

}
