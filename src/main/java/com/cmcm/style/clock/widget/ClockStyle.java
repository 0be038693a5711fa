/*
 * Renders a clock cover whose parts stay hidden until a staggered entry animation reveals them,
 * and which can switch between an expanded top layout and a collapsed one. onFinishInflate binds
 * the child views and hides them. onCoverStartShow starts the clock and loads the glass bitmaps.
 * onStartAnimation either just resumes ticking when mTop is set or plays the entry set, and
 * onCoverStopShow cancels that set and releases the glass buffer. onMove and onRestore both go
 * through animator2Target, which shrinks the clock toward the left, places the date and weather
 * group beside it and slides the whole view up by getAnimatorTarget, or returns everything to
 * zero. Each of the two animator sets is cancelled before it is replaced, and mSearchBarHeight
 * from adjustMarginTop feeds the collapsed position.
 */
package com.cmcm.style.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.style.clock.R;
import com.cmcm.style.clock.support.DisplayUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 默认时钟样式
 *
 */
public class ClockStyle extends BaseStyle {

    TimeWidget mClockWidget;
    View mPlateView;
    GlassCover mGlassView;
    View mDateAndAlarmView;
    View mWeatherView;
    private View mDateView;
    ImageView mCtrap;
    private View mOtherView;
    private View mClockContentView;
    private View mSummaryView;

    private Context mContext;
    /**
     * Height passed to adjustMarginTop; getAnimatorTarget adds it to its negative offset, so the
     * upward slide is shortened by the same amount as the top margin set there.
     */
    private int mSearchBarHeight;

    /**
     * Entry animation set, rebuilt on each non-top onStartAnimation and cancelled by onMove,
     * onCoverStopShow or the next start.
     */
    private AnimatorSet mStartAnimSet;
    /**
     * Current move or restore set; each animator2Target call cancels it before starting a new one.
     */
    private AnimatorSet mMoveAnim = null;

    public ClockStyle(Context context) {
        this(context, null);
    }

    public ClockStyle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept for the dimension lookup in getTopOffset.
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCtrap = (ImageView) findViewById(R.id.ctrap);
        mClockWidget = (TimeWidget) findViewById(R.id.widget_time);
        mPlateView = findViewById(R.id.plate);
        mGlassView = (GlassCover) findViewById(R.id.glass);
        mDateAndAlarmView = findViewById(R.id.date_and_alarm);
        mOtherView = findViewById(R.id.other);
        mClockContentView = findViewById(R.id.clock);
        mSummaryView = findViewById(R.id.summary);

        // The weather and date widgets come from the base class as widget types; they are cast to
        // View here so they can be animated and given click listeners.
        mWeatherView = (View) mWeatherWidget;
        mDateView = (View) mDateWidget;

        // Every part the entry animation reveals starts out invisible, so that animation begins
        // from an empty cover.
        hideView();
    }

    private void hideView() {
        mCtrap.setVisibility(INVISIBLE);
        mClockWidget.reset();
        mPlateView.setVisibility(INVISIBLE);
        mGlassView.setVisibility(INVISIBLE);
        mDateAndAlarmView.setVisibility(INVISIBLE);
        mWeatherWidget.setVisibility(INVISIBLE);
    }

    @Override
    protected void preStartAnimation(boolean isTop) {

    }

    @Override
    public void onCoverStartShow() {
        super.onCoverStartShow();
        // init only decodes or allocates a bitmap that is missing or recycled, so this reloads
        // whatever a previous onCoverRemoved released.
        mClockWidget.start();
        mGlassView.init();
    }

    @Override
    public void onCoverRemoved() {
        super.onCoverRemoved();
        mClockWidget.stop();
        // Releases both the glass image and its shadow buffer; the next onCoverStartShow reloads
        // them through init.
        mGlassView.destory();
    }

    @Override
    protected void onStartAnimation() {

        // In the top state nothing is revealed by animation; the clock only resumes ticking and
        // updating.
        if (mTop) {
            mClockWidget.start();
            mClockWidget.setUpdateTime(true);
        } else {
            // A running entry set is cancelled first, so its cancel listeners snap its views to
            // their final values before the new set starts them again from transparent.
            if (mStartAnimSet != null) {
                mStartAnimSet.cancel();
            }
            mStartAnimSet = new AnimatorSet();
            // The plate's timing anchors all the others: start delay 70 and duration 540, so it
            // ends at 610.
            Animator plateA = getPlateAnim();
            // Every start offset is the plate's start delay plus a fraction of its duration: 0.05
            // for the clock and 0.1 for ctrap and the date row. This keeps the clock slightly ahead
            // of them.
            long plateAnimDelay = (long) (plateA.getStartDelay() + plateA.getDuration() * 0.05f);
            // With those numbers the clock starts at 70 + 540 × 0.05 = 97, and ctrap and the date
            // row start at 70 + 54 = 124.
            Animator clockA = mClockWidget.getStartAnim(plateAnimDelay);
            Animator ctrapAnim = getCtrapAnim();
            ctrapAnim.setStartDelay((long) (plateA.getStartDelay() + plateA.getDuration() * 0.1f));
            Animator dateAndAlarmAnim = getDateAndAlarmAnim();
            dateAndAlarmAnim.setStartDelay((long) (plateA.getStartDelay() + plateA.getDuration() * 0.1f));
            // Weather starts at 124 + 120 = 244 and, lasting 400, ends at 644.
            Animator weatherAnim = getWeatherAnim();
            // Weather starts 120 after the date row, and the glass 20 after the plate's end, so
            // the glass sweep comes last.
            weatherAnim.setStartDelay(dateAndAlarmAnim.getStartDelay() + 120);
            Animator glassAnim = getGlassAnim();
            // The glass starts at 70 + 540 + 20 = 630 and runs for 300, ending at 930.
            glassAnim.setStartDelay(
                    plateA.getStartDelay() + plateA.getDuration() + 20);

            // All six animators belong to one set, so a single cancel stops every piece at once.
            mStartAnimSet.playTogether(plateA, clockA, ctrapAnim, dateAndAlarmAnim, weatherAnim, glassAnim);
            mStartAnimSet.start();
        }
    }

    private Animator getGlassAnim() {
        // Drives progress from 0 to 1 over 300; with a null interpolator ValueAnimator runs
        // linearly, so the sweep moves at a constant speed.
        final ValueAnimator glassAnim = ValueAnimator.ofFloat(0, 1f);
        glassAnim.setInterpolator(null);
        glassAnim.setDuration(300);
        glassAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The glass becomes visible only when its sweep begins, 630 into the entry.
                mGlassView.setVisibility(VISIBLE);
                mGlassView.setAnim(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mGlassView.setAnim(false);
                // clean recycles the shadow buffer; drawGlassShadow recreates it through init if
                // the sweep runs again.
                mGlassView.clean();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel ends the sweep the same way, so a cancelled entry leaves the glass
                // drawing its plain image.
                onAnimationEnd(animation);
            }
        });
        glassAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame turns progress into a band offset through
                // GlassCover.updateShadowAnim, which also schedules a redraw.
                float process = (Float) animation.getAnimatedValue();
                mGlassView.updateShadowAnim(process);
            }
        });
        return glassAnim;
    }

    private Animator getCtrapAnim() {
        PropertyValuesHolder ctrapAlpha = PropertyValuesHolder.ofFloat("alpha",
                0, 1);
        ObjectAnimator ctrapAnimator = ObjectAnimator.ofPropertyValuesHolder(mCtrap,
                ctrapAlpha);
        ctrapAnimator.setDuration(350);
        ctrapAnimator.setInterpolator(null);
        ctrapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set at start rather than when the animator is built, so ctrap
                // stays hidden through its delay of 124.
                mCtrap.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled entry leaves ctrap fully transparent when mTop is set and fully
                // opaque otherwise, never at a partial alpha.
                if (mTop)
                    ViewHelper.setAlpha(mCtrap, 0f);
                else
                    ViewHelper.setAlpha(mCtrap, 1f);
            }
        });
        return ctrapAnimator;
    }

    private Animator getWeatherAnim() {
        // Starts 1.2 heights below its place and rises to 0 while fading in, so a 50px view starts
        // 60px low. The height is read when the animator is built, and a view that has not been
        // laid out (height 0) only fades.
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", mWeatherView.getHeight() * 1.2f, 0);
        PropertyValuesHolder weatherAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mWeatherView, translationY,
                weatherAlpha);
        animator.setDuration(400);
        // The overshoot carries the view slightly past 0 before it settles.
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mWeatherView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel snaps the row to its final position and full opacity, so an interrupted
                // entry leaves it fully shown.
                ViewHelper.setTranslationY(mWeatherView, 0);
                ViewHelper.setAlpha(mWeatherView, 1f);
            }
        });

        return animator;
    }

    private Animator getDateAndAlarmAnim() {
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY",
                mDateAndAlarmView.getHeight() * 1.2f, 0);
        PropertyValuesHolder alarmAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mDateAndAlarmView,
                translationY, alarmAlpha);
        animator.setDuration(400);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mDateAndAlarmView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ViewHelper.setTranslationY(mDateAndAlarmView, 0);
                ViewHelper.setAlpha(mDateAndAlarmView, 1f);
            }
        });
        return animator;
    }

    private Animator getPlateAnim() {
        // The plate grows from 40% to full size while fading in; the overshoot lets it pass full
        // size briefly.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.4f, 1);
        PropertyValuesHolder plateAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mPlateView, scaleX,
                scaleY, plateAlpha);
        animator.setDuration(540);
        animator.setStartDelay(70);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mPlateView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ViewHelper.setScaleX(mPlateView, 1f);
                ViewHelper.setScaleY(mPlateView, 1f);
                ViewHelper.setAlpha(mPlateView, 1f);
            }
        });
        return animator;
    }

    @Override
    public void onCoverStopShow() {
        super.onCoverStopShow();
        // The entry set is only cancelled here once it has been started.
        if (mStartAnimSet != null && mStartAnimSet.isStarted()) {
            mStartAnimSet.cancel();
        }

        // Only the non-top state hides its parts again, ready for the next entry animation; the
        // top state keeps them as they are.
        if (!mTop) {
            hideView();
        }
        // The shadow buffer is released on every stop; the glass image itself stays loaded until
        // onCoverRemoved.
        mGlassView.clean();
        mClockWidget.stop();
        mClockWidget.setUpdateTime(false);
    }

    @Override
    protected void onMove(boolean autoAnim) {
        // A move cancels any entry in progress, and the cancel listeners leave the revealed views
        // at full size and opacity.
        if (mStartAnimSet != null) {
            mStartAnimSet.cancel();
        }
        // The clock is made visible and ticking here because the move can begin before the entry
        // has shown it.
        mClockWidget.show();
        mClockWidget.start();
        mClockWidget.setUpdateTime(true);
        // false selects the collapsed layout; autoAnim chooses a duration of 400 or 0, and 0
        // applies the targets at once.
        animator2Target(false, autoAnim);

    }

    private void animator2Target(boolean topstate, boolean isNeedAnim) {
        /**
         * 收拢所有动画
         */
        ObjectAnimator ctrapAnim = getMoveCtrapAnim(topstate, isNeedAnim);
        ObjectAnimator clockAnim = getMoveClockAnim(topstate, isNeedAnim);
        ObjectAnimator otherAnim = getOtherAnim(topstate, isNeedAnim);
        ObjectAnimator thisAnim = getThisAnim(topstate, isNeedAnim);
        // A move still running is cancelled, so that only one set animates these properties.
        if (mMoveAnim != null) {
            mMoveAnim.cancel();
        }
        mMoveAnim = new AnimatorSet();
        // The four animators act on ctrap, the clock content, the other group and this view
        // itself, all in parallel.
        mMoveAnim.playTogether(clockAnim, ctrapAnim, otherAnim, thisAnim);
        mMoveAnim.start();
    }

    private ObjectAnimator getMoveCtrapAnim(final boolean topState, boolean isNeedAnim) {
        float from = 0f;
        float to = 1.0f;
        if (!topState) {
            from = 1f;
            to = 0f;
        }
        PropertyValuesHolder ctrapAlpha = PropertyValuesHolder.ofFloat("alpha",
                from, to);
        ObjectAnimator ctrapAnimator = ObjectAnimator.ofPropertyValuesHolder(mCtrap, ctrapAlpha);
        ctrapAnimator.setDuration(isNeedAnim ? 300 : 0);
        ctrapAnimator.setInterpolator(null);
        // The fade-in waits 400, the length of the move, so ctrap returns after the clock is back;
        // this delay still applies when isNeedAnim gives a zero duration.
        ctrapAnimator.setStartDelay(topState ? 400 : 0);
        ctrapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at start in case hideView left it invisible.
                mCtrap.setVisibility(VISIBLE);
            }
        });

        return ctrapAnimator;
    }

    private ObjectAnimator getThisAnim(boolean topstate, boolean isNeedAnim) {
        // The top state returns the view to translation 0 and the collapsed state moves it to
        // getAnimatorTarget; with a single value the animator starts from the current translation.
        float destY = topstate ? 0 : getAnimatorTarget();
        ObjectAnimator thisAnim = ObjectAnimator.ofFloat(this, "translationY", destY);
        thisAnim.setDuration(isNeedAnim ? 400 : 0);
        return thisAnim;
    }

    private ObjectAnimator getOtherAnim(boolean topstate, boolean isNeedAnim) {
        // Left edge of the weather view, used to line the group up beside the shrunken clock.
        int left = mWeatherView.getLeft();

        // Collapsed X shift = half the clock content width + 30dp − weather left; for example,
        // width 600, 30dp as 60px and left 100 give 300 + 60 − 100 = 260. The halving is integer
        // division.
        PropertyValuesHolder transX = PropertyValuesHolder.ofFloat("translationX",
                topstate ? 0 : mClockContentView.getWidth() / 2 + DisplayUtil.dpToPx(getContext(), 30)
                - left);
        // This cast requires the group to sit in a RelativeLayout; its top margin is subtracted in
        // the Y shift below.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOtherView
                .getLayoutParams();

        // Collapsed Y shift = −(clock height + group height) / 2 − top margin; for example,
        // heights 400 and 100 with margin 20 give −250 − 20 = −270.
        PropertyValuesHolder transY = PropertyValuesHolder.ofFloat(
                "translationY",
                topstate ? 0 :
                        -(mClockContentView.getHeight() + mOtherView.getHeight()) / 2
                                - params.topMargin);
        ObjectAnimator otherAnim = ObjectAnimator.ofPropertyValuesHolder(mOtherView, transX,
                transY);

        otherAnim.setDuration(isNeedAnim ? 400 : 0);
        otherAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Both rows are made visible when the group starts moving, since a move can come
                // before the entry revealed them.
                mDateAndAlarmView.setVisibility(VISIBLE);
                mWeatherWidget.setVisibility(VISIBLE);
            }

        });

        return otherAnim;
    }

    private ObjectAnimator getMoveClockAnim(boolean topstate, boolean isNeedAnim) {
        // When collapsed, the clock shrinks to 45%; with pivot X at 0 and pivot Y at half height
        // it shrinks toward its left edge and stays vertically centred.
        float scale = topstate ? 1.0f : 0.45f;
        // The X shift moves the clock's left edge from getLeft to 6dp; for example, left 120 with
        // 6dp as 12px gives −108.
        float transX = topstate ? 0
                : -mClockContentView.getLeft() + DisplayUtil.dpToPx(getContext(), 6);

        PropertyValuesHolder pivotX = PropertyValuesHolder.ofFloat("pivotX", 0);
        PropertyValuesHolder pivotY = PropertyValuesHolder.ofFloat("pivotY", mClockContentView.getHeight() / 2f);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", scale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", scale);
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX",
                transX);
        ObjectAnimator clockAnim = ObjectAnimator.ofPropertyValuesHolder(mClockContentView, translationX,
                scaleX, scaleY, pivotX, pivotY);

        clockAnim.setDuration(isNeedAnim ? 400 : 0);
        clockAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The plate, clock and glass are shown at start in case the move interrupted the
                // entry before they appeared.
                mPlateView.setVisibility(VISIBLE);
                mClockWidget.show();
                mGlassView.setVisibility(VISIBLE);
            }
        });

        return clockAnim;
    }

    /**
     * Negative offset for the collapsed view: the sum of this view's top, the summary's top, half
     * the plate's top and a quarter of the clock content height is negated, then 1dp and the
     * search bar height are added. For example, 50 + 100 + 40/2 + 400/4 = 270, so with 1dp as 2px
     * and a bar of 80 the result is −270 + 82 = −188. The halving and quartering are integer
     * divisions.
     */
    protected float getAnimatorTarget() {
        return -(getTop() + mSummaryView.getTop() + mPlateView.getTop()
                / 2 + mClockContentView.getHeight() / 4)
                + (DisplayUtil.dpToPx(getContext(), 1) + mSearchBarHeight);
    }

    @Override
    protected void onRestore(boolean isNeedAnim) {
        // Restoring targets the top layout: scale 1, every translation 0 and ctrap fading back in.
        animator2Target(true, isNeedAnim);
    }

    @Override
    public int getTopOffset() {
        // Resource dimension in pixels, truncated to an int.
        return (int) mContext.getResources().getDimension(R.dimen.style_pass_widget_by_searchbar);
    }

    @Override
    public void adjustMarginTop(int height) {
        mSearchBarHeight = height;
        // Requires RelativeLayout layout params. The margin pushes this view down by the bar
        // height, and the stored value offsets getAnimatorTarget by the same amount.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.topMargin = height;
        requestLayout();
    }

    @Override
    public void setRunnable(Runnable runnable) {
        mRunnableGoto = runnable;
        // One listener serves the clock, date row and weather; it reads mRunnableGoto at click
        // time and does nothing when that field is null.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mRunnableGoto != null) {
                    mRunnableGoto.run();
                }
            }
        };
        mClockWidget.setOnClickListener(listener);
        mDateAndAlarmView.setOnClickListener(listener);
        mWeatherView.setOnClickListener(listener);
    }

}
