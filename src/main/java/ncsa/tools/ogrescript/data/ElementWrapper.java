package ncsa.tools.ogrescript.data;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import ncsa.tools.common.eclipse.descriptors.exceptions.UnknownExtensionException;
import ncsa.tools.common.exceptions.ParseException;
import ncsa.tools.common.exceptions.ReflectionException;
import ncsa.tools.common.exceptions.ResourceRetrievalException;
import ncsa.tools.common.util.ReflectUtils;
import ncsa.tools.ogrescript.ISelfConfiguring;
import ncsa.tools.ogrescript.OgreScriptEnvironment;
import ncsa.tools.ogrescript.handlers.InstanceHandler;
import ncsa.tools.ogrescript.handlers.IntrospectionHandler;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;
import ncsa.tools.ogrescript.types.ValueFromString;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
     * Provides methods for parsing and processing and an XML DOM tree
     * configured in OgreScript format. A dom4j {@link Element} is associated
     * with this wrapper for the purposes of parsing its elements and
     * attributes into {@link ValueNodeDescriptor}s for future evaluation
     * during tree traversal and componentizing. Upon traversal, wrappers
     * inspect their descriptors and recursively configure their associated
     * objects (if any) based on the results of their evaluation in the
     * provided {@link OgreScriptEnvironment environment} .
     */
    public class ElementWrapper {

        private Element element = null;

        private ValueNodeDescriptor.AttributeDescriptor[] attributeDescriptors = null;

        private ElementWrapper[] childWrappers = null;

        private ValueNodeDescriptor.AttributeDescriptor textDescriptor = null;

        private ElementWrapper parentWrapper = null;

        private String elementTag = null;

        private String className = null;

        private String text = null;

        private Object wrappedObject = null;

        /**
         * Number of completed configuration passes, capped at 2; only whether it is 0 matters
         * here. At 0 the next pass creates a new instance, evaluates every attribute and
         * re-evaluates the text. Once mutable is set, the count stops advancing.
         */
        private int configured = 0;

        /**
         * A mutable wrapper builds a new instance and re-applies itself to its parent on every
         * pass. It is set by mutable text, or by a mutable child added through an add method.
         */
        private boolean mutable = false;

        /**
         * Set on the first pass when the element is applied to its parent through a method whose
         * name starts with add. initialize does not reset it.
         */
        private boolean addToParent = false;

        /**
         * Create a new ElementWrapper that references an {@link Element} and prepares
         * it for configuration.
         * 
         * @param element
         * @throws ParseException
         * @throws ResourceRetrievalException
         * @throws DocumentException
         * @throws IOException
         */
        public ElementWrapper(Element element) throws ParseException,
                ResourceRetrievalException, DocumentException, IOException {
            this.element = element;
            ValueNodeDescriptor parser = new ValueNodeDescriptor();

            // attributes
            List atts = element.attributes();
            if (atts != null) {
                this.attributeDescriptors =
                        new ValueNodeDescriptor.AttributeDescriptor[atts
                                .size()];
                for (int i = 0; i < this.attributeDescriptors.length; i++) {
                    Attribute a = (Attribute) atts.get(i);
                    String aName = a.getName();
                    this.attributeDescriptors[i] =
                            ValueNodeDescriptor.parse(a.getValue());
                    this.attributeDescriptors[i].setName(aName);
                }
            }

            // child elements
            List elements = element.elements();
            int count = 0;
            if (elements != null) {
                count = elements.size();
                this.childWrappers = new ElementWrapper[count];
                for (int i = 0; i < count; i++) {
                    Element child = (Element) elements.get(i);
                    // Children are wrapped recursively here, so the whole subtree is parsed once
                    // and reused by every configuration pass.
                    this.childWrappers[i] = new ElementWrapper(child);
                }
            }

            // text
            String text = ((count > 0) ? null : element.getText());
            if (text != null) {
                this.textDescriptor = ValueNodeDescriptor.parse(text, parser);
                this.textDescriptor.setName(element.getName());
            }

            // all variables are set to their defaults
            this.initialize();
        }

        /**
         * Resets wrapper to default configuration.
         * <UL>
         * <LI>The wrapped object and text are cleared.</LI>
         * <LI><em>mutable</em> flag is relinquished.</LI>
         * <LI>Contained {@link ElementWrapper}s are recursively cleared.</LI>
         * </UL>
         */
        public void clearConfiguration() {
            // Only per-pass state is reset. Descriptors, the parent link, the resolved class name
            // and addToParent are kept, so the next configure starts as a first pass over the same
            // parsed tree.
            this.initialize();
            for (int i = 0; i < this.childWrappers.length; i++) {
                this.childWrappers[i].clearConfiguration();
            }
        }

        /**
         * This method analyzes the XML DOM tree whose root node is referenced by this
         * ElementWrapper. The values of descriptors found in the tree are evaluated
         * within the given {@link OgreScriptEnvironment environment} and fields of the
         * associated objects are populated based on the results.
         * 
         * @param env
         *            - the OgreScript environment that provides values referenced by
         *            descriptors.
         * @throws Throwable
         */
        public void configure(OgreScriptEnvironment env) throws Throwable {

            this.determineClassName(); // resolves the class name if not yet known

            // The class name must be resolved first because handleText checks the text's value
            // against it.
            if (this.handleText(env)) { // text has been processed
                this.incrementCalled();
                return; // nothing more to do
            }

            // create an instance the first time through, or on every pass
            // when this wrapper is mutable; otherwise wrappedObject is kept
            // to stay consistent across configuration cycles.
            if ((configured == 0) || mutable) {
                wrappedObject = InstanceHandler.getInstance(className);
            }

            // A self-configuring object receives this wrapper and evaluates its own attributes and
            // children. Otherwise they are applied here, before handleElement hands the object to
            // its parent, so the parent receives a fully configured object.
            if (!(wrappedObject instanceof ISelfConfiguring)) {
                this.handleAttributes(env);
                this.handleChildren(env);
            } else { // children & attributes deferred to component
                ((ISelfConfiguring) wrappedObject).setWrapper(this);
            }

            this.handleElement();
            this.incrementCalled(); // not relevant to text evaluations
        }

        /**
         * Process the attributes found in the current XML DOM element.
         * 
         * @param env
         *            - the environment
         * @throws Throwable
         */
        public void handleAttributes(OgreScriptEnvironment env)
                throws Throwable {
            if (attributeDescriptors != null) {
                // on the first pass every attribute is evaluated
                boolean init = (configured == 0);

                // Each descriptor is evaluated with a fresh empty map, so evaluations share no
                // state. After the first pass only mutable attributes are re-evaluated, except for
                // self-configuring objects, which get all of them every time.
                for (int i = 0; i < attributeDescriptors.length; i++) {
                    if ((wrappedObject instanceof ISelfConfiguring) || init
                            || attributeDescriptors[i].isMutable()) {
                        Object dval =
                                attributeDescriptors[i].evaluate(
                                        new HashMap(), env);
                        attributeDescriptors[i].setValue(dval);
                        if (wrappedObject != null) {
                            IntrospectionHandler.handleValue(
                                    attributeDescriptors[i], wrappedObject);
                        }
                    }
                }
            }
        }

        /**
         * The tasks represented by this wrapper's element and/or sub-elements are
         * gathered into a list.
         * 
         * @param tasks
         *            - a List object into which the element tasks are to be inserted.
         * @param postOrder
         *            - if true, all descendants are visited recursively; otherwise
         *            only the direct children are inspected.
         */
        public void getTasks(List tasks, boolean postOrder) {
            // With postOrder true, the whole subtree is visited and this wrapper is added before
            // its descendants. With postOrder false, only this wrapper and its direct children are
            // examined. The configured object is added when there is one, otherwise the DOM
            // element.
            if (isOgreTask(this)) {
                if (wrappedObject != null)
                    tasks.add(wrappedObject);
                else
                    tasks.add(element);
            }
            if (this.childWrappers != null) {
                for (int i = 0; i < this.childWrappers.length; i++) {
                    if (postOrder) {
                        this.childWrappers[i].getTasks(tasks, true);
                    } else {
                        if (isOgreTask(this.childWrappers[i])) {
                            Object wo = this.childWrappers[i].wrappedObject;
                            if (wo != null)
                                tasks.add(wo);
                            else
                                tasks.add(this.childWrappers[i].element);
                        }
                    }
                }
            }
        }

        public String toString() {
            return "(" + elementTag + ", " + className + ", '" + text + "', "
                    + wrappedObject + ", " + configured + ", " + mutable + ")";
        }

        private void initialize() {
            this.wrappedObject = null;
            this.text = null;
            this.configured = 0;
            this.mutable = false;
        }

        private void determineClassName() throws UnknownExtensionException,
                ReflectionException {
            if (this.className != null)
                return; // already resolved

            this.elementTag = this.element.getName();

            // StringUtils.split drops empty tokens. A tag of exactly two dot-separated parts takes
            // its class from the second part without parent context, and keeps the first part as
            // the tag used to apply it to the parent. Any other tag is resolved in the context of
            // the parent's object, which handleChildren makes available by setting parentWrapper
            // before configuring the child.
            String[] parts = StringUtils.split(elementTag, ".");
            Object parent = null;
            if (parts.length == 2) { // if '.' imposed usage is used,
                this.elementTag = parts[0];
                this.className = InstanceHandler.getClassForTag(parts[1], null);
            } else {
                if (this.parentWrapper != null)
                    parent = this.parentWrapper.wrappedObject;
                this.className =
                        InstanceHandler.getClassForTag(this.elementTag, parent);
            }
        }

        private void incrementCalled() {
            // update configure count
            if (!mutable && configured < 2) {
                configured++;
            }
        }

        private boolean handleText(OgreScriptEnvironment env) throws Throwable {

            // Returns true only when the text evaluates to an instance of the element's class.
            // That value then becomes the wrapped object and is applied to the parent under the
            // element tag. Immutable text is only evaluated on the first pass. A null result
            // clears text. Any other value is kept as a string for handleElement to set as the
            // object's text property.
            if (this.textDescriptor == null)
                return false;

            // there is textual content for this element
            if (configured > 0 && !this.textDescriptor.isMutable())
                return false;

            Object valueFromText =
                    this.textDescriptor.evaluate(new HashMap(), env);
            if (valueFromText == null) {
                this.text = null;
                return false;
            }

            if (!ReflectUtils.isAssignableFrom(this.className, valueFromText)) {
                // eventually we'll make the assignment to the parent
                this.text = valueFromText.toString();
                // before we break out, if we have an anonymous ValueFromString,
                // we are mutable.
                if ((configured == 0)
                        && this.className.equals(ValueFromString.class
                                .getName()) && this.textDescriptor.isMutable()) {
                    // An anonymous ValueFromString with mutable text must be rebuilt on every
                    // pass.
                    mutable = true;
                }
            } else { // the text evaluates to an object of the element's class
                // set wrapped object and descriptor values for consistency
                this.wrappedObject = valueFromText;
                this.textDescriptor.setValue(valueFromText);
                this.textDescriptor.setName(this.elementTag); // if element tag
                // imposed usage is used,
                // will remove class name here.
                if ((parentWrapper != null)
                        && (parentWrapper.wrappedObject != null)) {
                    IntrospectionHandler.handleValue(this.textDescriptor,
                            parentWrapper.wrappedObject);
                    mutable = this.textDescriptor.isMutable();
                    if (configured == 0) {
                        if (this.textDescriptor.isMutable()) {
                            // A mutable value applied on the first pass also makes the parent
                            // mutable, when a parent method was resolved.
                            maybeMarkAsMutable(parentWrapper, this.textDescriptor.getMethod());
                        }
                    }
                }
                return true;
            }
            return false;
        }

        private void handleElement() throws Throwable {
            if (wrappedObject != null) {
                // first check if there is any text to apply as a 'text' field
                if (!((text == null) || ((configured != 0) && !textDescriptor
                        .isMutable()))) {
                    // text is only set by handleText, which requires a text descriptor. It is
                    // applied on the first pass, or on every pass when the text is mutable. An
                    // object without a text property silently ignores it.
                    try {
                        ValueNodeDescriptor.AttributeDescriptor bean =
                                new ValueNodeDescriptor.AttributeDescriptor();
                        bean.setName("text");
                        bean.setValue(text);
                        IntrospectionHandler.handleValue(bean, wrappedObject);
                    } catch (Throwable t) {
                        // no 'text' field - ignore
                    }
                }

                if (shouldInvokeParentMethod()) {
                    ValueNodeDescriptor.AttributeDescriptor bean =
                            new ValueNodeDescriptor.AttributeDescriptor();
                    bean.setName(elementTag);
                    bean.setValue(wrappedObject);
                    // The property on the parent is chosen by the element tag, so a two-part tag
                    // is applied under its first part alone.
                    IntrospectionHandler.handleValue(bean,
                            parentWrapper.wrappedObject);
                    if (configured == 0) {
                        // remember whether the element is applied to its parent
                        // through an 'add*' method; only then can a mutable
                        // element make its parent mutable.
                        this.addToParent =
                                bean.getMethod().getName()
                                        .startsWith("add");
                        if (addToParent && this.mutable) {
                            maybeMarkAsMutable(parentWrapper, bean.getMethod());
                        }
                    }
                }
            }
        }

        private void handleChildren(OgreScriptEnvironment env)
                throws Throwable {
            for (int i = 0; i < childWrappers.length; i++) {
                childWrappers[i].parentWrapper = this;
                childWrappers[i].configure(env);
            }
        }

        /**
         * Re-applying through a setter replaces the earlier value, but an add method would append
         * it again. So after the parent's first pass, a mutable child is re-applied only when it
         * is not attached through add, or is an anonymous ValueFromString. A mutable parent,
         * rebuilt on each pass, always receives it.
         */
        private boolean shouldInvokeParentMethod() {
            if ((parentWrapper == null)
                    || (parentWrapper.wrappedObject == null)) {
                return false;
            } else if ((mutable && (!addToParent ||
                    className.equals(ValueFromString.class.getName()))) ||
                    (parentWrapper.configured == 0) || parentWrapper.mutable) {
                // if mutable then we have some chance to assign a value one of
                // 2 cases:
                // 1) the element is not acquired via a add* method
                // 2) the element is an anonymous ValueFromString
                // if parent is mutable, we just go for it always, since making
                // decisions about method names is harder there than on a
                // 'leaf' node such as this.
                return true;
            } else {
                return false;
            }
        }

        private static void maybeMarkAsMutable(ElementWrapper wrapper,
                Method method) {
            // A parent is marked only when a method was resolved. Self-configuring objects handle
            // their own children and are never marked.
            if (!wrapper.mutable && (method != null)
                    && !(wrapper.wrappedObject instanceof ISelfConfiguring)) {
                wrapper.mutable = true;
            }
        }

        private static boolean isOgreTask(ElementWrapper wrapper) {
            // A wrapper counts as a task when its configured object is an OgreScriptBaseTask, or
            // when its tag is registered as a task, so wrappers not yet configured can still be
            // reported.
            if (((wrapper.configured > 0) && wrapper.wrappedObject instanceof OgreScriptBaseTask)
                    || InstanceHandler.isOgreTask(wrapper.element.getName()))
                return true;
            else
                return false;
        }

        public ValueNodeDescriptor[] getAttributeDescriptors() {
            return this.attributeDescriptors;
        }

        public ElementWrapper[] getChildWrappers() {
            return this.childWrappers;
        }

        public Element getElement() {
            return this.element;
        }

        public ValueNodeDescriptor getTextDescriptor() {
            return this.textDescriptor;
        }

        public Object getWrappedObject() {
            return wrappedObject;
        }

        public int getConfigured() {
            return configured;
        }

    }
