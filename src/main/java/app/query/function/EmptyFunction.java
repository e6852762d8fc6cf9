/*
 * A Function with null name and type and no arguments.
 */
package app.query.function;

public class EmptyFunction<T> extends Function<T> {
    @Override
    public Object[] getArguments() {
        return new Object[0];
    }

    protected EmptyFunction() {
        super(null, null);
    }
}
