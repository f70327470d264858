/*
 * Second launch screen offering register, login or going straight to the home screen. It sizes the
 * logo to half the screen width while keeping the drawable's aspect ratio. A logged-in user is
 * sent directly to HomeActivity and this screen finishes. It also finishes when an event tagged
 * "finishSplashChoiceActivity" arrives.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.manager.UserManager;
import yus.utils.ADKDisplayUtil;

/**
 * @packageName yus.app.shiyan.activity
 * @className SplashChoiceActivity
 * @describe 第二阶段启动界面，三个功能
 */
public class SplashChoiceActivity extends BaseActivity{

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash_choice);
        ViewUtils.inject(this);
    }

    /**
     * Filled by ViewUtils.inject in setShowContentView; it is null until that call has run.
     */
    @ViewInject(R.id.splash_logo)
    private ImageView imgLogo;
    @Override
    protected void initHeadView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Drawable drawableLogo= null;
        // Devices above KITKAT_WATCH use the getDrawable overload that takes a theme; older
        // devices use the single-argument form.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH){
            drawableLogo = getResources().getDrawable(R.drawable.splash_logo,null);
        }else{
            drawableLogo = getResources().getDrawable(R.drawable.splash_logo);
        }
        int intrinsicWidth = drawableLogo.getIntrinsicWidth();
        int intrinsicHeight = drawableLogo.getIntrinsicHeight();
        Log.e("SplashChoiceActivity",String.format("intrinsicWidth=%d, intrinsicHeight=%d",intrinsicWidth,intrinsicHeight));
        // The width-to-height ratio keeps the logo's proportions. For example, a 400×200 drawable
        // on a 1080-pixel-wide screen gives a ratio of 2.0, a width of 540 and a height of 270.
        float wholeP = (float)intrinsicWidth/(float)intrinsicHeight;
        int expectWidth = dm.widthPixels/2;
        int expectHeight = (int)(expectWidth/wholeP);
        Log.e("SplashChoiceActivity",String.format("expectWidth=%d, expectHeight=%d",expectWidth,expectHeight));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(expectWidth,expectHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 40dp top margin is converted to pixels because LayoutParams margins are in pixels.
        params.topMargin = ADKDisplayUtil.dip2px(mContext,40);
        imgLogo.setLayoutParams(params);
    }

    @Override
    protected void bodymethod() {
        // A logged-in user skips the choice buttons. Calling finish removes this screen from the
        // back stack, so back from home does not return here.
        boolean login = UserManager.isLogin(mSetting);
        if(login){
            startActivity(new Intent(mContext,HomeActivity.class));
            finish();
        }
    }

    @OnClick(R.id.btn_jumpRegistPage)
    public void jumpRegistPageClick(View v){
        startActivity(new Intent(mContext,RegistActivity.class));
    }
    @OnClick(R.id.btn_jumpLoginPage)
    public void jumpLoginPageClick(View v){
        startActivity(new Intent(mContext,LoginActivity.class));
    }
    @OnClick(R.id.btn_jumpHomePage)
    public void jumpHomePageClick(View v){
        // Unlike the logged-in path, this does not finish the screen, so pressing back from home
        // returns to the choices.
        startActivity(new Intent(mContext,HomeActivity.class));
    }

    /**
     * Other screens close this one by posting an event with this tag; the boolean payload is
     * ignored.
     */
    @Subscriber(tag = "finishSplashChoiceActivity")
    private void finishSelf(boolean b){
        finish();
    }
}
