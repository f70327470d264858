/*
 * Lays out adapter views in a grid of equal-width cells, rowNum per row. The grid is built once,
 * when setAdapter is called, so setRowNum only takes effect if it is called before setAdapter.
 * Only the two-argument constructor sets vertical orientation and the context that notifyUI needs.
 */
package yus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import yus.utils.ADKDisplayUtil;

/**
 * 自定义HomeGridView演示
 */
public class MyHomeGridView extends LinearLayout {
    private int rowNum = 4;
    private Context mContext;
    private BaseAdapter adapter;

    public MyHomeGridView(Context context) {
        super(context);
    }

    public MyHomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContext = context;
    }

    public MyHomeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        notifyUI();
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }


    /**
     * The row count rounds up: 10 items with rowNum 4 give 10/4 + 1 = 3 rows. rowNum must be
     * positive because it is a divisor.
     */
    private void notifyUI() {
        int count = adapter.getCount();
        int forNum = count / rowNum + (count % rowNum > 0 ? 1 : 0);
        // Adapter views must be LinearLayouts; each is requested with no convertView and no
        // parent.
        for (int i = 0; i < forNum; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(HORIZONTAL);
            for (int j = 0; j < rowNum; j++) {
                // Every row has rowNum cells; past getCount() (a partial last row) a cell is left
                // empty, so the cells keep their width.
                LinearLayout ll = rowNum * i + j < count ? (LinearLayout) adapter.getView(rowNum * i + j, null, null)
                        : new LinearLayout(mContext);
                //平均分配linearlaout,这句设置在这里表示平均分配每个LinearLayout
                LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                // Rows after the first get an 8dp top margin, so spacing appears only between
                // rows.
                if (i != 0) {
                    params.topMargin = ADKDisplayUtil.dip2px(mContext, 8);
                }
                ll.setLayoutParams(params);
                linearLayout.addView(ll);
            }
            addView(linearLayout);
        }
    }


}
