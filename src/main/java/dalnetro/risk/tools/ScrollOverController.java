/*
 * Builds the header and optional footer views for a ScrollOverListView and redraws them for each
 * pull state. A constructor inflates the layouts and passes them to the list's init, which
 * measures and hides them. After that, setHeaderState and setFooterState swap the arrow, spinner
 * and hint text for STATE_NORMAL, STATE_TODO or STATE_DOING. Both setters only touch views held
 * here, so setFooterState needs the four-argument constructor, the only one that inflates a
 * footer.
 */
package dalnetro.risk.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import dalnetro.risk.R;

public class ScrollOverController 
{
	private ScrollOverListView _ListView = null;
	private View _HeaderView = null;
	private View _FooterView = null;
	private SimpleDateFormat _DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public ScrollOverController(LayoutInflater inflater, ScrollOverListView listview, ScrollOverListView.OnScrollOverListener listener)
	{
		// _FooterView is still null here, so init adds no footer and this list only supports
		// pull-to-refresh.
		_HeaderView = inflater.inflate(R.layout.scrollover_header, null);
		_ListView = listview;
		_ListView.init(_HeaderView, _FooterView, listener, true);
	}	
	public ScrollOverController(LayoutInflater inflater, ScrollOverListView listview, ScrollOverListView.OnScrollOverListener listener, Date time)
	{
		_HeaderView = inflater.inflate(R.layout.scrollover_header, null);
		_FooterView = inflater.inflate(R.layout.scrollover_footer, null);
		_ListView = listview;
		_ListView.init(_HeaderView, _FooterView, listener, true);
		// The header time label is filled in at construction only when time is non-null; otherwise
		// it first changes when the header enters STATE_DOING.
		if (time!=null)
		{
			TextView tv = (TextView)_HeaderView.findViewById(R.id.header_time);
			tv.setText("刷新时间：" + _DateFormat.format(new Date()));
		}
	}
	
	public void setHeaderState(int state)
	{
		ImageView img = (ImageView)_HeaderView.findViewById(R.id.header_image);
		// STATE_DOING swaps the arrow for the progress spinner. Any other state shows the arrow,
		// pointing down for STATE_NORMAL and up for every other value.
		img.setVisibility(state==ScrollOverListView.STATE_DOING ? View.INVISIBLE : View.VISIBLE);
		if (state!=ScrollOverListView.STATE_DOING)
		    img.setImageResource(state==ScrollOverListView.STATE_NORMAL ? R.drawable.scrollover_down : R.drawable.scrollover_up);

		ProgressBar progress = (ProgressBar)_HeaderView.findViewById(R.id.header_progress);
		progress.setVisibility(state==ScrollOverListView.STATE_DOING ? View.VISIBLE : View.INVISIBLE);

		TextView tv = (TextView)_HeaderView.findViewById(R.id.header_text);
		tv.setText(state==ScrollOverListView.STATE_NORMAL ? "下拉可以刷新" : (state==ScrollOverListView.STATE_TODO ? "松开可以刷新" : "正在刷新..."));
		
		// The timestamp marks when a refresh started, so it only updates on entering STATE_DOING.
		if (state==ScrollOverListView.STATE_DOING)
		{
			tv = (TextView)_HeaderView.findViewById(R.id.header_time);
			tv.setText("刷新时间：" + _DateFormat.format(new Date()));
		}
	}
	public void setFooterState(int state)
	{
		ImageView img = (ImageView)_FooterView.findViewById(R.id.footer_image);
		img.setVisibility(state==ScrollOverListView.STATE_DOING ? View.INVISIBLE : View.VISIBLE);
		// The arrows mirror the header because the footer is pulled upward: STATE_NORMAL shows the
		// up arrow and other non-DOING states show the down arrow.
		if (state!=ScrollOverListView.STATE_DOING)
		    img.setImageResource(state==ScrollOverListView.STATE_NORMAL ? R.drawable.scrollover_up : R.drawable.scrollover_down);

		ProgressBar progress = (ProgressBar)_FooterView.findViewById(R.id.footer_progress);
		progress.setVisibility(state==ScrollOverListView.STATE_DOING ? View.VISIBLE : View.INVISIBLE);
		
		TextView tv = (TextView)_FooterView.findViewById(R.id.footer_text);
		tv.setText(state==ScrollOverListView.STATE_NORMAL ? "上拉可以获取更多" : (state==ScrollOverListView.STATE_TODO ? "松开可以获取更多" : "正在获取更多..."));
	}
}
