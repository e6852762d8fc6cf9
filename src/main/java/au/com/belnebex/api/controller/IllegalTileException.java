/*
 * Checked exception that only carries a detail message, handed to the standard Exception
 * constructor.
 */
package au.com.belnebex.api.controller;

public class IllegalTileException extends Exception {

    private static final long serialVersionUID = 970811616799734795L;

    public IllegalTileException(String detailMessage) {
        super(detailMessage);
    }
}
