/*
 * Builds a named procedure from an XML element: the "procedure" attribute gives the name,
 * attributes starting with RET_ or ARG_ fill the formal return-value and parameter maps, and each
 * child element becomes an ElementWrapper task. The given environment passes through setClosure
 * and is kept as the closure. The copy constructor shares the two maps but wraps each task element
 * anew and calls setClosure again.
 */
package ncsa.tools.ogrescript.data;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import ncsa.tools.common.exceptions.ParseException;
import ncsa.tools.common.exceptions.ResourceRetrievalException;
import ncsa.tools.ogrescript.OgreScriptEnvironment;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * Structure referenced in current working environment when evaluating functions.
 */
public class OgreScriptProcedure {
	public static final String TAG_SELF = "procedure";
	public static final String TAG_ARG_PREFIX = "ARG_";
	public static final String TAG_RV_PREFIX = "RET_";

	private ElementWrapper[] taskWrappers;
	private String name;
	private OgreScriptEnvironment closure;
	
	/**
	 * Left null when no attribute starts with ARG_, so getFormalParameters can return null rather
	 * than an empty map; formalReturnValues behaves the same for RET_.
	 */
	private Map formalParameters;
	private Map formalReturnValues;
	
	public OgreScriptProcedure(Element elt, OgreScriptEnvironment env) throws ParseException, ResourceRetrievalException, DocumentException, IOException {
		for (ListIterator li = elt.attributes().listIterator(); li.hasNext();) {
			Attribute attr = (Attribute) li.next();
			String attrName = attr.getName();
			
			if (TAG_SELF.equals(attrName)) {
				name = attr.getValue();
				continue;
			} else if (attrName.startsWith(TAG_RV_PREFIX)) {
				if (null == formalReturnValues) formalReturnValues = new HashMap();
				formalReturnValues.put(attrName, attr.getValue());
			} else if (attrName.startsWith(TAG_ARG_PREFIX)) {
				if (null == formalParameters) formalParameters = new HashMap();
				formalParameters.put(attrName, attr.getValue());
			}
		}
		
		setClosure(env); 
		
		// Only child elements become tasks, so an element with no child elements gives an empty
		// array.
		List procElts = elt.elements();
		taskWrappers = new ElementWrapper[procElts.size()];
		for (int i = 0; i < taskWrappers.length; i++)
			taskWrappers[i] = new ElementWrapper((Element) procElts.get(i));
	}
	
	public OgreScriptProcedure(OgreScriptProcedure proc) throws ParseException, ResourceRetrievalException, DocumentException, IOException {
		name = proc.name;
		formalParameters = proc.formalParameters;
		formalReturnValues = proc.formalReturnValues;
		setClosure(proc.getClosure()); 
		ElementWrapper[] wrappers = proc.taskWrappers;
		this.taskWrappers = new ElementWrapper[wrappers.length];
		for (int i = 0; i < wrappers.length; i++)
			this.taskWrappers[i] = new ElementWrapper(wrappers[i].getElement());		
	}
	
	public ElementWrapper[] getTaskWrappers() {
		return taskWrappers;
	}

	public Map getFormalParameters() {
		return this.formalParameters;
	}



	public Map getFormalReturnValues() {
		return this.formalReturnValues;
	}



	public String getName() {
		return name;
	}

	public OgreScriptEnvironment getClosure() {
		return closure;
	}

	/**
	 * Keeps the result of cloneEnv, not the given object, and a null argument throws
	 * NullPointerException.
	 */
	public void setClosure(OgreScriptEnvironment closure) {
		this.closure = closure.cloneEnv();
	}
	
}
