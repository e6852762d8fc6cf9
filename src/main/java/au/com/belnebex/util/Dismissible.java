package au.com.belnebex.util;

/**
 * Объект с возможностью скрыться.
 */
public interface Dismissible {

    /**
     * Можно ли закрыть.
     *
     * @return <code>true</code>, если объект можно спрятать
     */
    boolean isDismissable();
}
