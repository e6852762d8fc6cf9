/*
 * Throwable subclass without a message or cause; callers recognise it only by class.
 */
package au.com.fenlelix.ottplayersdk.login

class IncompleteAccountThrowable : Throwable()
