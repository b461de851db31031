package dalnetro.risk.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import dalnetro.risk.G;
import dalnetro.risk.R;

public class SelectFace
{
	/**
	 * Faces per grid row. The grid loop reads IMG_LIST by row and column, so the list length must
	 * be a multiple of this value.
	 */
	private static int IMG_LINE = 6;
    private static int[] IMG_LIST = 
    {
    	 R.drawable.face_01,R.drawable.face_02,R.drawable.face_03,R.drawable.face_04,
    	 R.drawable.face_05,R.drawable.face_06,R.drawable.face_07,R.drawable.face_08,
    	 R.drawable.face_09,R.drawable.face_10,R.drawable.face_11,R.drawable.face_12,
    	 R.drawable.face_13,R.drawable.face_14,R.drawable.face_15,R.drawable.face_16,
    	 R.drawable.face_17,R.drawable.face_18,R.drawable.face_19,R.drawable.face_20,
    	 R.drawable.face_21,R.drawable.face_22,R.drawable.face_23,R.drawable.face_24 
    };	
    
    public static String parseFace(String text)
    {
    	StringBuffer sb = new StringBuffer();
    	// Newlines become <br/> first, so the result is ready for HTML display.
    	String str = text.replaceAll("\\n", "<br/>");
    	int x = str.indexOf("{:");
    	while (x>=0)
    	{
    		// The closing brace must sit 3 or 4 characters after the opening one, which allows
    		// one- or two-digit codes. Any malformed or out-of-range code stops the loop and
    		// leaves the rest of the text, including later codes, unchanged.
    		int y = str.indexOf('}', x+3);
    		if (y<0 || y>x+4) 
    			break;

    		int n = -1;
    		try
    		{
    			n = Integer.parseInt(str.substring(x+2,y));
    		}
    		catch (Exception ex)
    		{
    			n = -1;
    		}
    		
    		if (n<0 || n>=IMG_LIST.length)
    			break;
    		
    		// Example: "a{:3}b" gives x 1 and y 4, appends "a" and the img tag for 3, then
    		// continues with "b".
    		sb.append(str.substring(0, x));
    		sb.append("<img src=\"face://" + n + "\"/>");
    		if (str.length()>y+1)
    		    str = str.substring(y+1);
    		else 
    			str = "";

    		x = str.indexOf("{:");
    	}
    	sb.append(str);
    	
    	return sb.toString();
    }   
    
    public static int isFace(String src)
    {
    	String prefix = "face://";
    	int sid = 0;
    	
    	// Returns the drawable id, or 0 when the prefix is missing, the number does not parse or
    	// the index is out of range; the catch handles the last two cases.
    	if (src.startsWith(prefix))
    	{
    		try
    		{
    			int index = Integer.parseInt(src.substring(prefix.length()));
    			sid = IMG_LIST[index];
    		}
    		catch (Exception ex)
    		{
    			sid = 0;
    		}
    	}
    	
    	return sid;
    }

	private Context _Context;
	private PopupWindow _PopupWindow;
	private EditText _EditText;
	
	public SelectFace(Context context, View anchor, int xoff, int yoff, EditText editor)
	{
		_Context = context;
		_EditText = editor;

		View.OnTouchListener listener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// DOWN highlights the tapped cell, while UP or a touch outside clears the
				// highlight. UP also picks the face, using the tag, which holds its index in
				// IMG_LIST.
				int act = event.getAction();
				if (act==MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundResource(R.drawable.background_popup1);
				}
				else if (act==MotionEvent.ACTION_OUTSIDE || act==MotionEvent.ACTION_UP)
				{
					v.setBackgroundResource(0);
				}
				if (act==MotionEvent.ACTION_UP)
				{
					_PopupWindow.dismiss();
					insertFace((Integer)v.getTag());
				}

				return true;
			}
		};

		TableLayout table = new TableLayout(context);
		table.setBackgroundResource(R.drawable.background_popup);
		table.setPadding(4, 4, 4, 4);
		// The row count is the ceiling of list length over IMG_LINE: 24 faces make 4 rows of 6.
		for (int i=0; i<(IMG_LIST.length+IMG_LINE-1)/IMG_LINE; i++)
		{
			TableRow row = new TableRow(context);
			for (int j=0; j<IMG_LINE; j++)
			{
				ImageView img = new ImageView(context);
				img.setPadding(8, 8, 8, 8);
				int index = IMG_LINE*i + j;
				img.setImageResource(IMG_LIST[index]);
				img.setTag(index);
				img.setOnTouchListener(listener);
				img.setLayoutParams(new ViewGroup.LayoutParams((int)(40*G.Density), (int)(40*G.Density)));

				LinearLayout layout = new LinearLayout(context);
				layout.addView(img);
				
				row.addView(layout);
			}
			table.addView(row);
		}
		// Measuring before showing gives the table size needed to place the popup.
		Util.measureView(table);
		
		int tw = table.getMeasuredWidth();
		int th = table.getMeasuredHeight();
		int aw = anchor.getWidth();
		int ah = anchor.getHeight();
		int xo = xoff;
		int yo = yoff;
		// An xoff of 0 centres the popup under the anchor: an anchor 300 wide and a table 240 wide
		// give 30. A negative xoff aligns the popup's right edge with the anchor's, and a positive
		// one is used as given. A negative yoff lifts the popup above the anchor, leaving an extra
		// gap of |yoff|.
		if (xoff==0) xo = aw/2 - tw/2;
		else if (xoff<0) xo = aw - tw;
		if (yoff<0) yo = yoff - ah - th;
		
		_PopupWindow = new PopupWindow(table, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		_PopupWindow.setOutsideTouchable(true);
		// Together with setOutsideTouchable, a background drawable lets a touch outside the popup
		// dismiss it.
		_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
		_PopupWindow.showAsDropDown(anchor, xo, yo);
	}
	
	private void insertFace(int index)
	{
		// The inserted text is the code itself with an ImageSpan over all of it. The editor shows
		// the picture, while its text still carries {:n} for parseFace.
		SpannableString ss = new SpannableString("{:"+index+"}");
		ImageSpan img = new ImageSpan(_Context, IMG_LIST[index], 0);
		ss.setSpan(img, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		Editable eb = _EditText.getEditableText();
		// Inserts at the start of the current selection without removing any selected text.
		eb.insert(_EditText.getSelectionStart(), ss);
	}
}
