package com.cmcm.style.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a.a.a;
import com.a.a.al;
import com.a.a.as;
import com.a.a.az;
import com.a.a.d;
import com.a.a.e;
import com.a.a.v;
import com.raltaria.property.a_2;
import com.cmcm.style.clock.R;
import com.cmcm.style.clock.support.DisplayUtil;

/**
 * 默认时钟样式
 *
 */
public class ClockStyle extends BaseStyle {

    /**
     * Fields are filled in onFinishInflate, so none of them may be used before inflation
     * completes.
     */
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
    private int mSearchBarHeight;

    private e mStartAnimSet;
    private e mMoveAnim = null;

    public ClockStyle(Context context) {
        this(context, null);
    }

    public ClockStyle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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

        // Aliases of the base-class widgets, typed as View so they can be animated and given click
        // listeners.
        mWeatherView = (View) mWeatherWidget;
        mDateView = (View) mDateWidget;

        // Everything starts invisible so that the onAnimationStart listeners of the entry
        // animations are what reveal each view.
        hideView();
    }

    /**
     * Puts the views back in their pre-entry state. mOtherView and mClockContentView keep any
     * translation or scale from a move.
     */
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
        mClockWidget.start();
        mGlassView.init();
    }

    @Override
    public void onCoverRemoved() {
        super.onCoverRemoved();
        mClockWidget.stop();
        mGlassView.destory();
    }

    @Override
    protected void onStartAnimation() {

        // When already in the top state there is no entry animation; the clock only needs to
        // resume ticking.
        if (mTop) {
            mClockWidget.start();
            mClockWidget.setUpdateTime(true);
        } else {
            if (mStartAnimSet != null) {
                mStartAnimSet.b();
            }
            // A new set is built on every call because the translations below read view heights at
            // this moment. Before layout those heights are 0, and the views would only fade in
            // without sliding.
            mStartAnimSet = new e();
            a plateA = getPlateAnim();
            // Every start offset is plateA.d() plus a fraction of plateA.e(): 0.05 for the clock
            // and 0.1 for ctrap and the date row. This keeps the clock slightly ahead of them.
            long plateAnimDelay = (long) (plateA.d() + plateA.e() * 0.05f);
            a clockA = mClockWidget.getStartAnim(plateAnimDelay);
            a ctrapAnim = getCtrapAnim();
            ctrapAnim.a((long) (plateA.d() + plateA.e() * 0.1f));
            a dateAndAlarmAnim = getDateAndAlarmAnim();
            dateAndAlarmAnim.a((long) (plateA.d() + plateA.e() * 0.1f));
            a weatherAnim = getWeatherAnim();
            // Weather is keyed 120 after the date row's value, and the glass 20 after the plate's
            // d() plus e(), so the glass sweep comes last.
            weatherAnim.a(dateAndAlarmAnim.d() + 120);
            a glassAnim = getGlassAnim();
            glassAnim.a(
                    plateA.d() + plateA.e() + 20);

            mStartAnimSet.a(plateA, clockA, ctrapAnim, dateAndAlarmAnim, weatherAnim, glassAnim);
            mStartAnimSet.a();
        }
    }

    private a getGlassAnim() {
        final as glassAnim = as.b(0, 1f);
        glassAnim.a((Interpolator) null);
        glassAnim.d(300);
        glassAnim.a(new d() {
            @Override
            public void onAnimationStart(a animation) {

                // The shadow bitmap is only drawn while setAnim(true) is in force. The end and
                // cancel handlers turn it off and free the scratch bitmap.
                mGlassView.setVisibility(VISIBLE);
                mGlassView.setAnim(true);
            }

            @Override
            public void onAnimationEnd(a animation) {
                super.onAnimationEnd(animation);
                mGlassView.setAnim(false);
                mGlassView.clean();
            }

            @Override
            public void onAnimationCancel(a animation) {
                // A cancelled sweep is cleaned up exactly like a finished one.
                onAnimationEnd(animation);
            }
        });
        glassAnim.a(new az() {

            @Override
            public void onAnimationUpdate(as animation) {
                float process = (Float) animation.u();
                mGlassView.updateShadowAnim(process);
            }
        });
        return glassAnim;
    }

    private a getCtrapAnim() {
        al ctrapAlpha = al.a("alpha",
                new float[]{0, 1});
        v ctrapAnimator = v.a(mCtrap,
                new al[]{ctrapAlpha});
        ctrapAnimator.b(350);
        ctrapAnimator.a((Interpolator) null);
        ctrapAnimator.a(new d() {
            @Override
            public void onAnimationStart(a animation) {
                mCtrap.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(a animation) {
                // A cancelled fade snaps ctrap to its final alpha, 0 in the top state and 1
                // otherwise, so it never stays half-faded.
                if (mTop)
                    a_2.a(mCtrap, 0f);
                else
                    a_2.a(mCtrap, 1f);
            }
        });
        return ctrapAnimator;
    }

    private a getWeatherAnim() {
        // The view slides up from 1.2 times its own height. With a height of 100 px it starts at
        // 120 px and ends at 0.
        al translationY = al.a("translationY", mWeatherView.getHeight() * 1.2f, 0);
        al weatherAlpha = al.a("alpha", new float[]{0, 1});
        v animator = v.a(mWeatherView, new al[]{translationY,
                weatherAlpha});
        animator.b(400);
        animator.a(new OvershootInterpolator());
        animator.a(new d() {
            @Override
            public void onAnimationStart(a animation) {
                mWeatherView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(a animation) {
                // On cancel the view snaps to its final position and full alpha.
                a_2.j(mWeatherView, 0);
                a_2.a(mWeatherView, 1f);
            }
        });

        return animator;
    }

    private a getDateAndAlarmAnim() {
        al translationY = al.a("translationY",
                mDateAndAlarmView.getHeight() * 1.2f, 0);
        al alarmAlpha = al.a("alpha", new float[]{0, 1});
        v animator = v.a(mDateAndAlarmView, new al[]{
                translationY, alarmAlpha});
        animator.b(400);
        animator.a(new OvershootInterpolator());
        animator.a(new d() {
            @Override
            public void onAnimationStart(a animation) {
                mDateAndAlarmView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(a animation) {
                a_2.j(mDateAndAlarmView, 0);
                a_2.a(mDateAndAlarmView, 1f);
            }
        });
        return animator;
    }

    private a getPlateAnim() {
        al scaleX = al.a("scaleX", new float[]{0.4f, 1});
        al scaleY = al.a("scaleY", new float[]{0.4f, 1});
        al plateAlpha = al.a("alpha", new float[]{0, 1});
        v animator = v.a(mPlateView, new al[]{scaleX,
                scaleY, plateAlpha});
        animator.b(540);
        animator.a(70);
        animator.a(new OvershootInterpolator());
        animator.a(new d() {

            @Override
            public void onAnimationStart(a animation) {
                mPlateView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(a animation) {
                // On cancel the plate snaps to full scale and full alpha.
                a_2.g(mPlateView, 1f);
                a_2.h(mPlateView, 1f);
                a_2.a(mPlateView, 1f);
            }
        });
        return animator;
    }

    @Override
    public void onCoverStopShow() {
        super.onCoverStopShow();
        // The entry set is only touched here if f() reports true for it.
        if (mStartAnimSet != null && mStartAnimSet.f()) {
            mStartAnimSet.b();
        }

        // Views are hidden only outside the top state, so the next show replays the entry
        // animation. In the top state they stay visible.
        if (!mTop) {
            hideView();
        }
        mGlassView.clean();
        mClockWidget.stop();
        mClockWidget.setUpdateTime(false);
    }

    @Override
    protected void onMove(boolean autoAnim) {
        // The move can arrive before the entry animation has revealed the clock, so the clock is
        // shown and restarted explicitly.
        if (mStartAnimSet != null) {
            mStartAnimSet.b();
        }
        mClockWidget.show();
        mClockWidget.start();
        mClockWidget.setUpdateTime(true);
        animator2Target(false, autoAnim);

    }

    /**
     * topstate true restores the layout, false collapses it. When isNeedAnim is false, 0 is passed
     * in place of 300 or 400, so the change completes at once.
     */
    private void animator2Target(boolean topstate, boolean isNeedAnim) {
        /**
         * 收拢所有动画
         */
        v ctrapAnim = getMoveCtrapAnim(topstate, isNeedAnim);
        v clockAnim = getMoveClockAnim(topstate, isNeedAnim);
        v otherAnim = getOtherAnim(topstate, isNeedAnim);
        v thisAnim = getThisAnim(topstate, isNeedAnim);
        // A move still running is cancelled, so that only one set animates these properties.
        if (mMoveAnim != null) {
            mMoveAnim.b();
        }
        mMoveAnim = new e();
        mMoveAnim.a(clockAnim, ctrapAnim, otherAnim, thisAnim);
        mMoveAnim.a();
    }

    private v getMoveCtrapAnim(final boolean topState, boolean isNeedAnim) {
        float from = 0f;
        float to = 1.0f;
        if (!topState) {
            from = 1f;
            to = 0f;
        }
        al ctrapAlpha = al.a("alpha",
                new float[]{from, to});
        v ctrapAnimator = v.a(mCtrap, new al[]{ctrapAlpha});
        ctrapAnimator.a_(isNeedAnim ? 300 : 0);
        ctrapAnimator.a((Interpolator) null);
        ctrapAnimator.a(topState ? 400 : 0);
        ctrapAnimator.a(new d() {
            @Override
            public void onAnimationStart(a animation) {
                mCtrap.setVisibility(VISIBLE);
            }
        });

        return ctrapAnimator;
    }

    private v getThisAnim(boolean topstate, boolean isNeedAnim) {
        // The translation is absolute. Restoring therefore returns to 0 no matter where a previous
        // move stopped.
        float destY = topstate ? 0 : getAnimatorTarget();
        v thisAnim = v.a(this, "translationY", new float[]{destY});
        thisAnim.a_(isNeedAnim ? 400 : 0);
        return thisAnim;
    }

    private v getOtherAnim(boolean topstate, boolean isNeedAnim) {
        int left = mWeatherView.getLeft();

        al transX = al.a("translationX", new float[]{
                topstate ? 0 : mClockContentView.getWidth() / 2 + DisplayUtil.dpToPx(getContext(), 30)
                - left});
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOtherView
                .getLayoutParams();

        al transY = al.a(
                "translationY",
                new float[]{topstate ? 0 :
                        -(mClockContentView.getHeight() + mOtherView.getHeight()) / 2
                                - params.topMargin});
        v otherAnim = v.a(mOtherView, new al[]{transX,
                transY});

        otherAnim.a_(isNeedAnim ? 400 : 0);
        otherAnim.a(new d() {

            @Override
            public void onAnimationStart(a animation) {
                mDateAndAlarmView.setVisibility(VISIBLE);
                mWeatherWidget.setVisibility(VISIBLE);
            }

        });

        return otherAnim;
    }

    private v getMoveClockAnim(boolean topstate, boolean isNeedAnim) {
        float scale = topstate ? 1.0f : 0.45f;
        float transX = topstate ? 0
                : -mClockContentView.getLeft() + DisplayUtil.dpToPx(getContext(), 6);

        // With the pivot at the left edge and vertical centre, scaling to 0.45 shrinks the clock
        // toward its left side. transX then places that edge 6dp from the parent's left.
        al pivotX = al.a("pivotX", new float[]{0});
        al pivotY = al.a("pivotY", new float[]{mClockContentView.getHeight() / 2f});

        al scaleX = al.a("scaleX", new float[]{scale});
        al scaleY = al.a("scaleY", new float[]{scale});
        al translationX = al.a("translationX", new float[]{
                transX});
        v clockAnim = v.a(mClockContentView, new al[]{translationX,
                scaleX, scaleY, pivotX, pivotY});

        clockAnim.a_(isNeedAnim ? 400 : 0);
        clockAnim.a(new d() {
            @Override
            public void onAnimationStart(a animation) {
                super.onAnimationStart(animation);
                mPlateView.setVisibility(VISIBLE);
                mClockWidget.show();
                mGlassView.setVisibility(VISIBLE);
            }
        });

        return clockAnim;
    }

    /**
     * The result is a negative translation that lifts this view under the search bar. Both
     * divisions are integer: tops of 100, 50 and 40 with a clock height of 400 give -(100 + 50 +
     * 20 + 100) = -270, plus 1dp and mSearchBarHeight.
     */
    protected float getAnimatorTarget() {
        return -(getTop() + mSummaryView.getTop() + mPlateView.getTop()
                / 2 + mClockContentView.getHeight() / 4)
                + (DisplayUtil.dpToPx(getContext(), 1) + mSearchBarHeight);
    }

    @Override
    protected void onRestore(boolean isNeedAnim) {
        animator2Target(true, isNeedAnim);
    }

    @Override
    public int getTopOffset() {
        return (int) mContext.getResources().getDimension(R.dimen.style_pass_widget_by_searchbar);
    }

    @Override
    public void adjustMarginTop(int height) {
        // Stored for getAnimatorTarget. The cast requires the parent to be a RelativeLayout.
        mSearchBarHeight = height;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.topMargin = height;
        requestLayout();
    }

    @Override
    public void setRunnable(Runnable runnable) {
        mRunnableGoto = runnable;
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The field is read at click time, so replacing mRunnableGoto later takes effect.
                // A null runnable makes clicks do nothing.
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
