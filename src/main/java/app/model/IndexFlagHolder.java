/*
 * Pairs a public integer index with a public boolean selection flag.
 */
package app.model;

public class IndexFlagHolder {

    public int index;
    public boolean selected;


    public IndexFlagHolder(int index,boolean selected) {
        this.index = index;
        this.selected = selected;
    }



}
