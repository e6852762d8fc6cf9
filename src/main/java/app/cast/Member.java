/*
 * Adds external, infix, inline and operator flags to Callable2 and also extends e9.c_2.
 */
package app.cast;

public interface Member<R> extends Callable2<R>, e9.c_2<R> {
    public boolean isExternal();

    public boolean isInfix();

    public boolean isInline();

    public boolean isOperator();

    @Override
    public boolean isSuspend();
}
