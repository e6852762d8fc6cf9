package au.com.belnebex.api.model;

import com.bralevik.common.model.annotation.Required;

import java.util.List;

@SuppressWarnings("CanBeFinal")
public class TeamPlayers {
    public String teamShortName;
    @Required public String teamName;

    @Required
    public List<Player> players;
    public Team team;
}
