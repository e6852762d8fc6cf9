/*
 * Holds one ball of innings commentary together with its display flags, and derives the strings
 * shown for a ball row. getBallResult, getOverMessages and getCommentaryText all walk the same
 * ball.comments list but split it by type. "EndOfOver" and "StartOfInning" comments feed the over
 * messages, and the other comments feed the result code and the commentary text. The video lookups
 * run only when showVideos is set. Each comment walk goes through isEmptyComments first, so a null
 * ball or a null comment list gives an empty or null result instead of an exception.
 */
package app.match;

import android.text.TextUtils;

import listeners.ClickListener;

import au.com.belnebex.api.model.InningBatsmanWicket;
import au.com.belnebex.api.model.azure.InningBall;
import au.com.belnebex.api.model.azure.InningComment;
import au.com.belnebex.api.model.azure.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BallInfo {
    private InningBall ball;
    private ClickListener summaryStats;
    private boolean showHeader; //Show the header or not
    private boolean isFirstBall;
    private boolean isExpanded; //If the ball is expanded, true, else false.
    /**
     * Keyed by player id; getDismissal looks it up with the ball's dismissalPlayerId.
     */
    private HashMap<Integer, InningBatsmanWicket> wicketsByPlayer;

    private String overLabel;
    private String heading;
    private String title;
    /**
     * The only field the constructor does not set; it stays null until setLabel is called.
     */
    private String label;

    private boolean isPlaceholder;
    private boolean showVideos;
    private int ballIndex;

    /**
     * Several neighbouring parameters share a type (title and heading are both Strings, and five
     * are booleans), so a call with swapped arguments still compiles.
     */
    public BallInfo(HashMap<Integer, InningBatsmanWicket> wicketsByPlayer, String overLabel, String title, boolean isPlaceholder, boolean showVideos, InningBall ball, int ballIndex, ClickListener summaryStats, String heading, boolean isFirstBall, boolean showHeader, boolean isExpanded) {
        this.overLabel = overLabel;
        this.showHeader = showHeader;
        this.title = title;
        this.isPlaceholder = isPlaceholder;
        this.showVideos = showVideos;
        this.ball = ball;
        this.ballIndex = ballIndex;
        this.summaryStats = summaryStats;
        this.wicketsByPlayer = wicketsByPlayer;
        this.heading = heading;
        this.isFirstBall = isFirstBall;
        this.isExpanded = isExpanded;
    }

    public String getVideoId() {
        // Returns the first non-empty videoId, scanning the comments and then each comment's
        // videos in list order. It returns null when videos are off, when there are no comments,
        // or when no id is set. hasVideo only checks for a non-empty video list, so it can report
        // true while this returns null.
        if (showVideos && !isEmptyComments()) { //First check if we can show video at all
            for (InningComment comment: ball.comments) {
                if (comment.video != null && comment.video.size() > 0) {
                    for (Video videoItem: comment.video) {
                        if (!TextUtils.isEmpty(videoItem.videoId)) {
                            return videoItem.videoId;
                        }
                    }
                }
            }
        }
        return null;
    }

    public InningBatsmanWicket getDismissal() {
        if (wicketsByPlayer != null && ball != null) {
            // Also null when the map has no entry for that player.
            return wicketsByPlayer.get(ball.dismissalPlayerId);
        }
        return null;
    }

    public CharSequence getBallResult() {
        // Use the first comment that is not an over or innings marker to describe the ball
        String ball_result = "";
        if (isEmptyComments()) {
            return ball_result;
        }
        for(InningComment comment: ball.comments) {
            String commentType = comment.commentTypeId;
            // Comments with a null type are skipped here, and the break means only the first
            // remaining comment decides the result.
            if (commentType != null && !commentType.equalsIgnoreCase("EndOfOver") && !commentType.equalsIgnoreCase("StartOfInning")) {
                // multipleRuns tests ball.runs even for leg byes and wides, which then print
                // ball.extras instead. A wide with runs 3 and extras 3 gives "3WD", while runs 1
                // gives a plain "WD".
                boolean multipleRuns = ball.runs > 1;
                // A wicket takes precedence over every extra type, so a wicket on a no-ball still
                // shows "W".
                if (isWicket()) {
                    ball_result = "W";
                } else if (commentType.equalsIgnoreCase("legbye")) {
                    ball_result = multipleRuns ? ball.extras + "LB" : "LB";
                } else if (commentType.equalsIgnoreCase("noball")) {
                    ball_result = multipleRuns ? ball.runs + "NB" : "NB";
                } else if (commentType.equalsIgnoreCase("bye")) {
                    ball_result = multipleRuns ? ball.runs + "B" : "B";
                } else if (commentType.equalsIgnoreCase("wide")) {
                    ball_result = multipleRuns ? ball.extras + "WD" : "WD";
                } else {
                    // Ordinary deliveries show the run count as text: runs 4 gives "4" and runs 0
                    // gives "0".
                    ball_result = "" + ball.runs;
                }
                break;
            }
        }

        // Stays "" when every comment is an over or innings marker or has a null type.
        return ball_result;
    }


    public List<String> getOverMessages() {
        List<String> messageList = new ArrayList<>(0);
        if (!isEmptyComments()) {
            for (InningComment comment: ball.comments) {
                // End-of-over messages are inserted at the front, so they come out in reverse
                // order and ahead of the innings-start messages. Comments S, E1, E2 give [E2, E1,
                // S].
                if ("EndOfOver".equalsIgnoreCase(comment.commentTypeId)) {
                    messageList.add(0, comment.message);
                } else if ("StartOfInning".equalsIgnoreCase(comment.commentTypeId)) {
                    //Is the start of the innings, add to the last
                    messageList.add(comment.message);
                }
            }
        }
        return messageList;
    }
    /**
     * Get the ball commentary text
     **/
    public String getCommentaryText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!isEmptyComments()) {
            // Non-marker comments, including those with a null type, are prepended, so the text
            // runs in reverse list order. Messages A then B give "B\n\nA", and trim removes the
            // final blank line.
            List<InningComment> tempList = new ArrayList<>();
            for (InningComment comment: ball.comments) {
                if (!"EndOfOver".equalsIgnoreCase(comment.commentTypeId) && !"StartOfInning".equalsIgnoreCase(comment.commentTypeId)) {
                    tempList.add(0, comment);
                }
            }
            for (InningComment comment: tempList) {
                stringBuilder.append(comment.message);
                stringBuilder.append("\n\n");
            }
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Is there video for this ball?
     */
    public boolean hasVideo() {
        if (showVideos && !isEmptyComments()) {
            for (InningComment comment : ball.comments) {
                if (comment.video != null && comment.video.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * If this is a wicket
     */
    public boolean isWicket() {
        if (ball != null) {
            return ball.isWicket;
        } else {
            return false;
        }
    }

    /**
     * A null heading is returned as "" so callers can bind it without a null check.
     */
    public String getHeading() {
        if (heading != null) {
            return heading;
        } else {
            return "";
        }
    }

    private boolean isEmptyComments() {
        return ball == null || ball.comments == null || ball.comments.size() <= 0;
    }

    public int getBallIndex() {
        return ballIndex;
    }

    public String getOverLabel() {
        return overLabel;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ClickListener getSummaryStats() {
        return summaryStats;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public boolean isNewOver() {
        return isFirstBall;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isPlaceholder() {
        return isPlaceholder;
    }

}
