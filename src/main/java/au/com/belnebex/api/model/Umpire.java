/*
 * Holds an umpire's name, set by the sole constructor.
 */
package au.com.belnebex.api.model;

public class Umpire {

    public String name;

    public Umpire(String name){
        this.name =name;
    }
}
