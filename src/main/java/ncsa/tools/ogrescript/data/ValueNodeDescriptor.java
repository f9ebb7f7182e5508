package ncsa.tools.ogrescript.data;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ncsa.tools.common.exceptions.CycleException;
import ncsa.tools.common.exceptions.ParseException;
import ncsa.tools.common.expression.ExpressionHandler;
import ncsa.tools.common.resolvable.exceptions.EvaluationException;
import ncsa.tools.ogrescript.OgreScriptEnvironment;
import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;

/**
 *  Abstract value node in created during parsing of value evaluatable upon process step execution.
 */
public class ValueNodeDescriptor {
    protected String name;
    protected Object value;
    protected List children;

    protected int left = 0;
    protected int right = 0;
    protected boolean mutable;

	/**
	 * Create an immutable node without children.
	 */
    public ValueNodeDescriptor()
    {
    	// children stays null here; only the one-argument constructor creates the list that
    	// evaluate reads.
    	mutable = false;
    }

    /**
     * Create a node with an empty list of children.
     * @param vnd    enclosing node
     */
    public ValueNodeDescriptor(ValueNodeDescriptor vnd)
    {
        // The enclosing node is not stored. mutable starts false and is set by ReferenceDescriptor
        // or by the parser.
        children = new ArrayList();
    }

    /**
     * Get String representation of this node.
     * 
     * @return String representation of this node
     */
    public String toString()
    {
        return "(" + name + ", " + value + ", " + mutable + ")";
    }

    /**
     * Evaluate task within given environment (e.g. the enviroment state should be empty if evaluating in
     * a global context and should have the ability to access all visible values both local and global).
     * @param environment evaluation environment
     * @throws EvaluationException if evaluation results in circular references or non-terminals notation
     */
    public Object evaluate(Map handled, OgreScriptEnvironment environment)
            throws EvaluationException {
        ValueNodeDescriptor[] vnds = (ValueNodeDescriptor[]) children.toArray(new ValueNodeDescriptor[0]);

        // No children gives null. One child gives its value unchanged, which may be something
        // other than a String.
        if (vnds.length == 0) {
            return null;
        } else if (vnds.length == 1) {
            return getClosure(vnds[0], handled, environment);
        } else {
            // concatenate the children; index children only feed their reference
            StringBuffer sb = new StringBuffer(0);
            Object it;
            for (int i = 0; i < vnds.length; i++) {
                it = getClosure(vnds[i], handled, environment);
                if (vnds[i] instanceof IndexDescriptor) continue;

                // A null child value appends the text "null".
                sb.append(it);
            }

            return sb.toString();
        }
    }

    /**
     * Determine whether current value node descriptor is dependent on a reference and should be refreshed
     * prior to execution in order to see what it's values is.
     * @return mutability of inner reference
     */
    public boolean isMutable() {
        return mutable;
    }

    /**
     * Evaluate the node and keep re-parsing dereferenced strings until a final value is reached,
     * failing on cyclical references.
     *
     * @param vnd         node to evaluate
     * @param handled     references currently being resolved
     * @param environment evaluation environment
     * @return final value, which is also stored on the node
     */
    protected Object getClosure(ValueNodeDescriptor vnd, Map handled, OgreScriptEnvironment environment) throws EvaluationException {
        // A reference that yields a String comes back as a DereferencedString. That text is parsed
        // again under the attribute grammar and evaluated, so if x holds "a${y}", "${x}" ends as
        // "a" followed by the value of y. Any other result, null included, ends the loop. The
        // final value is stored on the original node, which is where ConstantDescriptor reads it
        // back.
        Object next = null;
        String nextHandle = null;
        ValueNodeDescriptor vndClosure = vnd;
        do {
            next = vnd.evaluate(handled, environment);
            if (next instanceof DereferencedString) {
                next = ((DereferencedString) next).string;
                // An empty dereferenced string is returned as "" without being parsed again or
                // entered in handled.
                if ("".equals(next))
                    break;

                if (vnd instanceof ReferenceDescriptor) {
                    nextHandle = "${" + next + "}";
                }

                // cycle check
                if (handled.containsKey(nextHandle)) {
                    throw new EvaluationException(new CycleException("cyclical reference: " + next));
                }

                handled.put(nextHandle, nextHandle);

                try {
                    vnd = parse((String) next, vnd);
                } catch (ParseException e) {
                    // punch through
                    throw new EvaluationException(e);
                }

                continue;
            }

            break;

        }
        while (true);

        // check for end case
        if (null != nextHandle) {
            // The key is removed once its value is resolved. Because of this, the same reference
            // used twice side by side, as in "${a}${a}", is not taken for a cycle.
            handled.remove(nextHandle);
        }
        // update
        vndClosure.setValue(next);

        return next;
    }

    public List getChildren() {
        return children;
    }
    public void setChildren(List children) {
        this.children = children;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Object getValue()
    {
        return this.value;
    }
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Parse a string in Ogrescript attribute grammar into a ValueNodeDescriptor parse tree.  Recognized forms:
     * <p/>
     * <REF>	::= '$' '{' ... '}'    reference
     * <GREF>	::= '$G' '{' ... '}'   global reference
     * <IDX>	::= '$I' '{' ... '}'   index, must be child of a reference
     * <EXPR>	::= '$E' '{' ... '}'   expression
     * <CONST>	::= '$C' '{' ... '}'   constant
     * <LITERAL>	::= '$L' '{' ... '}'   explicit literal, contents are not parsed
     * Any other text is taken literally.  '{' and '}' that occur within a form must match.
     * 
     * @param attribute  attribute descriptor string 
     * @return ValueNodeDescriptor parse tree of attribute
     * @throws ParseException on bad parse under the above grammar 
     */
    public static AttributeDescriptor parse(String attribute) throws ParseException {
        // exit early optimization
        if ("".equals(attribute)) {
            // An empty attribute gets a single empty literal child, so it evaluates to "" rather
            // than to the null of a childless node.
            AttributeDescriptor vnd = new AttributeDescriptor(new ValueNodeDescriptor());
            vnd.children.add(new LiteralDescriptor(vnd, ""));

            return vnd;
        }

        return parse(attribute, new ValueNodeDescriptor());
    }

    /**
     * Real parse method for recursive cases.
     *
     * @param attribute  attribute descriptor string
     * @param parent     enclosing node
     * @return parse tree of attribute
     */
    public static AttributeDescriptor parse(String attribute, ValueNodeDescriptor parent) throws ParseException {
        // result
        ValueNodeDescriptor parseTree = new AttributeDescriptor(parent);

        // state stack
        LinkedList ll = new LinkedList();

        // auxiliaries: character, stringbuilder, character buffer, length, state
        char c = 0;
        StringBuffer sb = new StringBuffer(0);
        char[] cb = new char[2];
        int i = 0;
        int length = attribute.length();
        boolean explicitLiteral = false;

        ValueNodeDescriptor next;
				
		// ll holds the enclosing nodes, innermost first. Each node counts its own '{' in left and
		// '}' in right, and it closes only when the two counts match. Plain braces inside a form
		// therefore stay as text: "${a{b}}" names the reference "a{b}". Text gathers in sb and
		// becomes a literal child whenever a form opens or closes.
		for (; i < length; i++) {

            // get character
            c = attribute.charAt(i);

            // literal
            if (explicitLiteral) {
                // Nothing inside $L{...} is parsed. Braces are only counted, so balanced ones stay
                // in the text: "$L{${x}}" yields the literal "${x}".
                switch (c) {
                    case '}':
                        parseTree.right++;
                        if (parseTree.left == parseTree.right) {

                            ((LiteralDescriptor) parseTree).setValue(sb.toString());
                            sb.setLength(0);

                            next = parseTree;
                            parseTree = (ValueNodeDescriptor) ll.removeFirst();
                            // The finished literal is added without passing on mutability.
                            parseTree.getChildren().add(next);

                            explicitLiteral = false;
                            continue;
                        }

                        sb.append(c);
                        continue;
                    case '{':
                        parseTree.left++;
                        // deliberate fall-through
                    default:
                        sb.append(c);
                        continue;
                }
            }

            switch (c) {
                case '$':
                    // A '$' in the last position is plain text.
                    if (i + 1 >= length) {
                        sb.append("$");
                        continue;
                    }

                    // try to collect
                    cb[0] = c;
                    c = attribute.charAt(++i);
                    // A '$' followed by only one final character is plain text, so a trailing "${"
                    // opens nothing.
                    if (i + 1 >= length) {
                        sb.append(cb[0]).append(c);
                        continue;
                    }


                    switch (c) {
                        // reference
                        case '{':
                            if (sb.length() > 0) {
                                LiteralDescriptor literal = new LiteralDescriptor(parseTree, sb.toString());
                                sb.setLength(0);
                                parseTree.getChildren().add(literal);
                            }
                            ll.addFirst(parseTree);
                            parseTree = new ReferenceDescriptor(parseTree, false);
                            parseTree.left++;
                            break;

                        // special options
                        case'C':
                        case'E':
                        case'G':
                        case'I':
                        case'L':
                            cb[1] = c;
                            // A form needs '{' right after the letter and at least one more
                            // character after that brace. Otherwise "$X" and the following
                            // character are taken as text without being examined, so that
                            // character cannot start a form itself.
                            if (++i + 1 >= length || attribute.charAt(i) != '{') {
                                sb.append(cb).append(attribute.charAt(i));
                                continue;
                            }

                            if (sb.length() > 0) {
                                LiteralDescriptor literal = new LiteralDescriptor(parseTree, sb.toString());
                                sb.setLength(0);
                                parseTree.getChildren().add(literal);
                            }

                            ll.addFirst(parseTree);
                            switch (cb[1]) {
                                case 'G':
                                    parseTree = new ReferenceDescriptor(parseTree, true);
                                    break;

                                case 'C':
                                    parseTree = new ConstantDescriptor(parseTree);
                                    break;

                                case 'E':
                                    parseTree = new ExpressionDescriptor(parseTree);
                                    break;

                                case 'I':
                                    // parseTree is still the enclosing node at this point, so
                                    // $I{...} is accepted only directly inside a reference, as in
                                    // "${a$I{0}}".
                                    if (!(parseTree instanceof ReferenceDescriptor))
                                        throw new ParseException("badly nested reference index");

                                    parseTree = new IndexDescriptor((
                                            ReferenceDescriptor) parseTree);
                                    break;

                                case 'L':
                                    parseTree = new LiteralDescriptor(parseTree);
                                    explicitLiteral = true;
                            }
                            parseTree.left++;
                            cb[1] = '\000';
                            break;

                        default:
                            sb.append(cb[0]).append(c);
                    }
                    cb[0] = '\000';
                    break;

                // close context
                case '}':

                    parseTree.right++;
                    if (parseTree.left == parseTree.right) {
                        // At top level a brace never closes anything and stays in the text.
                        if (ll.isEmpty()) {
                            sb.append(c);
                            continue;
                        }

                        if (sb.length() > 0) {
                            LiteralDescriptor literal = new LiteralDescriptor(parseTree, sb.toString());
                            sb.setLength(0);
                            parseTree.getChildren().add(literal);
                        }

                        next = parseTree;
                        parseTree = (ValueNodeDescriptor) ll.removeFirst();
                        parseTree.getChildren().add(next);

                        // Mutability passes from a reference up to every enclosing node, but never
                        // through a constant. A node that depends only on $C{...} is therefore not
                        // marked mutable.
                        if (!(parseTree instanceof ConstantDescriptor) && next.mutable) {
                            parseTree.mutable = true;
                        }
                        continue;

                    }
                    sb.append(c);
                    break;
                // open context
                case '{':
                    parseTree.left++;
                    // deliberate fall-through
                default:
                    sb.append(c);
            }
        }

        // no braces typed in
        if (sb.length() > 0) {
            // Remaining text joins whichever node is still open. That node is the top node only
            // when every form was closed; otherwise the check below fails.
            LiteralDescriptor literal = new LiteralDescriptor(parseTree, sb.toString());
            parseTree.getChildren().add(literal);
        }

        // bad grammar
        if (!(parseTree instanceof AttributeDescriptor))
            throw new ParseException(attribute + " does not parse: [" + parseTree.getChildren() + "]");

        return (AttributeDescriptor) parseTree;
    }

    /**
     * Wrapper for tree that has annotated value node with report context.
     *
     */
    public static class AttributeDescriptor extends ValueNodeDescriptor {
        private Method method;

        protected AttributeDescriptor() {
        }

        protected AttributeDescriptor(ValueNodeDescriptor vnd) {
            super(vnd);
        }

        public Method getMethod() {
            return method;
        }

        public void setMethod(Method method) {
            this.method = method;
        }

        public String toString() {
            return "(" + name + ", " + value + ", " + method + ", " + mutable + ")";
        }
    }

    /**
     * Reference to variable within enviroment.
     */
    protected static class ReferenceDescriptor extends ValueNodeDescriptor {
        protected boolean global = false;
        protected String name = null;
        protected List indices = new ArrayList();
        protected boolean invalid = false;

        protected ReferenceDescriptor(ValueNodeDescriptor vnd, boolean global) {
            super(vnd);
            this.global = global;
            // References start mutable, and the parser passes this up to the enclosing nodes.
            this.mutable = true;
        }

        protected void addIndex(String index) {
            // A null index marks the reference invalid, and evaluate then returns null without a
            // lookup.
            if (null == index) invalid = true;
            indices.add(index);
        }

        public Object evaluate(Map handled, OgreScriptEnvironment environment) throws EvaluationException {
            // This is reset before the children run, because index children call addIndex during
            // their evaluation and may set it again.
            invalid = false;
            // throws evaluation exception if necessary and then collapses
            Object varName = super.evaluate(handled, environment);
            Object rv = null;
            if (null == varName) {
                throw new EvaluationException(
                        new StringBuffer("name of reference ").append(children).append(" evaluates to null").toString());
            }
            name = varName.toString();
            if (null == environment) {
                throw new EvaluationException(this + ", env is null!");
            }

            if (!invalid) {
                try {
                    rv = environment.dereference(name, indices, global);
                } catch (EnvironmentAccessException ex) {
                    throw new EvaluationException(ex);
                }
            }
            // Indices are cleared after each evaluation, so they are gathered afresh, in child
            // order, every time.
            indices.clear();
            if (null == rv) {
                return null;
            }

            // found
            if (rv instanceof String) {
                // Only String results are wrapped; this tells getClosure to parse them again.
                // Other values are returned as they are.
                rv = new DereferencedString((String) rv);
            }

            return rv;
        }
    }

    /**
     * Wrapper for String that forces deflation from OgreScriptEnvironment context.
     */
    protected static class DereferencedString {
        protected String string = null;

        protected DereferencedString(String string) {
            this.string = string;
        }
    }

    /**
     * Index whose value is added to the enclosing reference.
     */
    protected static class IndexDescriptor extends ValueNodeDescriptor {
        protected ReferenceDescriptor parent = null;

        protected IndexDescriptor(ReferenceDescriptor parent) {
            super(parent);
            this.parent = parent;
        }

        public Object evaluate(Map handled, OgreScriptEnvironment environment) throws EvaluationException {
            Object index = super.evaluate(handled, environment);
            if (null == index) {
                parent.addIndex(null);

            } else
                parent.addIndex(index.toString());

            // Always null; the index reaches the enclosing reference through addIndex instead.
            return null;
        }
    }

    /**
     * Constants keep their value once it is set and are not evaluated again.
     */
    protected static class ConstantDescriptor extends ValueNodeDescriptor {
        protected ConstantDescriptor(ValueNodeDescriptor vnd) {
            super(vnd);
        }

        public Object evaluate(Map handled, OgreScriptEnvironment environment) throws EvaluationException {
            // value is set by getClosure after the first evaluation, so later calls reuse it. A
            // null result is computed again on every call.
            return (null != value) ? value : super.evaluate(handled, environment);
        }

        public String toString() {
            return "<" + getClass().getName() + ">[" + value + "]";
        }
    }

    /**
     * Literals require no interaction with original attribute string string and thereby require no parsing.
     */
    protected static class LiteralDescriptor extends ValueNodeDescriptor {
        protected LiteralDescriptor(ValueNodeDescriptor attribute) {
            super(attribute);
        }
        protected LiteralDescriptor(ValueNodeDescriptor attribute, String literal) {
            super(attribute);
            this.value = literal;
        }

        public Object evaluate(Map handled, OgreScriptEnvironment environment) throws EvaluationException {
            return value;
        }

        public String toString() {
            return "<" + getClass().getName() + ">[" + value + "]";
        }
    }

    /**
     * Expressions are evaluated after dereferences are resolved.
     */
    protected static class ExpressionDescriptor extends ValueNodeDescriptor {
        protected ExpressionDescriptor(ValueNodeDescriptor attribute) {
            super(attribute);
        }

        public Object evaluate(Map handled, OgreScriptEnvironment environment) throws EvaluationException {
            Object expr = super.evaluate(handled, environment);
            if (null == expr) {
                throw new EvaluationException(
                        new StringBuffer("expression ").append(this).append("evaluates to null").toString());
            }
            // The children are joined first, so any references inside are resolved before
            // ExpressionHandler sees the text.
            return ExpressionHandler.evaluate(expr.toString());
        }
    }



}
