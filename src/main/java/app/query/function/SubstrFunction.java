/*
 * A "substr" function whose result type is the source attribute's type; its arguments are the
 * source followed by the start and length ints, in that order.
 */
package app.query.function;

import query.Attribute;

public class SubstrFunction<V> extends Function<V> {


    private final Attribute<V> source;
    private final int start;
    private final int length;
    private SubstrFunction(Attribute<V> source, int start, int length){
        super("substr", source.getClassType());
        this.source = source;
        this.start = start;
        this.length = length;
    }
    /**
     * argA is stored as start and argB as length.
     */
    public static <U> SubstrFunction<U> of(Attribute<U> source, int argA, int argB){
        return new SubstrFunction<>(source, argA, argB);
    }

    @Override
    public Object[] getArguments() {
        return new Object[]{source, start, length};
    }
}
