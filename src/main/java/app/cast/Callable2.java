/*
 * Describes something callable: its parameters, return type, type parameters, visibility and
 * modifiers. call takes positional arguments and callBy takes a map; both return R.
 */
package app.cast;

import java.util.List;
import java.util.Map;

public interface Callable2<R> extends KAnnotated {
    List<Object> getParameters();

    TypeRef getReturnType();

    List<Object> getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();

    R call(Object... args);

    R callBy(Map<Object, ? extends Object> args);
}
