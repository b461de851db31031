/*
 * Screen where the user types a bullish basis and hands it back to the screen that opened it. The
 * back button only closes the screen. The save button trims the text and shows a prompt when
 * nothing is left; otherwise it returns the text under the extra "result" with result code 2.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.views.ClearableEditText;

/**
 * 填写看涨依据.
 */
public class BullishBasisActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.edit_basis)
    ClearableEditText editBasis;

    private String strBasis;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_bullish_basis;
    }

    @Override
    protected void initLayout() {
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // This early read only sees the field's initial text; the value that is returned is read
        // again when save is pressed.
        strBasis = editBasis.getText().toString().trim();
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onEventAsync(EventBusModel ebModel) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                strBasis = editBasis.getText().toString().trim();
                // Trimming first means input of only spaces counts as empty, e.g. "  " becomes
                // length 0 and the prompt is shown.
                if (strBasis.length() == 0){
                    FrenchToast.with(mActivity).showText("请先输入看涨依据");
                }
                else{
                    Intent intent = getIntent();
                    intent.putExtra("result", strBasis);
                    // The caller has to test for result code 2, not RESULT_OK; the intent that
                    // launched this screen is reused as the result intent.
                    setResult(2, intent);
                    finish();
                }
                break;
        }
    }
}
