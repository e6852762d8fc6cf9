package au.com.belnebex.api.model;

import java.util.List;

public class CommentedOver {
    /**
     * The a unique Id for commentary over;
     */
    public String uniqueOverId;

    /**
     * The id of commentary over
     */
    public int id;

    /**
     * The number of commentary over
     */
    public int number;

    /**
     * The list of commentary balls for over.
     */
    public List<CommentedBall> balls;

    /**
     * Equality uses only uniqueOverId and ignores case. id, number and balls are not compared.
     */
    @Override
    public boolean equals(Object overObj) {
        // Throws NullPointerException if the other over's uniqueOverId is null.
        if(overObj != null && overObj instanceof CommentedOver)
            return ((CommentedOver) overObj).uniqueOverId.equalsIgnoreCase(this.uniqueOverId);
        return false;
    }

    @Override
    public int hashCode() {
        if (uniqueOverId == null)
            return 0;
        int h = 0;
        for (int i = 0; i < uniqueOverId.length(); i++)
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(uniqueOverId.charAt(i)));
        return h;
    }
}
