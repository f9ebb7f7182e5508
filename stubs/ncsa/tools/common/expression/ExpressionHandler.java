/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.expression;

import ncsa.tools.common.resolvable.exceptions.EvaluationException;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlException;
import org.apache.commons.jexl3.MapContext;

/**
 * Evaluates the text of $E{...}: arithmetic, comparison, logic and strings, through JEXL.
 */
public class ExpressionHandler {
    private static final JexlEngine ENGINE = new JexlBuilder().create();

    private ExpressionHandler() {}

    public static Object evaluate(String expression) throws EvaluationException {
        try {
            return ENGINE.createExpression(expression).evaluate(new MapContext());
        } catch (JexlException e) {
            throw new EvaluationException(e);
        }
    }
}
