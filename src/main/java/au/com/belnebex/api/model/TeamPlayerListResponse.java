/*
 * Team players response: a players list plus meta data giving the team's short and long names.
 */
package au.com.belnebex.api.model;

@SuppressWarnings({"CanBeFinal", "unused"})
public class TeamPlayerListResponse {
    public TeamPlayerListMetaData meta;
    public TeamPlayerList teamPlayers;

    public class TeamPlayerListMetaData {
        public String teamShortName;
        public String teamLongName;
    }
}
