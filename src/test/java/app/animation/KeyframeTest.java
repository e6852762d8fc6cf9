/*
 * Checks how a Keyframe maps its frames onto the composition's progress, and how a static keyframe
 * holds one value.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.animation.LinearInterpolator;

import app.anim.LottieComposition;

import org.junit.Test;

public class KeyframeTest {

    @Test
    public void progressIsTheKeyframesShareOfTheCompositionHalfOpenAtTheEnd() {
        LottieComposition composition = new LottieComposition();
        // With frames 10 to 110 at 30 a second, there are 100 frames lasting 3333 ms. A keyframe
        // from frame 30 to 80 then covers (30-10)/100 = 0.2 to (80-10)/100 = 0.7.
        composition.init(null, 10f, 110f, 30f, null, null, null, null, null, null, null);
        Keyframe<Float> keyframe = new Keyframe<>(composition, 0f, 1f, new LinearInterpolator(), 30f, 80f);

        assertEquals(100f, composition.getFrameCount(), 0f);
        assertEquals(3333f, composition.getDuration(), 0f);
        assertEquals(0.2f, keyframe.getStartProgress(), 1e-6f);
        assertEquals(0.7f, keyframe.getEndProgress(), 1e-6f);
        assertTrue(keyframe.containsProgress(0.2f));
        assertFalse(keyframe.containsProgress(0.7f));
        assertFalse(keyframe.isHold());
        // With no end frame, the keyframe runs to progress 1.
        assertEquals(1f, new Keyframe<>(composition, 0f, 1f, null, 30f, null).getEndProgress(), 0f);
    }

    @Test
    public void aStaticKeyframeHoldsItsValueOverTheWholeRange() {
        Keyframe<Integer> keyframe = new Keyframe<>(7);

        assertTrue(keyframe.isHold());
        assertTrue(keyframe.containsProgress(0f));
        // Its range is 0 up to, but not including, 1.
        assertFalse(keyframe.containsProgress(1f));
        assertEquals(7, keyframe.getStartValueInt());
        assertEquals(7, keyframe.getEndValueInt());
    }
}
