/*
 * Static view-animation helpers with no shared state; each call builds and starts a new animator
 * on the view it is given. ValueAnimator-based helpers write layout params or view properties
 * (height, width, weight, x/y, alpha) on every frame, so their end state persists. ScaleAnimation
 * and TranslateAnimation helpers only change how the view is drawn. Several helpers chain stages
 * by starting the next animation from onAnimationEnd, and the text-feedback helpers end by
 * clearing the TextView after a 500 ms Handler delay, so calls belong on a thread with a Looper,
 * normally the UI thread.
 */
package wordsearch;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

public class AnimHelper {

    /**
     * Makes the view visible first so the height growth can be seen, then animates its height to
     * pixel over 500 ms.
     */
    public static void expandSubMenu(final View v, int pixel) {
        v.setVisibility(View.VISIBLE);

        expand(v,500,pixel);

    }

    /**
     * Shrinks the height over 500 ms to the value Statics.DpToPx returns for 0.0; visibility is
     * left unchanged.
     */
    public static void collapseSubMenu(final View v) {
        collapse(v,500,Statics.DpToPx(0.0));

    }

    /**
     * Animates layout height from the current measured height to targetHeight. A view that has not
     * been laid out reports 0, so it grows from 0.
     */
    public static void expand(final View v,int duration,int targetHeight) {
        int prevHeight  = v.getHeight();

        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // Each frame writes the interpolated height into the layout params and reapplies
                // them. DecelerateInterpolator makes the change fast at first and slow near
                // targetHeight.
                params.height = (int) animation.getAnimatedValue();
                v.setLayoutParams(params);
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public static void collapse(final View v,int duration,int targetHeight) {
        int prevHeight  = v.getHeight();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Mutates the existing params object in place and relies on requestLayout to apply
                // it, instead of calling setLayoutParams.
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();

            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Moves the view once around a circle of the given radius over duration ms, reporting
     * lifecycle events to al.
     */
    public static void cicrlerAnim(final View v,int duration,final int radius,Animator.AnimatorListener al) {
        v.getHeight();

        // Puts the centre radius pixels to the right of the view's current x, so the start angle
        // of -180° lands exactly on the view's current position.
        final float centerX = v.getX()+radius;
        final float centerY = v.getY();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(-180f, 180f);
        valueAnimator.addListener(al);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example with radius 100: at -180° the offset is (-100, 0), which is the starting
                // point. At -90° it is (0, -100), up on screen. At 0° it is (+100, 0), and at 90°
                // (0, +100). At 180° it is back at the start, which traces a clockwise loop on
                // screen. setX and setY persist after the animation.
                float nextXDiff = (float) (radius * Math.cos(Math.toRadians((Float) animation.getAnimatedValue())));
                float nextYDiff = (float) (radius * Math.sin(Math.toRadians((Float) animation.getAnimatedValue())));
                v.setX(centerX + nextXDiff);
                v.setY(centerY + nextYDiff);
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Requires LinearLayout.LayoutParams; any other params type throws ClassCastException on the
     * first cast. Animates weight from its current value to targetWeight.
     */
    public static void weightAnim(final View v,int duration,int targetWeight) {
        float prevWeight  = ((LinearLayout.LayoutParams)v.getLayoutParams()).weight;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(prevWeight, targetWeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams params;
                params = (LinearLayout.LayoutParams)v.getLayoutParams();
                params.weight = (float) animation.getAnimatedValue();
                v.setLayoutParams(params);
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Width counterpart of expand: animates layout width from the current measured width to
     * targetWidth with deceleration.
     */
    public static void widthAnim(final View v,int duration,int targetWidth) {
        int prevWidth  = v.getWidth();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevWidth, targetWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.width = (int) animation.getAnimatedValue();
                v.setLayoutParams(params);
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public static void scaleAnim(View v,int duration,float targetScale) {
        // Scales about the view's centre, using absolute pixel pivots; integer division means a
        // 101 px width pivots at 50. The start scale is read from the scaleX/scaleY properties. A
        // view animation does not change those properties, even with fillAfter, so a second call
        // starts from the property value rather than the last drawn scale.
        ScaleAnimation t = new ScaleAnimation(v.getScaleX(),targetScale,v.getScaleY(),targetScale,v.getWidth()/2,v.getHeight()/2);
        t.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the view drawn at targetScale after the animation ends.
        t.setFillAfter(true);
        t.setDuration(duration);
        v.startAnimation(t);
    }

    /**
     * Same as the overload above, but also reports animation start, end and repeat to al.
     */
    public static void scaleAnim(View v,int duration,float targetScale,Animation.AnimationListener al) {
        ScaleAnimation t = new ScaleAnimation(v.getScaleX(),targetScale,v.getScaleY(),targetScale,v.getWidth()/2,v.getHeight()/2);
        t.setInterpolator(new LinearInterpolator());
        t.setFillAfter(true);
        t.setAnimationListener(al);
        t.setDuration(duration);
        v.startAnimation(t);
    }

    /**
     * Press feedback: shrinks to 80% in 100 ms and stays shrunk, because fillAfter is true, until
     * btnTouchUpAnim runs.
     */
    public static void btnTouchDownAnim(View v) {
        ScaleAnimation t = new ScaleAnimation(1f,0.8f,1f,0.8f,v.getWidth()/2,v.getHeight()/2);
        t.setInterpolator(new LinearInterpolator());
        t.setFillAfter(true);
        t.setDuration(100);
        v.startAnimation(t);
    }

    public static void btnTouchUpAnim(View v) {
        // Release feedback: returns from 80% to full size over 300 ms with a bounce at the end.
        ScaleAnimation t = new ScaleAnimation(0.8f,1f,0.8f,1f,v.getWidth()/2,v.getHeight()/2);
        t.setInterpolator(new BounceInterpolator());
        t.setFillAfter(true);
        t.setDuration(300);
        v.startAnimation(t);
    }

    /**
     * Two-stage pop: grows to 160% in 150 ms, then springs back from 160% to 100% in 300 ms with
     * an overshoot tension of 4. fillAfter is false in both stages, so nothing stays applied
     * afterwards.
     */
    public static void animateChar(final View v) {
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation t = new ScaleAnimation(1.6f,1f,1.6f,1f,v.getWidth()/2,v.getHeight()/2);
                t.setInterpolator(new OvershootInterpolator(4f));
                t.setFillAfter(false);
                t.setDuration(300);
                v.startAnimation(t);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        ScaleAnimation t = new ScaleAnimation(1f,1.6f,1f,1.6f,v.getWidth()/2,v.getHeight()/2);
        t.setAnimationListener(al);
        t.setInterpolator(new LinearInterpolator());
        t.setFillAfter(false);
        t.setDuration(150);
        v.startAnimation(t);
    }

    public static void animateInstantTextSucces(final TextView tv) {
        // Handler binds to the calling thread's Looper; the delayed clear at the end runs on that
        // thread.
        final Handler handler = new Handler();
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Third stage, attached to the shrink-back: waits 500 ms, then clears the
                // background and the text.
                Animation.AnimationListener al = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv.setBackgroundResource(R.color.transparent);
                                tv.setText("");
                            }
                        }, 500);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };

                // Second stage: springs from 150% back to normal in 200 ms with overshoot tension
                // 3, after the 50 ms linear grow to 150% below.
                ScaleAnimation t = new ScaleAnimation(1.5f,1f,1.5f,1f,tv.getWidth()/2,tv.getHeight()/2);
                t.setAnimationListener(al);
                t.setInterpolator(new OvershootInterpolator(3f));
                t.setDuration(200);
                tv.startAnimation(t);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        ScaleAnimation t = new ScaleAnimation(1f,1.5f,1f,1.5f,tv.getWidth()/2,tv.getHeight()/2);
        t.setAnimationListener(al);
        t.setInterpolator(new LinearInterpolator());
        t.setDuration(50);
        tv.startAnimation(t);
    }

    /**
     * Shake feedback. Each call runs one left-to-right sweep of 50 ms, then one right-to-left
     * sweep of 50 ms, then decides what follows from count. Called with count 0, it shakes once,
     * recurses with count 1, shakes again, then clears. Called with count 1, it shakes once and
     * then clears.
     */
    public static void animateInstantTextFail(final TextView tv,final int count) {
        final Handler handler = new Handler();
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation.AnimationListener al = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When count is 1, the shaking stops and the text and background are
                        // cleared 500 ms later; otherwise another full shake starts with count
                        // incremented.
                        if(count == 1) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv.setBackgroundResource(R.color.transparent);
                                    tv.setText("");
                                }
                            }, 500);
                        } else {
                            animateInstantTextFail(tv,count+1);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };

                // Return sweep, from the value Statics.DpToPx gives for 3 to the one for -3.
                // Without fillAfter, the view is drawn back at its layout position once the sweep
                // ends.
                TranslateAnimation t = new TranslateAnimation(Statics.DpToPx(3),Statics.DpToPx(-3),0,0);
                t.setInterpolator(new LinearInterpolator());
                t.setDuration(50);
                t.setAnimationListener(al);
                tv.startAnimation(t);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        TranslateAnimation t = new TranslateAnimation(Statics.DpToPx(-3),Statics.DpToPx(3),0,0);
        t.setInterpolator(new LinearInterpolator());
        t.setDuration(50);
        t.setAnimationListener(al);
        tv.startAnimation(t);
    }

    /**
     * Floats the text upward by Statics.DpToPx(-50) over 1 s while fading it out. Both y and alpha
     * are real properties, so the view stays moved and transparent at the end.
     */
    public static void animateWordCenter(final TextView tv) {
        // Both endpoints are taken from getY truncated to int, so fractional positions are dropped
        // before animating.
        int targetVal = (int)tv.getY()+ Statics.DpToPx(-50);
        final int startVal = (int)tv.getY();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(startVal, targetVal);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                tv.setY((int)animation.getAnimatedValue());
                // Progress fraction from 0 at startVal to 1 at targetVal; halfway along the move
                // the fraction is 0.5, so alpha is 0.5, and it reaches 0 at the end.
                float alpha = ((int)animation.getAnimatedValue() - startVal) / (float)(targetVal-startVal);
                tv.setAlpha(1-alpha);
                tv.requestLayout();

            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(1000);
        valueAnimator.start();

    }
}
