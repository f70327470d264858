/*
 * A horizontal icon-and-text row configured from XML attributes: the icon's resource and square
 * size, and the text and its size. Each attribute has a default when unset. The three-argument
 * constructor reads the attributes, inflates the layout into this view and applies them.
 */
package yus.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yus.app.shiyan.R;
import yus.utils.ADKDisplayUtil;

public class ImageTextView extends LinearLayout {
    private ImageView imgLeftImage;
    private TextView txtRightText;

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Inflates the layout, also for a view declared in XML; the one-argument constructor leaves the
     * child views unset.
     */
    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults: no text, 14sp text, a 14dp icon side and a stock message icon.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        String rightText = ta.getString(R.styleable.ImageTextView_text);
        int rightCol = ta.getColor(R.styleable.ImageTextView_color, R.color.app_txt_gary);
        float textSize = ta.getDimension(R.styleable.ImageTextView_textSize, ADKDisplayUtil.sp2px(context, 14));
        float width = ta.getDimension(R.styleable.ImageTextView_width, ADKDisplayUtil.dip2px(context, 14));
        int image = ta.getResourceId(R.styleable.ImageTextView_image, R.drawable.app_icon_system_message);

        // Passing this as the root attaches the inflated layout as children of this view.
        View view = View.inflate(context, R.layout.ui_image_text, this);
        imgLeftImage = (ImageView) view.findViewById(R.id.img_ui_leftImage);
        txtRightText = (TextView) view.findViewById(R.id.txt_ui_rightText);
        // The icon is square; its pixel width is truncated to an int.
        imgLeftImage.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) width));
        imgLeftImage.setImageResource(image);

        // textSize comes from getDimension, which is already in pixels.
        txtRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtRightText.setText(rightText);

        // Recycled only after every attribute is read, since a TypedArray goes back to a shared
        // pool.
        ta.recycle();
    }
}
