package listeners;

/**
 * The series stats screen's choice of ranking: the category picked in the ranking dialog
 * (onRankingSelected, with "Player Ranking" or "Team Ranking") and the row picked in its list.
 */
public interface RankingSelectionListener {

    void onRankingSelected(String category, String rankingTypes);

    void onItemSelected(int position, String item);
}
