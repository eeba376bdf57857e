// Stands in for Leonids' ParticleSystem: emits particles of a drawable from a view into the activity's content, each
// living timeToLive ms with a random speed (dp per ms), scale and rotation speed (degrees per s) from the given
// ranges, an acceleration, and a fade over its last ms; stopEmitting stops new particles.
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private static class Particle {
        float x, y, speedX, speedY, scale, rotation, rotationSpeed;
        long bornAt;
    }

    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float dp;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<Particle>();

    private float minSpeed, maxSpeed;
    private boolean speedByComponents;
    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
    private float minScale = 1, maxScale = 1;
    private float minRotationSpeed, maxRotationSpeed;
    private float accelerationX, accelerationY;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    private Overlay overlay;
    private int[] emitterBox;
    private int gravity;
    private int particlesPerSecond;
    private long emitStart, emitEnd;
    private int emitted;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getResources().getDrawable(drawableResId).mutate();
        this.timeToLive = timeToLive;
        this.dp = activity.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        speedByComponents = false;
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float minSpeedX, float maxSpeedX, float minSpeedY, float maxSpeedY) {
        this.minSpeedX = minSpeedX;
        this.maxSpeedX = maxSpeedX;
        this.minSpeedY = minSpeedY;
        this.maxSpeedY = maxSpeedY;
        speedByComponents = true;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    // value in dp per ms², angle in degrees clockwise from the right (90 = down)
    public ParticleSystem setAcceleration(float value, int angle) {
        accelerationX = (float) (value * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (value * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem setFadeOut(long duration, Interpolator interpolator) {
        fadeOutDuration = duration;
        fadeOutInterpolator = interpolator;
        return this;
    }

    // from the centre of the view, in every direction
    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        emitWithGravity(emitter, Gravity.CENTER, particlesPerSecond, emittingTime);
    }

    // from the side of the view the gravity names (anywhere along it), or from its centre
    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond, int emittingTime) {
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] contentLocation = new int[2];
        content.getLocationInWindow(contentLocation);
        int left = location[0] - contentLocation[0];
        int top = location[1] - contentLocation[1];
        emitterBox = new int[] {left, top, left + emitter.getWidth(), top + emitter.getHeight()};
        this.gravity = gravity;
        this.particlesPerSecond = particlesPerSecond;
        emitStart = SystemClock.uptimeMillis();
        emitEnd = emitStart + emittingTime;
        emitted = 0;
        if (overlay == null || overlay.getParent() == null) {
            overlay = new Overlay(activity);
            content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.invalidate();
    }

    public void stopEmitting() {
        emitEnd = 0;
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void emitOne(long now) {
        Particle p = new Particle();
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        p.x = horizontal == Gravity.LEFT ? emitterBox[0] : horizontal == Gravity.RIGHT ? emitterBox[2]
                : gravity == Gravity.CENTER ? (emitterBox[0] + emitterBox[2]) / 2f : between(emitterBox[0], emitterBox[2]);
        p.y = vertical == Gravity.TOP ? emitterBox[1] : vertical == Gravity.BOTTOM ? emitterBox[3]
                : gravity == Gravity.CENTER ? (emitterBox[1] + emitterBox[3]) / 2f : between(emitterBox[1], emitterBox[3]);
        if (speedByComponents) {
            p.speedX = between(minSpeedX, maxSpeedX) * dp;
            p.speedY = between(minSpeedY, maxSpeedY) * dp;
        } else {
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = between(minSpeed, maxSpeed) * dp;
            p.speedX = (float) (speed * Math.cos(angle));
            p.speedY = (float) (speed * Math.sin(angle));
        }
        p.scale = between(minScale, maxScale);
        // Each particle starts at a random angle here; Leonids starts particles unrotated unless
        // an initial rotation is set.
        p.rotation = random.nextFloat() * 360;
        p.rotationSpeed = between(minRotationSpeed, maxRotationSpeed);
        p.bornAt = now;
        particles.add(p);
    }

    private class Overlay extends View {
        Overlay(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = SystemClock.uptimeMillis();
            if (now < emitEnd) {
                int due = (int) ((now - emitStart) * particlesPerSecond / 1000) + 1;
                while (emitted < due) {
                    emitted++;
                    if (particles.size() < maxParticles) {
                        emitOne(now);
                    }
                }
            }
            for (int i = particles.size() - 1; i >= 0; i--) {
                if (now - particles.get(i).bornAt >= timeToLive) {
                    particles.remove(i);
                }
            }
            int halfWidth = Math.max(drawable.getIntrinsicWidth(), 1) / 2;
            int halfHeight = Math.max(drawable.getIntrinsicHeight(), 1) / 2;
            drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            for (Particle p : particles) {
                long age = now - p.bornAt;
                float alpha = 1;
                if (fadeOutDuration > 0 && age > timeToLive - fadeOutDuration) {
                    alpha = 1 - fadeOutInterpolator.getInterpolation((age - (timeToLive - fadeOutDuration)) / (float) fadeOutDuration);
                }
                canvas.save();
                canvas.translate(p.x + p.speedX * age + accelerationX * dp * age * age / 2,
                        p.y + p.speedY * age + accelerationY * dp * age * age / 2);
                canvas.rotate(p.rotation + p.rotationSpeed * age / 1000);
                canvas.scale(p.scale, p.scale);
                drawable.setAlpha((int) (255 * Math.max(0, Math.min(1, alpha))));
                drawable.draw(canvas);
                canvas.restore();
            }
            if (!particles.isEmpty() || now < emitEnd) {
                postInvalidateOnAnimation();
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (particles.isEmpty() && SystemClock.uptimeMillis() >= emitEnd && getParent() != null) {
                        ((ViewGroup) getParent()).removeView(Overlay.this);
                    }
                }
            });
        }
    }
}
