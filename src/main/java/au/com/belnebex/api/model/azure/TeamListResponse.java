/*
 * Response wrapper that adds a team list to BaseResponse; the list is null until assigned.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class TeamListResponse extends BaseResponse{
    public List<Team> teams;
}
