/*
 * Splash screen that plays four logo animations and a text-path animation, and hands control to a
 * SplashTask two seconds after creation. The Timer that runs the task is kept in a field so
 * onDestroy can cancel it if the screen goes away before the task fires. Views come from
 * findCachedView, which caches findViewById results by id.
 */
package cn.nornefen.yunsung.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import app.account.SplashTask;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.ActivityBase3;

import java.util.LinkedHashMap;
import java.util.Timer;

import yanzhikai.textpath.AsyncTextPathView;
import yanzhikai.textpath.PathView;

public final class Loading extends ActivityBase3 {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        setStatusBarDarkIcon(this,true);
        setStatusBarColor(this, R.color.colorTrans);
        SplashTask st = new SplashTask(this);
        // The 2000 ms delay counts from onCreate and does not wait for the 1000 ms animations
        // started in onResume.
        timer = new Timer();
        timer.schedule(st, 2000L);
    }

    private Timer timer;

    public final LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final View findCachedView(int paramInt) {
        // Null lookups are not cached, so a missing id is looked up again on the next call.
        View view = (View) viewCache.get(paramInt);
        if (view == null) {
            view = findViewById(paramInt);
            if (view != null)
                viewCache.put(paramInt, view);
        }
        return view;
    }
    @Override
    public final void onResume() {
        // Runs on every resume, so all the animations restart each time the screen returns to the
        // foreground.
        super.onResume();
        Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.animload);  //加载动画文件
        animation1.setDuration(1000L);//设置动画持续时间
        // Keeps each logo at its end frame instead of snapping back when the animation finishes.
        animation1.setFillAfter(true);
        Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.animload2);  //加载动画文件
        animation2.setDuration(1000L);//设置动画持续时间
        animation2.setFillAfter(true);
        Animation animation3 = AnimationUtils.loadAnimation(getContext(), R.anim.animload3);  //加载动画文件
        animation3.setDuration(1000L);//设置动画持续时间
        animation3.setFillAfter(true);
        Animation animation4 = AnimationUtils.loadAnimation(getContext(), R.anim.animload4);  //加载动画文件
        animation4.setDuration(1000L);//设置动画持续时间
        animation4.setFillAfter(true);
        AppCompatImageView logo = (AppCompatImageView) findCachedView(R.id.loading_logo);
        AppCompatImageView logo2 = (AppCompatImageView) findCachedView(R.id.loading_logo2);
        AppCompatImageView logo3 = (AppCompatImageView) findCachedView(R.id.loading_logo3);
        AppCompatImageView logo4 = (AppCompatImageView) findCachedView(R.id.loading_logo4);
        logo.startAnimation(animation1);    //为ImageView添加该动画
        logo2.startAnimation(animation2);
        logo3.startAnimation(animation3);
        logo4.startAnimation(animation4);
        PathView pathView = (AsyncTextPathView) findCachedView(R.id.tv);
        pathView.startAnimation(0, 1);

    }

    @Override
    public void onDestroy() {
        // cancel drops the SplashTask if it has not run yet. Nulling the field makes a repeated
        // onDestroy skip this block.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
