/*
 * Holds six integer counts read from the JSON keys "1" to "6"; the Gson annotations map each
 * numeric key to a named field, and a missing key leaves that count at 0.
 */
package au.com.belnebex.api.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"CanBeFinal", "unused"})
public class RunStats {
    @SerializedName("1")
    public int one;
    @SerializedName("2")
    public int two;
    @SerializedName("3")
    public int three;
    @SerializedName("4")
    public int four;
    @SerializedName("5")
    public int five;
    @SerializedName("6")
    public int six;
}
