/*
 * Response wrapper whose team list starts empty rather than null, unless it is reassigned.
 */
package au.com.belnebex.api.model.azure;

import java.util.ArrayList;
import java.util.List;

public class SquadResponse extends BaseResponse{
    public List<Team> teams = new ArrayList<>();
}
