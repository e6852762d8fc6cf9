/*
 * Draws a wagon wheel: each loaded delivery is a coloured line from near the centre of a
 * background image, and runs are totalled into eight angular sectors shown on labels.
 * loadDeliveriesFor stores the label finder, then loadDeliveries groups deliveries by run string
 * into ballsByRun and requests a redraw. onDraw walks the run keys not in filter, draws each ball,
 * adds its runs to sectorRuns through setUpFieldRuns, then calls updateRunCounts to write the
 * labels. sectorRuns is rebuilt on every draw, so the totals always match what is currently drawn,
 * and setFiltered changes both.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import au.com.belnebex.R;
import au.com.belnebex.util.BitmapUtils;

import app.match.Delivery;

import app.match.Innings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("AppCompatCustomView")
public class BattingWheel extends ImageView {

    /**
     * Shared by every line drawn; onDraw overwrites its colour once per run key before drawing
     * that key's balls.
     */
    private Paint paint;

    /**
     * Keyed by the run strings in runKeys; resetBalls creates one empty list per key, so a lookup
     * returns null only for other strings, such as "0".
     */
    private Map<String, List<WheelBall>> ballsByRun;


    /**
     * Sector index (0 to 7) to total runs; replaced on each load and each draw, and filled to all
     * eight sectors by updateRunCounts.
     */
    private HashMap<Integer, Integer> sectorRuns;

    private static final String[] runKeys = new String[]{"1", "2", "3", "4", "5", "6"};
    /**
     * One colour per entry of runKeys at the same index, so runKeys[i] is drawn with runColors[i].
     */
    private static final int[] runColors = new int[]{-15557486, -1202364, -2992129, -2419653, -17408, -16556667};

    /**
     * Run keys whose balls are neither drawn nor counted into sector totals.
     */
    private Set<String> filter;

    /**
     * One delivery as drawn: angle in degrees and radians, and distance scaled to a 0 to 1
     * fraction of the wheel radius.
     */
    private static class WheelBall {
        private Integer runs;
        private String shot;
        private double degrees;
        private double radians;
        private double distance;

        public WheelBall(int degrees, int distance, String shot, Integer runs) {
            this.degrees = degrees;
            this.radians = Math.toRadians((double) degrees);
            // Distance arrives as a whole number out of 100; for example 50 becomes 0.5.
            this.distance = (double) distance / 100.0;
            this.shot = shot;
            this.runs = runs;
        }

        public double getAngle() {
            return radians;
        }

        /**
         * For 4 or 6 runs the stored distance is ignored and the line reaches the full radius.
         */
        public double getDistance() {
            // ensure that shots hitting the boundary appear thru it
            return (runs == 4 || runs == 6) ? 1.0 : distance;
        }

        static Integer getRuns(WheelBall wheelBall) {
            return wheelBall.runs;
        }

        public String getShot() {
            return this.shot;
        }

        static String toLogString(WheelBall wheelBall) {
            return wheelBall.shot;
        }
    }

    public BattingWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Converts polar (angle, distance) into an offset from the centre, scales it to the view and
     * draws a line with the current paint colour.
     */
    private void drawBall(Canvas c, WheelBall ball, int width, int height) {

        double x = ball.getDistance() * Math.cos(ball.getAngle());
        // Screen y grows downward, so sin is negated to put positive angles above the centre.
        double y = ball.getDistance() * -Math.sin(ball.getAngle());

        // Shrinks every line to 86% of the half-size; a boundary ball (distance 1.0) at angle 0 in
        // a 200 px wide view ends at x = 100 + 100 × 0.86 = 186.
        double a = 0.86;
        x *= a;
        y *= a;

        float ctr_x = (float) (width * 0.5);
        float ctr_y = (float) (height * 0.5);

        // The line starts at about 46.8% of the height, slightly above the centre, while its end
        // point is still scaled from the exact centre.
        float ctr_y2 = (float) (height * 0.46836400032043457);


        c.drawLine(ctr_x, ctr_y2, (float) (ctr_x + ((double) ctr_x * x)), (float) (ctr_y + ((double) ctr_y * y)), paint);

    }

    /**
     * Discards all loaded balls and creates a fresh empty list for each of the six run keys.
     */
    private void resetBalls() {
        ballsByRun = new HashMap<String, List<WheelBall>>(runKeys.length);
        for (int runElement = runKeys.length - 1; runElement >= 0; runElement--) {
            ballsByRun.put(runKeys[runElement], new LinkedList<WheelBall>());
        }
    }


    /**
     * Set only by loadDeliveriesFor; updateRunCounts, called at the end of each draw that has
     * loaded balls, needs it to be non-null.
     */
    private ViewFinder binder;


    /**
     * Writes each sector total into its label. Sectors with no runs show 0, and all labels are
     * made visible. binder must already be set, and only loadDeliveriesFor sets it.
     */
    public void updateRunCounts() {


        HashMap<Integer, Integer> sectorRuns = this.sectorRuns;

        // Fills missing sectors with 0 so every label gets text, even one with no balls.
        for (int sector = 0; sector < 8; sector++) {
            if (!sectorRuns.containsKey(sector)) {
                sectorRuns.put(sector, 0);
            }
        }

        // Sector indexes map to labels as 0 to 3 on the right (top to bottom) and 4 to 7 on the
        // left.
        for (Map.Entry<Integer, Integer> entry : sectorRuns.entrySet()) {

            switch (entry.getKey()) {
                case 0:
                    binder.find(R.id.top_right).setText(entry.getValue().toString());
                    break;

                case 1:
                    binder.find(R.id.mid_up_right).setText(entry.getValue().toString());
                    break;

                case 2:
                    binder.find(R.id.bottom_up_right).setText(entry.getValue().toString());
                    break;

                case 3:
                    binder.find(R.id.bottom_right).setText(entry.getValue().toString());
                    break;

                case 4:
                    binder.find(R.id.top_left).setText(entry.getValue().toString());
                    break;

                case 5:
                    binder.find(R.id.mid_up_left).setText(entry.getValue().toString());
                    break;

                case 6:
                    binder.find(R.id.bottom_up_left).setText(entry.getValue().toString());
                    break;

                case 7:
                    binder.find(R.id.bottom_left).setText(entry.getValue().toString());
                    break;

            }


            // These run for every map entry, not once, but the result is the same: all eight
            // labels end up visible.
            binder.find(R.id.top_right).setVisible(true);
            binder.find(R.id.mid_up_right).setVisible(true);
            binder.find(R.id.bottom_up_right).setVisible(true);
            binder.find(R.id.bottom_right).setVisible(true);
            binder.find(R.id.top_left).setVisible(true);
            binder.find(R.id.mid_up_left).setVisible(true);
            binder.find(R.id.bottom_up_left).setVisible(true);
            binder.find(R.id.bottom_left).setVisible(true);


        }

    }


    /**
     * Redraws straight away, so the hidden key's lines and its share of the sector totals change
     * together.
     */
    public void setFiltered(String runKey, boolean isOn) {
        if (isOn) {
            filter.add(runKey);
        } else {
            filter.remove(runKey);
        }
        this.invalidate();
    }

    /**
     * The purple set here is always replaced by a run colour before any line is drawn.
     */
    private void initView() {
        filter = new HashSet<String>();
        paint = new Paint();
        paint.setARGB(255, 255, 0, 255);
        // Stroke width is given in dp and converted to pixels so lines look the same on any screen
        // density.
        paint.setStrokeWidth(BitmapUtils.dpToPx(getContext(), 1.5f));
        paint.setAntiAlias(true);
        this.setImageResource(R.drawable.bg_wagonwheel_new);
    }

    /**
     * runs is a player index, or -1 to take every delivery; it is matched against each delivery's
     * player index.
     */
    public void loadDeliveries(Innings innings, int runs, ViewFinder binder) {
        resetBalls();

        sectorRuns = new HashMap<Integer, Integer>();


        for (int o = 0; o < innings.getOverCount(); o++) {
            for (int d = 0; d < innings.getBallCount(o); d++) {

                Delivery delivery = innings.getDelivery(o, d);
                if (runs == -1 || (runs == delivery.getPlayerIndex())) {
                    // The run string is parsed before the key check, so a non-numeric run string
                    // throws here.
                    WheelBall wheelBall = new WheelBall(delivery.getAngle(), delivery.getDistance(), delivery.getShot(), Integer.parseInt(delivery.getRuns()));
                    // Deliveries whose run string is not "1" to "6" find no list and are dropped,
                    // so they never draw or count.
                    List<WheelBall> wheelBalls = ballsByRun.get(delivery.getRuns());
                    if (wheelBalls != null) {
                        wheelBalls.add(wheelBall);
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * runs names a batter; null shows every batter's deliveries, otherwise getBatterId turns it
     * into the index loadDeliveries compares.
     */
    public void loadDeliveriesFor(Innings innings, String runs, ViewFinder binder) {
        int n = runs == null ? -1 : innings.getBatterId(runs);
        // Stored before loading because the redraw that loadDeliveries requests reads binder in
        // updateRunCounts.
        this.binder = binder;
        loadDeliveries(innings, n, binder);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Totals restart on every draw, so repeated redraws never add the same ball twice.
        sectorRuns = new HashMap<Integer, Integer>();


        // Before any load there is nothing to draw, and the labels are left untouched.
        if (ballsByRun == null) {
            return;
        }
        // Keys are drawn in order "1" to "6", so higher-run lines are painted over lower ones
        // where they cross.
        for (int runElement = 0; runElement < runKeys.length; runElement++) {
            String s = runKeys[runElement];
            if (filter.contains(s)) {
                continue;
            }
            paint.setColor(runColors[runElement]);
            List<WheelBall> balls = ballsByRun.get(s);
            if (balls != null) {
                for (WheelBall ball : balls) {

                    drawBall(canvas, ball, getWidth(), getHeight());

                    // Adds this ball's runs to its angular sector; filtered keys never reach here,
                    // so their runs are left out of the totals.
                    setUpFieldRuns(ball);

                    Log.e("Log Ball",WheelBall.toLogString(ball));

                }
            }


    }

        // set field runs
        updateRunCounts();
    }

    /**
     * Each sector covers 45 whole degrees, starting one degree past the previous edge: 1–45°,
     * 46–90°, and so on up to 316–360°. The ranges do not overlap, so a ball is counted at most
     * once; 0° and angles outside 1–360° match none. For example, 100° is about 1.745 rad, falls
     * in 91–135°, and adds to sector 2.
     */
    public void setUpFieldRuns(WheelBall ball) {



                // The bounds are whole degrees in radians, rounded so that integer-degree angles
                // at each edge still fall inside.
                if (ball.getAngle() >= 0.0174532925 && ball.getAngle() <= 0.7853981634) {


                    if (sectorRuns.containsKey(0) == false) {
                        sectorRuns.put(0, WheelBall.getRuns(ball));

                    } else {
                        sectorRuns.put(0, sectorRuns.get(0) + WheelBall.getRuns(ball));
                    }

                }

                if (ball.getAngle() >= 0.8028514559 && ball.getAngle() <= 1.5707963268) {


                    if (sectorRuns.containsKey(1) == false) {
                        sectorRuns.put(1, WheelBall.getRuns(ball));

                    } else {
                        sectorRuns.put(1, sectorRuns.get(1) + WheelBall.getRuns(ball));
                    }

                }

                if (ball.getAngle() >= 1.5882496193 && ball.getAngle() <= 2.3561944902) {


                    if (sectorRuns.containsKey(2) == false) {
                        sectorRuns.put(2, WheelBall.getRuns(ball));

                    } else {
                        sectorRuns.put(2, sectorRuns.get(2) + WheelBall.getRuns(ball));
                    }

                }

                if (ball.getAngle() >= 2.3736477827 && ball.getAngle() <= 3.1415926536) {

                    if (sectorRuns.containsKey(3) == false) {
                        sectorRuns.put(3, WheelBall.getRuns(ball));

                    } else {
                        sectorRuns.put(3, sectorRuns.get(3) + WheelBall.getRuns(ball));
                    }

                }


                if (ball.getAngle() >= 3.1590459461 && ball.getAngle() <= 3.926990817) {


                    if (sectorRuns.containsKey(4) == false) {
                        sectorRuns.put(4, WheelBall.getRuns(ball));

                    } else {
                        sectorRuns.put(4, sectorRuns.get(4) + WheelBall.getRuns(ball));
                    }

                }


                if (ball.getAngle() >= 3.9444441095 && ball.getAngle() <= 4.7123889804) {


                    if (sectorRuns.containsKey(5) == false) {
                        sectorRuns.put(5, WheelBall.getRuns(ball));

                    } else {
                        sectorRuns.put(5, sectorRuns.get(5) + WheelBall.getRuns(ball));
                    }

                }

                if (ball.getAngle() >= 4.7298422729 && ball.getAngle() <= 5.4977871438) {

                    if (sectorRuns.containsKey(6) == false) {
                        sectorRuns.put(6, WheelBall.getRuns(ball));

                    } else {
                        sectorRuns.put(6, sectorRuns.get(6) + WheelBall.getRuns(ball));
                    }

                }

                if (ball.getAngle() >= 5.5152404363 && ball.getAngle() <= 6.2831853072) {

                    if (sectorRuns.containsKey(7) == false) {
                        sectorRuns.put(7, WheelBall.getRuns(ball));

                    } else {
                        sectorRuns.put(7, sectorRuns.get(7) + WheelBall.getRuns(ball));
                    }

                }


    }


    /**
     * Same totals as setUpFieldRuns but chosen by exact shot-name match; a shot name matching none
     * of the lists adds nothing.
     */
    public void setUpFieldRunsByShot(WheelBall ball) {

        // Fine Leg Shot
        if (ball.getShot().equals("Fine Leg") || ball.getShot().equals("Short Fine Leg")) {

            if (sectorRuns.containsKey(0) == false) {
                sectorRuns.put(0, WheelBall.getRuns(ball));

            } else {
                sectorRuns.put(0, sectorRuns.get(0) + WheelBall.getRuns(ball));
            }

        }

        // Deep and Shallow Backward Square Leg Shot
        if (ball.getShot().equals("Deep Backward Square Leg") || ball.getShot().equals("Backward Square Leg")) {

            if (sectorRuns.containsKey(1) == false) {
                sectorRuns.put(1, WheelBall.getRuns(ball));

            } else {
                sectorRuns.put(1, sectorRuns.get(1) + WheelBall.getRuns(ball));
            }

        }

        // Deep and Shallow Square Leg Shot
        if (ball.getShot().equals("Square Leg") ||  ball.getShot().equals("Deep Square Leg")) {

            if (sectorRuns.containsKey(2) == false) {
                sectorRuns.put(2, WheelBall.getRuns(ball));

            } else {
                sectorRuns.put(2, sectorRuns.get(2) + WheelBall.getRuns(ball));
            }

        }


        // Deep and Shallow mid wicket Shot
        if (ball.getShot().equals("Short Mid Wicket") || ball.getShot().equals("Silly Mid On") || ball.getShot().equals("Deep Mid Wicket") || ball.getShot().equals("Long On") || ball.getShot().equals("Mid On")
                ) {

            if (sectorRuns.containsKey(3) == false) {
                sectorRuns.put(3, WheelBall.getRuns(ball));

            } else {
                sectorRuns.put(3, sectorRuns.get(3) + WheelBall.getRuns(ball));
            }

        }


        // Deep and shallow mid off shot
        if (ball.getShot().equals("Silly Mid Off") || ball.getShot().equals("Mid Off") ||  ball.getShot().equals("Long Off") || ball.getShot().equals("Deep Extra Cover")) {

            if (sectorRuns.containsKey(4) == false) {
                sectorRuns.put(4, WheelBall.getRuns(ball));

            } else {
                sectorRuns.put(4, sectorRuns.get(4) + WheelBall.getRuns(ball));
            }

        }


        // deep and shallow cover shot
        if (ball.getShot().equals("Deep Cover") || ball.getShot().equals("Cover") || ball.getShot().equals("Short Extra Cover")) {

            if (sectorRuns.containsKey(5) == false) {
                sectorRuns.put(5, WheelBall.getRuns(ball));

            } else {
                sectorRuns.put(5, sectorRuns.get(5) + WheelBall.getRuns(ball));
            }

        }

        // deep and shallow point shot
        if (ball.getShot().equals("Backward Point") || ball.getShot().equals("Deep Backward Point") || ball.getShot().equals("Deep Point")) {

            if (sectorRuns.containsKey(6) == false) {
                sectorRuns.put(6, WheelBall.getRuns(ball));

            } else {
                sectorRuns.put(6, sectorRuns.get(6) + WheelBall.getRuns(ball));
            }

        }

        // third man shot
        if (ball.getShot().equals("Third Man") ) {

            if (sectorRuns.containsKey(7) == false) {
                sectorRuns.put(7, WheelBall.getRuns(ball));

            } else {
                sectorRuns.put(7, sectorRuns.get(7) + WheelBall.getRuns(ball));
            }

        }

    }


    /**
     * Returns the live set, not a copy; changing it directly does not trigger a redraw, unlike
     * setFiltered.
     */
    public Set<String> getFilteredSet() {
        return filter;
    }
}
