/*
 * Holds a run value and a count in private fields, exposed through plain getters and setters with
 * no validation.
 */
package au.com.belnebex.api.model.azure;

public class RunStat {

    private int count;
    private int run;

    public int getCount() {
        return count;
    }

    public int getRun() {
        return run;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRun(int run) {
        this.run = run;
    }
}
