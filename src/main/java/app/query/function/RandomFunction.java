/*
 * A "random" function with a Float result and no arguments.
 */
package app.query.function;

public class RandomFunction extends Function<Float> {
    @Override
    public Object[] getArguments() {
        return new Object[0];
    }

    public RandomFunction() {
        super("random", Float.class);
    }
}
