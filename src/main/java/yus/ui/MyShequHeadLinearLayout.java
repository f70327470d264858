/*
 * A horizontal strip of adapter-built items in which one item at a time is highlighted with a pink
 * background and white text. setAdapter rebuilds the strip through createUI and highlights the
 * first item, and setPressIndex moves the highlight. The pressIndex field records the highlighted
 * child so the next change can restore it.
 */
package yus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import yus.app.shiyan.R;
import yus.utils.ADKDisplayUtil;

/**
 * 自定义HeadLinearLayout
 */
public class MyShequHeadLinearLayout extends LinearLayout {
    private Context mContext;
    private int pressIndex;
    private BaseAdapter adapter;

    public MyShequHeadLinearLayout(Context context) {
        super(context);
    }

    public MyShequHeadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mContext = context;
    }

    public MyShequHeadLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        createUI(0);

    }

    /**
     * 点击某个item时，切换高亮
     */
    public void setPressIndex(int pressIndex) {
        // Order matters: changePressUI reads the old this.pressIndex to reset that child, so the
        // field is updated only afterwards.
        changePressUI(pressIndex);
        this.pressIndex = pressIndex;
    }

    /**
     * 把之前高亮的item恢复正常，并高亮选中的item
     */
    private void changePressUI(int pressIndex) {
            /*把之前的改为正常*/
            View preChild = getChildAt(this.pressIndex);
            // Both indexes must name existing children that each hold the title and content text
            // views, since getChildAt returns null otherwise. When the old and new index are
            // equal, the child ends up highlighted because highlighting runs second.
            TextView txtTitle = (TextView) preChild.findViewById(R.id.txt_ihsh_title);
            TextView txtContent = (TextView) preChild.findViewById(R.id.txt_ihsh_content);
            preChild.setBackgroundColor(getResources().getColor(R.color.app_white));
            txtTitle.setTextColor(getResources().getColor(R.color.app_txt_black));
            txtContent.setTextColor(getResources().getColor(R.color.app_txt_gary));
            /*改为高亮*/
            View selectChild = getChildAt(pressIndex);
            TextView txtTitle1 = (TextView) selectChild.findViewById(R.id.txt_ihsh_title);
            TextView txtContent1 = (TextView) selectChild.findViewById(R.id.txt_ihsh_content);
            selectChild.setBackgroundColor(getResources().getColor(R.color.app_txt_pink));
            txtTitle1.setTextColor(getResources().getColor(R.color.app_white));
            txtContent1.setTextColor(getResources().getColor(R.color.app_white));
    }

    /**
     * 创建UI
     */
    public void createUI(int pressIndex) {
        // Clears earlier children, so repeated calls rebuild the strip rather than append to it.
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            LinearLayout ll = (LinearLayout) adapter.getView(i, null, null);
            // Only items after the first get a 1dp left gap; the first item keeps its own layout
            // params.
            if (i != 0) {
                LinearLayout.LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.leftMargin = ADKDisplayUtil.dip2px(mContext, 1);
                ll.setLayoutParams(params);
            }
            addView(ll);
        }
        // 没有item时不高亮；有则高亮并记录选中的位置
        if (count > 0) {
            // Example: with an old pressIndex of 2, createUI(0) on three items resets child 2 to
            // normal colours and highlights child 0.
            setPressIndex(pressIndex);
        }
    }


}
