/*
 * A nameless, untyped Function whose argument list is always empty; it carries a list of
 * Assignment pairs, each an attribute with a value, plus one further value, all exposed through
 * getters.
 */
package app.query.function;

import java.util.ArrayList;

import query.FieldAttribute;

public class CompositeFunction<E> extends Function<E> {
    @Override
    public Object[] getArguments() {
        return new Object[0];
    }

    public static class Assignment<V, W> {


        public FieldAttribute<V, ?> getAttribute() {
            return attribute;
        }



        public W getValue() {
            return value;
        }

        private FieldAttribute<V, ?> attribute;

        private W value;

    }

    public ArrayList<Assignment<?, ?>> getExpressions() {
        return expressions;
    }

    private ArrayList<Assignment<?,?>> expressions;

    public Object getValue() {
        return value;
    }

    private Object value;

    /**
     * Null name and type make getName and getClassType return null.
     */
    protected CompositeFunction() {
        super(null, null);
    }
}
