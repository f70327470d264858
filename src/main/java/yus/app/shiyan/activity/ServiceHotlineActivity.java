/*
 * Shows the service hotline menu with eight category entries. Tapping an entry opens
 * ServiceTelListActivity with two extras: a title, which becomes that screen's header text, and a
 * type code from "1" to "8", which is sent as that screen's request parameter.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;

/**
 * @packageName yus.app.shiyan.activity
 * @className ServiceHotlineActivity
 * @describe 客服热线界面
 */
public class ServiceHotlineActivity extends BaseActivity {

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_service_hotline);
        // ViewUtils.inject has to run after setContentView because it looks up the annotated view
        // ids in the inflated layout. Without it, none of the @OnClick handlers below would be
        // attached.
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView)findViewById(R.id.txt_head_middle)).setText("服务热线");
    }

    @Override
    protected void bodymethod() {

    }

    /**
     * Each handler below follows the same pattern, differing only in title and type code; this one
     * sends "1". The extra keys "String_title" and "String_type" must match the keys
     * ServiceTelListActivity reads, or that screen gets null.
     */
    @OnClick(R.id.waimai)
    public void waimaiClick(View v){
        Intent intent = new Intent(mContext,ServiceTelListActivity.class);
        intent.putExtra("String_title","外卖");
        intent.putExtra("String_type","1");
        startActivity(intent);
    }
    @OnClick(R.id.xiche)
    public void xicheClick(View v){
    Intent intent = new Intent(mContext,ServiceTelListActivity.class);
        intent.putExtra("String_title","洗车");
        intent.putExtra("String_type","2");
        startActivity(intent);
    }
    @OnClick(R.id.express)
    public void goExpressListClick(View v){
        Intent intent = new Intent(mContext,ServiceTelListActivity.class);
        intent.putExtra("String_title","快递");
        intent.putExtra("String_type","3");
        startActivity(intent);
    }
    @OnClick(R.id.jiudian)
    public void jiudianClick(View v){
        Intent intent = new Intent(mContext,ServiceTelListActivity.class);
        intent.putExtra("String_title","酒店预订");
        intent.putExtra("String_type","4");
        startActivity(intent);
    }
    @OnClick(R.id.zhuangxiu)
    public void zhuangxiuClick(View v){
        Intent intent = new Intent(mContext,ServiceTelListActivity.class);
        intent.putExtra("String_title","装修翻新");
        intent.putExtra("String_type","5");
        startActivity(intent);
    }
    @OnClick(R.id.yangshen)
    public void yangshenClick(View v){
        Intent intent = new Intent(mContext,ServiceTelListActivity.class);
        intent.putExtra("String_title","养身保健");
        intent.putExtra("String_type","6");
        startActivity(intent);
    }
    @OnClick(R.id.baojie)
    public void baojieClick(View v){
        Intent intent = new Intent(mContext,ServiceTelListActivity.class);
        intent.putExtra("String_title","保洁");
        intent.putExtra("String_type","7");
        startActivity(intent);
    }
    @OnClick(R.id.kaisuo)
    public void kaisuoClick(View v){
        Intent intent = new Intent(mContext,ServiceTelListActivity.class);
        intent.putExtra("String_title","急开锁");
        intent.putExtra("String_type","8");
        startActivity(intent);
    }
}
