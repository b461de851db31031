/*
 * Shows a scrollable tutor list whose first load starts on resume; the header refreshes the list
 * and the footer loads more rows. onHeaderState and onFooterState pass each state to the
 * controller and call loadData when it is STATE_DOING. loadData skips the request while another is
 * in flight and stops at mMax rows. Otherwise it has TutorData.loadList1 fill the shared mTutors
 * list with the type and the holder's sort. clear empties the list and re-arms refresh, so the
 * next resume or refresh loads again.
 */
package dalnetro.risk.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;

import dalnetro.risk.R;
import dalnetro.risk.tools.ScrollOverController;
import dalnetro.risk.tools.ScrollOverListView;
import dalnetro.risk.tools.Util;

//高手列表
public class TopTutor1 extends Fragment implements ScrollOverListView.OnScrollOverListener {
	/**
	 * mTutorList supplies the wait dialog, the sort value, the Context for the toast and the row
	 * inflater; it must be set before any load, toast or getView.
	 */
	TutorList1 mTutorList = null;
    /**
     * A footer request is refused once mTutors holds 30 or more rows; header refreshes are not
     * capped.
     */
    int mMax = 30;
    /**
     * mType goes to loadList1 unchanged, together with mTutorList.mSort.
     */
    int mType = 0;
    /**
     * mLoading is set just before loadList1 and cleared only in its callback; while it is true,
     * loadData ignores both header and footer requests.
     */
    boolean mLoading = false;
    ScrollOverListView mListView = null;
    ScrollOverController mListController = null;
    TutorAdapter mAdapter = null;
    ArrayList<TutorData> mTutors = null;
    boolean mLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //创建界面
        View view = inflater.inflate(R.layout.common_listscroll, container, false);
        //创建列表
        mListView = (ScrollOverListView)view.findViewById(R.id.listscroll);
        mListView.setDivider(null);
        mListController = new ScrollOverController(inflater, mListView, this, null);
        // The list and adapter are created once and survive view re-creation, so a new view shows
        // rows already loaded.
        if(mAdapter == null){
            mTutors = new ArrayList<TutorData>();
        	mAdapter = new TutorAdapter();
        }
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Each resume calls refresh, but only the first resume after the view exists, or the first
        // after clear, starts a load.
        refresh();
    }

    //首次调用时刷新列表内容
    public void refresh(){
        // Before onCreateView this does nothing and leaves mLoaded false, so a later call can
        // still load.
        if(mListView != null && !mLoaded){
            mListView.setHeaderState(ScrollOverListView.STATE_DOING);
            mListView.showHeader(true);
            mLoaded = true;
        }
    }

    //清除列表
    public void clear(){
    	// Resetting mLoaded lets the next resume or refresh reload from the header; clear does not
    	// touch mLoading.
    	if(mListView != null){
    		mTutors.clear();
        	mAdapter.notifyDataSetChanged();
        	mLoaded = false;
    	}
    }

    @Override
    public void onHeaderState(int state) {
        mListController.setHeaderState(state);
        if(state == ScrollOverListView.STATE_DOING){
            //刷新数据
            loadData(false);
        }
    }
    @Override
    public void onFooterState(int state) {
        mListController.setFooterState(state);
        if(state == ScrollOverListView.STATE_DOING){
            loadData(true);
        }
    }
    @Override
    public void onSizeChanged() {}

    void loadData(final boolean more){
    	// When a load is already running, the request is dropped and the header or footer is left
    	// in its current state.
    	if(!mLoading){
    		//检查是否达到最大数目
	        if(more && mTutors.size() >= mMax){
	            //提示已达到最大高手数据条数
	            mTutorList.mWaitDialog.callback(new Util.Callback() {
	                @Override
	                public Object onCallback(Object args) {
	                    // The footer is reset and hidden even though nothing is loaded.
	                    mListView.setFooterState(ScrollOverListView.STATE_NORMAL);
	                    mListView.showFooter(false);
	        	        Toast.makeText(mTutorList, "最多加载"+mMax+"位高手数据!", Toast.LENGTH_SHORT).show();
	                	return null;
	                }
	            }, null);
	        }else{
	        	mLoading = true;
	        	//加载高手数据
	        	TutorData.loadList1(mTutorList.mWaitDialog, new Util.Callback() {
	        		@Override
	        		public Object onCallback(Object args) {
	                    // The indicator that is reset matches the one that started the load.
	                    if(!more){
	                        mListView.setHeaderState(ScrollOverListView.STATE_NORMAL);
	                        mListView.showHeader(false);
	                    }else{
	                        mListView.setFooterState(ScrollOverListView.STATE_NORMAL);
	                        mListView.showFooter(false);
	                    }
	                	mAdapter.notifyDataSetChanged();
	                	// mLoading is cleared only after the adapter has seen the new rows, so the
	                	// next request starts from the updated list.
	                	mLoading = false;
	                	return null;
	        		}
	        	}, mTutors, more, mType, mTutorList.mSort);
	        }
    	}
    }

    //高手列表数据适配器
    class TutorAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mTutors.size();
        }
        @Override
        public Object getItem(int arg0) {
            return mTutors.get(arg0);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// Rows are built with TutorList.setTutorItem, not a TutorList1 method, using
        	// mTutorList's inflater.
        	return TutorList.setTutorItem(convertView, mTutors.get(position), mTutorList.getLayoutInflater());
        }
    };
}
