package dalnetro.risk.utils;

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

import dalnetro.risk.BaseApp;
import dalnetro.risk.R;

public class SelectFace {
	private EditText _EditText;
	private Context _Context;
	private TableLayout.LayoutParams params;
	private PopupWindow _PopupWindow;
	
	static private int[] IMG_LIST = {
		R.drawable.face_01,R.drawable.face_02,R.drawable.face_03,R.drawable.face_04,R.drawable.face_05,R.drawable.face_06,
		R.drawable.face_07,R.drawable.face_08,R.drawable.face_09,R.drawable.face_10,R.drawable.face_11,R.drawable.face_12,
		R.drawable.face_13,R.drawable.face_14,R.drawable.face_15,R.drawable.face_16,R.drawable.face_17,R.drawable.face_18,
		R.drawable.face_19,R.drawable.face_20,R.drawable.face_21,R.drawable.face_22,R.drawable.face_23,R.drawable.face_24,
	};
	/**
	 * Faces per grid row; with 24 entries this gives 3 rows.
	 */
	static private int IMG_LINE = 8;
	
	static public String parseFace(String src){
		StringBuffer buf = new StringBuffer();
		String s = src.replaceAll("\\n", "<br/>");
		int head,rear;
		
		for (head=s.indexOf("{:"); head>=0; head=s.indexOf("{:")){
			// Searching from head+3 and rejecting rear beyond head+4 allows only one or two
			// characters between "{:" and "}".
			rear = s.indexOf("}",head+3);
			if ((rear<0) || (rear>(head+4))) break;
			int no = -1;
			try{ no = Integer.parseInt(s.substring(head+2, rear));
			}catch (Exception e){ }
			if ((no < 0) || (no >= IMG_LIST.length)) break;
			
			buf.append(s.substring(0, head));
			buf.append("<img src=\"face://"+no+"\"/>");
			// Keeps only the text after the consumed token, so the next indexOf finds the
			// following token.
			if (s.length()>(rear+1)) s = s.substring(rear+1);
			else s = "";
		}
		buf.append(s);
		return buf.toString();
	}
	
	static public int isFace(String str) {
		int ret = 0;
		if (str.startsWith("face://")) {
			try {
				int no = Integer.parseInt(str.substring("face://".length()));
				ret = IMG_LIST[no];
			} catch (Exception ignored) {
			}
		}
		return ret;
	}
	
	public SelectFace(Context context, View view, int xoff, int yoff, EditText edit) {
		_Context = context;
		_EditText = edit;
		
        // Shared by every cell. It highlights on press and clears on release or an outside touch.
        // On release it closes the popup and inserts the face stored in the cell's tag.
        // _PopupWindow is assigned later, but it is read only on touch, after the popup exists.
        View.OnTouchListener listener = new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action==MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.background_popup1);
				}else if ((action==MotionEvent.ACTION_OUTSIDE)||
						(action==MotionEvent.ACTION_UP)){
					v.setBackgroundResource(0);
				}
				
				if (action==MotionEvent.ACTION_UP){
					_PopupWindow.dismiss();
					int no = (Integer) v.getTag();
					insertFace(no);
				}
				return true;
			}
        };
		
        TableLayout table = new TableLayout(context);
		params = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		table.setLayoutParams(params);
		table.setStretchAllColumns(true);
		table.setBackgroundResource(R.drawable.background_popup4);
		table.setPadding(15, 15, 15, 15);
		// Ceiling division, so a partial last row still gets a row.
		int rows = (IMG_LIST.length+IMG_LINE-1)/IMG_LINE;
		for (int i=0; i<rows; i++) {
			TableRow row = new TableRow(context);
			for (int j=0; j<IMG_LINE; j++) {
				ImageView img = new ImageView(context);
				img.setPadding(10, 10, 10, 10);
				// Each row fills all IMG_LINE cells, so IMG_LIST's length must stay a multiple of
				// IMG_LINE.
				int no = IMG_LINE*i+j;
				img.setImageResource(IMG_LIST[no]);
				img.setTag(Integer.valueOf(no));
				img.setOnTouchListener(listener);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)(32*BaseApp.Density), (int)(32*BaseApp.Density));
				img.setLayoutParams(lp);
				LinearLayout layout = new LinearLayout(context);
				layout.addView(img);
				row.addView(layout);
			}
			table.addView(row);
		}
		AppUtil.measureView(table);
		
		int tw = table.getMeasuredWidth();
		int th = table.getMeasuredHeight();
		int aw = view.getWidth();
		int ah = view.getHeight();
		
		// xoff 0 centres the grid under the anchor. For example, aw 400 and tw 300 give xo
		// 200-150=50. A negative xoff right-aligns it, and a positive one is used as is.
		int xo = xoff, yo = yoff;
		if (xoff == 0) {
			xo = aw / 2 - tw / 2;
		} else if (xoff < 0) {
			xo = aw - tw;
		}
		// A negative yoff moves the popup up by the anchor and grid heights, placing it above the
		// anchor.
		if (yoff<0) yo = yoff - ah - th;
		_PopupWindow = new PopupWindow(table, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		_PopupWindow.setOutsideTouchable(true);
		_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
    	_PopupWindow.showAsDropDown(view, xo, yo);
	}

	/**
	 * The inserted text is the "{:n}" token that parseFace reads. The span only makes the editor
	 * draw the image in its place.
	 */
	private void insertFace(int no){
		SpannableString ss = new SpannableString("{:" + no + "}");
		ImageSpan img = new ImageSpan(_Context, IMG_LIST[no],ImageSpan.ALIGN_BOTTOM);
		ss.setSpan(img, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable eb = _EditText.getEditableText();
		int start = _EditText.getSelectionStart();
		eb.insert(start, ss);
	}
}
