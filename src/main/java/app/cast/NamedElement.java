/*
 * Answers instance checks for a value and gives simple and qualified names.
 */
package app.cast;

public interface NamedElement<T> extends AnimationHelper, KAnnotated {

    boolean isInstance(Object value);

    String getSimpleName();

    String getQualifiedName();

}
