/*
 * Builds a vertical TranslateAnimation from fromYValue to toYValue over duration milliseconds,
 * starts it on the view and returns it.
 */
package solvelia.mete.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimateUtils {

    /**
     * The parameters take toY before fromY, the reverse of TranslateAnimation's constructor order,
     * which the call below restores.
     */
    private static Animation createTranslateAnimation(float toYValue, float fromYValue, int duration) {
        Animation animation = new TranslateAnimation(0, 0, fromYValue, toYValue);
        animation.setDuration(duration);
        return animation;
    }

    public static Animation translateView(View view, float toYValue, float fromYValue, int duration, boolean fillAfter) {
        Animation animation = createTranslateAnimation(toYValue, fromYValue, duration);
        animation.setFillAfter(fillAfter);
        view.setAnimation(animation);
        view.startAnimation(animation);
        return animation;
    }
}
