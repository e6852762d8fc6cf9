/*
 * Holds a referee's name, set by the sole constructor.
 */
package au.com.belnebex.api.model;

public class Referee {
    public String name;

    public Referee(String name){
        this.name =name;
    }
}
