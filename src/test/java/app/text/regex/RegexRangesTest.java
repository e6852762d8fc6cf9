/*
 * Exercises RegexKt's find and rangeAt on a java.util.regex Matcher, IntRange and the Ranges
 * helpers, and the natural and reverse order comparators. Each uses small worked numbers, and
 * failing inputs are checked through expected exceptions.
 */
package app.text.regex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comparator.NaturalOrderComparator;
import comparator.ReverseOrderComparator;
import kotlin.ranges.IntProgression;
import ranges.IntRange;
import ranges.Ranges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The regex, range and comparator rules copied from the Kotlin runtime. */
public class RegexRangesTest {

    @Test
    public void findMatchesFromTheStartIndexAndRangesEndInclusive() {
        String score = "IND 245/6 (50)";
        Matcher matcher = Pattern.compile("(\\d+)/(\\d+)").matcher(score);

        // Searching "IND 245/6 (50)" from index 0 finds "245/6".
        assertNotNull(RegexKt.find(matcher, 0, score));
        // Group 1, "245", spans indexes 4 to 6, and group 2, "6", spans 8 to 8, so a range ends at
        // its last index rather than one past it.
        assertEquals(new IntRange(4, 6), RegexKt.rangeAt(matcher, 1));
        assertEquals(new IntRange(8, 8), RegexKt.rangeAt(matcher, 2));
        // From index 9 only " (50)" is left, which has no slash, so find returns null.
        assertNull(RegexKt.find(matcher, 9, score));
    }

    @Test
    public void rangesTreatEveryEmptyRangeAlikeAndKeepTheirDirection() {
        // Any range that starts past its end is empty. All empty ranges equal EMPTY and hash
        // alike, whatever their bounds.
        assertEquals(new IntRange(5, 1), IntRange.Companion.getEMPTY());
        assertEquals(new IntRange(5, 1).hashCode(), new IntRange(1, 0).hashCode());
        assertTrue(new IntRange(3, 3).contains(3));
        // A range from 3 to 3 holds exactly one value.
        assertFalse(new IntRange(3, 3).isEmpty());
        // between leaves out its end, so 2 and 5 give 2..4. An end of Integer.MIN_VALUE has
        // nothing below it, so the range is empty.
        assertTrue(Ranges.between(0, Integer.MIN_VALUE).isEmpty());
        assertEquals(new IntRange(2, 4), Ranges.between(2, 5));

        // Stepping the range 10 down to 1 by 3 keeps the downward direction: the step becomes -3,
        // and the values 10, 7, 4, 1 end at 1.
        IntProgression down = Ranges.step(IntProgression.Companion.fromClosedRange(10, 1, -1), 3);
        assertEquals(-3, down.getStep());
        assertEquals(1, down.getLast());
        // 9 is above the upper bound 5, so it is clamped to 5.
        assertEquals(5, Ranges.coerceIn(9, 1, 5));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aStepMustBePositive() {
        // A step of 0 throws; the direction comes from the progression, and this argument must be
        // positive.
        Ranges.step(IntProgression.Companion.fromClosedRange(1, 10, 1), 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void coercingIntoInvertedBoundsFails() {
        // A minimum of 5 above a maximum of 1 throws IllegalArgumentException.
        Ranges.coerceIn(3, 5, 1);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void naturalAndReverseOrderAreEachOthersReverse() {
        // A raw Comparator, hence the suppressed warnings, so the singleton can sort Integers and
        // be reversed.
        Comparator natural = NaturalOrderComparator.INSTANCE;
        List<Integer> runs = new ArrayList<>(Arrays.asList(45, 102, 7));

        runs.sort(natural);
        assertEquals(Arrays.asList(7, 45, 102), runs);
        runs.sort(natural.reversed());
        assertEquals(Arrays.asList(102, 45, 7), runs);
        // reversed() on either singleton returns the other, as these equals checks show.
        assertEquals(ReverseOrderComparator.INSTANCE, natural.reversed());
        assertEquals(NaturalOrderComparator.INSTANCE, ReverseOrderComparator.INSTANCE.reversed());
    }
}
