/*
 * A "sum" function over one attribute, with that attribute as its only argument and its class type
 * as the result type.
 */
package app.query.function;

import query.Attribute;

public class SumFunction<V> extends Function<V> {


    private final Attribute<V> source;

    private SumFunction(Attribute<V> source) {
        super("sum", source.getClassType());
        this.source = source;
    }

    public static <U> SumFunction<U> of(Attribute<U> source) {
        return new SumFunction<>(source);
    }

    @Override
    public Object[] getArguments() {
        return new Object[]{source};
    }
}
