/*
 * Hosts a QaFragment in frame_container and chooses its mode from the launching intent. With a
 * stockCode extra it shows that stock's questions and views; otherwise it shows the current user's
 * own, identified by the userId stored in Remember. The header's Q&A icon is made visible and
 * opens QuestionsActivity.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import dalnetro.risk.R;
import dalnetro.risk.fragments.QaFragment;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.eventbus.EventBusModel;

public class MyQaActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_qa)
    ImageView ivQa;
    @Bind(R.id.frame_container)
    FrameLayout frameContainer;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_qa;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);
        ivQa.setOnClickListener(this);
        ivQa.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initLogic() {
        // The bundle carries a from key plus either stockCode or userId, and
        // QaFragment.getInstance receives it. userId falls back to an empty string when nothing is
        // stored.
        Bundle bundle = new Bundle();
        // opened from a stock page: show that stock's Q&A, otherwise the user's own
        if(getIntent().getStringExtra("stockCode")!=null){
            tvTitle.setText("问答及观点");
            bundle.putString("from", "stockdetail");
            bundle.putString("stockCode", getIntent().getStringExtra("stockCode"));
        }else{
            tvTitle.setText("我的问答");
            bundle.putString("from", "userqa");
            bundle.putString("userId", Remember.getString("userId",""));
        }
        QaFragment qaFragment = QaFragment.getInstance(bundle);
        // replace removes any fragment already in the container before adding this one under the
        // tag qaFragment. commit schedules the change rather than applying it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, qaFragment, "qaFragment").commit();
    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_qa:
                startActivity(new Intent(mActivity, QuestionsActivity.class));
                break;
        }
    }
}
