/*
 * Row view that inflates the item_option layout into itself and exposes its two text views, two
 * image views and arrow as public fields for callers to fill. Both constructors run initAttrs,
 * which applies optional attributes from layout XML.
 */
package dalnetro.risk.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalnetro.risk.R;

public class ItemOption extends LinearLayout {
	public TextView LeftTextView = null;
	public TextView RightTextView = null;
	public ImageView LeftImageView = null;
	public ImageView RightImageView = null;
	public TextView  ArrowView = null;
	
	public ItemOption(Context context) {
		super(context);
		initAttrs(context, null);
	}
	
	public ItemOption(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initAttrs(context, attrs);
	}
	
	private void initAttrs(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.item_option, this, true);
		//get views
		LeftTextView = (TextView) findViewById(R.id.left_text);
		RightTextView = (TextView) findViewById(R.id.right_text);
		LeftImageView = (ImageView) findViewById(R.id.left_image);
		RightImageView = (ImageView) findViewById(R.id.right_image);
		ArrowView = (TextView) findViewById(R.id.arrow);
		
		//get/set attributes
		if (attrs != null) {
			// Attributes are read with a null namespace, so they are written without a prefix in
			// layout XML; absent or empty text leaves the layout's own text in place.
			String text = attrs.getAttributeValue(null, "leftText");
			if (text != null && text.length() > 0)
				LeftTextView.setText(text);
			text = attrs.getAttributeValue(null, "rightText");
			if (text != null && text.length() > 0)
				RightTextView.setText(text);
			int id = attrs.getAttributeResourceValue(null, "leftImage", 0);
			if (id != 0)
				LeftImageView.setImageResource(id);
			id = attrs.getAttributeResourceValue(null, "rightImage", 0);
			if (id != 0)
				RightImageView.setImageResource(id);
			// The arrow shows unless hasArrow is false, and INVISIBLE keeps its space in the row.
			boolean b = attrs.getAttributeBooleanValue(null, "hasArrow", true);
			if (!b)
				ArrowView.setVisibility(View.INVISIBLE);
		}
	}
}
