/*
 * Lets the user compose a short text post tied to a stock and send it to the server in one of
 * three modes chosen by the "type" intent extra: a question (ref empty), an opinion (ref null) or
 * a reply to a user (ref holding that user's id). initLayout prefills the editor with a colored
 * stock or user tag and records its length in removeLenth. onActivityResult can insert a stock
 * picked on the search screen, and onClick handles mode switches and submission.
 * sendOpinionProblem strips the prefilled tag and posts stock, content and ref. It closes the
 * screen after a confirmed success or a network failure.
 */
package dalnetro.risk.activitys;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import frenchtoast.FrenchToast;

import dalnetro.risk.R;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.models.StockData;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.SelectFace;
import dalnetro.risk.utils.eventbus.EventBusModel;
import dalnetro.risk.utils.eventbus.EventBusTag;
import dalnetro.risk.utils.eventbus.EventBusUtils;
import dalnetro.risk.views.ClearableEditText;

import me.drakeet.materialdialog.MaterialDialog;

public class QuestionsActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.iv_back1)
    ImageView ivBack1;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.iv1)
    ImageView iv1;
    @Bind(R.id.iv2)
    ImageView iv2;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.edit_content)
    ClearableEditText editContent;
    @Bind(R.id.tv_stock)
    TextView tvStock;
    @Bind(R.id.iv_emoji)
    ImageView ivEmoji;
    @Bind(R.id.layout_puplish)
    RelativeLayout layoutPuplish;
    /**
     * stock keeps the full code, including the two leading characters that the displayed tag
     * omits. ref selects the post kind, and hintHtml is kept so that iv2 can restore the question
     * hint.
     */
    String stock, stockName, ref, hintHtml;
    @Bind(R.id.tv_type)
    TextView tvType;
    /**
     * Length of the prefilled tag, or -1 when none was inserted. For a name N and code "xx123456",
     * the tag reads "#N 123456#", giving 10.
     */
    int removeLenth = -1;
    /**
     * Last stock returned by the search screen; it is read only inside onActivityResult.
     */
    private StockData _Stock;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_questions;
    }

    @Override
    protected void initLayout() {
        String tipHtml = "<font color='#ff9b2f'>温馨提示: </font><font color='#f7e2c0'>股票高手的回答仅代表个人观点，仅供参考</font>";
        hintHtml = "<font color='#999999'>.不知道买什么股好?</font>" + "<br/><br/>" + "<font color='#999999'>.我持有的股票接下来如何运作?</font>";
        tvTip.setText(Html.fromHtml(tipHtml));
        ivBack.setOnClickListener(this);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvStock.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        // An absent or unrecognized type leaves ref null, so a submit sends an opinion, and the
        // publish layout keeps its visibility from the layout file.
        if (TextUtils.equals("1", getIntent().getStringExtra("type"))) {
            tvType.setText("提问");
            editContent.setHint(Html.fromHtml(hintHtml));
            // The empty literal marks question mode, which sendOpinionProblem tells apart from
            // null.
            ref = "";
            stock = getIntent().getStringExtra("stockCode");
            stockName = getIntent().getStringExtra("stockName");
            if (stock != null) {
                // The code must have at least two characters; the tag shows it without its first
                // two.
                String text = "<font color='#ff4b52'>#" + stockName + " " + stock.substring(2) + "#</font>";
                editContent.setText(Html.fromHtml(text));
                // Placing the caret after the tag makes the user type past it, and this length
                // lets sendOpinionProblem cut exactly that prefix.
                removeLenth = editContent.getText().toString().length();
                editContent.setSelection(removeLenth);
            }
            layoutPuplish.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", getIntent().getStringExtra("type"))) {
            tvType.setText("发观点");
            editContent.setHint(Html.fromHtml("<font color='#999999'>发布您的观点: </font>"));
            ref = null;
            stock = getIntent().getStringExtra("stockCode");
            stockName = getIntent().getStringExtra("stockName");
            if (stock != null) {
                String text = "<font color='#ff4b52'>#" + stockName + " " + stock.substring(2) + "#</font>";
                editContent.setText(Html.fromHtml(text));
                removeLenth = editContent.getText().toString().length();
                editContent.setSelection(removeLenth);
            }
            layoutPuplish.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("3", getIntent().getStringExtra("type"))) {
            editContent.setHint(Html.fromHtml(hintHtml));
            // Reply mode: removeLenth stays -1 because the @name prefix is removed by matching,
            // not by length.
            ref = getIntent().getStringExtra("userId");
            editContent.setText(Html.fromHtml("<font color='#ff4b52'>@" + getIntent().getStringExtra("userName") + "</font>"));
            layoutPuplish.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void initLogic() {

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
            case R.id.iv_emoji:
                new SelectFace(mActivity, v, 1, -3, editContent);
                break;
            case R.id.iv1:
                // Switches to opinion mode without touching the editor text, so any prefilled tag
                // stays and removeLenth still applies.
                tvType.setText("发表观点");
                editContent.setHint(Html.fromHtml("<font color='#999999'>发布您的观点: </font>"));
                ref = null;
                layoutPuplish.setVisibility(View.VISIBLE);
                break;
            case R.id.iv2:
                // Switches to question mode; unlike iv1, it leaves the tvType label unchanged.
                editContent.setHint(Html.fromHtml(hintHtml));
                ref = "";
                layoutPuplish.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_submit:
                // Text consisting only of the prefilled tag counts as non-empty here and still
                // reaches sendOpinionProblem.
                if (!TextUtils.isEmpty(editContent.getText().toString())) {
                    sendOpinionProblem();
                } else {
                    FrenchToast.with(mActivity).showText("内容不允许为空!");
                }
                break;
            case R.id.tv_stock:
                Intent intent = new Intent(mActivity, SearchStockActivity.class);
                intent.putExtra("flag", "QuestionsActivity");
                // Request code 1 pairs with the check in onActivityResult, which also requires the
                // search screen to answer with result code 2.
                startActivityForResult(intent, 1);
                break;
        }
    }

    public void sendOpinionProblem() {
        // ref "" is a question, null an opinion, otherwise a reply to that user;
        // the prefilled stock or user tag is stripped from the content
        String content;
        if (ref == "") {
            // With a tag present, only the text after the first '#' at index 2 or later is sent.
            // For "#N 123456#hello", that '#' is at 9, which yields "hello"; starting the search
            // at 2 skips the opening '#'.
            content = removeLenth == -1 ? editContent.getText().toString() : editContent.getText().toString().substring(editContent.getText().toString().indexOf("#", 2) + 1);
        } else if (ref == null) {
            if (removeLenth == -1) {
                content = editContent.getText().toString();
            } else {
                // Cuts the first removeLenth characters. If the user deleted into the tag so the
                // text is now shorter, the whole text is sent unchanged.
                content = editContent.getText().toString().length() >= removeLenth ? editContent.getText().toString().substring(removeLenth) : editContent.getText().toString();
            }

        } else {
            // The prefix includes the '@' in front of the user name. This relies on the "userName"
            // extra still being present on the intent.
            String prefix = "@" + getIntent().getStringExtra("userName").toString();
            content = editContent.getText().toString().startsWith(prefix) ? editContent.getText().toString().substring(prefix.length()) : editContent.getText().toString();
        }
        // The request carries stock, content and ref after the numeric code. stock is null when
        // neither the intent nor the search screen supplied one.
        ApiUtils.getInstance().send(mActivity, 24616, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, new String(responseBody, "utf-8"));
                    // A res of 0 means success: listeners are notified through the event bus, a
                    // dialog shows for 1500 ms, and then the screen closes. Any other res shows
                    // the server message and leaves the screen open with the text intact.
                    if (resultModel.getRes() == 0) {
                        EventBusUtils.getInstance().postEventBus(EventBusTag.ACTION_RELEASE_PROBLUM_SUCCESS, null, "SUCCESS");
                        final MaterialDialog mMaterialDialog = new MaterialDialog(mActivity)
                                .setMessage("发表成功!");
                        mMaterialDialog.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMaterialDialog.dismiss();
                                finish();
                            }
                        }, 1500);
                    } else {
                        FrenchToast.with(mActivity).showText(resultModel.getMsg());
                    }
                } catch (Exception e) {
                    // Parse or decoding errors are only printed; the user sees no message and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure closes the screen after the toast, discarding the
                // typed text.
                FrenchToast.with(mActivity).showText("发表失败!");
                finish();
            }
        }, null, stock, content, ref);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a stock-search result (request 1) answered with code 2, and reads data
        // without a null check.
        if (requestCode == 1 && resultCode == 2) {
            _Stock = (StockData) data.getSerializableExtra("_stock");
            stock = _Stock.Code;
            tvStock.setText(_Stock.Name + _Stock.Code.substring(2));
            String text = "<font color='#ff4b52'>#" + _Stock.Name + " " + _Stock.Code.substring(2) + "#</font>";
            // The existing plain text is re-parsed as HTML before the new tag is appended. An
            // earlier tag therefore loses its color, and earlier line breaks collapse into spaces.
            editContent.setText(TextUtils.isEmpty(editContent.getText().toString()) ? Html.fromHtml(text) : Html.fromHtml(editContent.getText().toString() + text));
            // removeLenth now spans all text, including anything typed before the tag, so opinion
            // mode sends only what is typed after it.
            removeLenth = editContent.getText().toString().length();
            editContent.setSelection(removeLenth);
        }
    }
}
