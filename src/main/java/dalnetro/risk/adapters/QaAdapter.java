package dalnetro.risk.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import frenchtoast.FrenchToast;

import dalnetro.risk.Interface.CommonInterface;
import dalnetro.risk.R;
import dalnetro.risk.activitys.QaDetailActivity;
import dalnetro.risk.models.QaModel;
import dalnetro.risk.models.ResultModel;
import dalnetro.risk.utils.ApiUtils;
import dalnetro.risk.utils.AppUtil;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;
import dalnetro.risk.views.CircleImageView;

public class QaAdapter extends BGAAdapterViewAdapter<QaModel> {

    /**
     * Used only by OpenCommentIssueActivity to start the detail screen; the bindings in fillData
     * use the inherited mContext.
     */
    public Context context;

    public QaAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.context = context;
    }

    @Override
    protected void fillData(final BGAViewHolderHelper viewHolderHelper, final int position, final QaModel model) {
        if (model != null) {

            AppUtil.CustomShowUserName(mContext,(TextView) viewHolderHelper.getView(R.id.name),model.getUname(),model.getUser(),true);
            AppUtil.ClickUserIcon(mContext,model.getUser(),(CircleImageView) viewHolderHelper.getView(R.id.iv_avatar),true);
            viewHolderHelper
                    .setText(R.id.time, AppUtil.beforeTime(((int) (model.getTime() / 1000))))
                    .setText(R.id.tv_zan, model.getUp() + "")
                    .setImageResource(R.id.iv_comment, model.getReply() == 0 ? R.drawable.huifu : R.drawable.huifu1)


                    .setText(R.id.tv_comment, model.getReply() + "");

            // Types other than 0, 1 and 2 match no case, so ly_an, the like views and the body
            // text keep whatever this row showed before. Only the shared fields above and the two
            // click listeners after the switch are set.
            switch (model.getType()) {

                case 0:

                    // Each case sets ly_an, both like views, line and both reply views explicitly,
                    // so a row bound earlier as another type ends up with this type's full set.
                    viewHolderHelper.setVisibility(R.id.ly_an, View.GONE)
                            .setImageResource(R.id.ans_state, R.drawable.guan)
                            .setVisibility(R.id.tv_zan, View.VISIBLE)
                            .setVisibility(R.id.iv_zan, View.VISIBLE)
                            .setVisibility(R.id.line, View.VISIBLE)
                            .setVisibility(R.id.tv_comment, View.VISIBLE)
                            .setVisibility(R.id.iv_comment, View.VISIBLE)
                            .setOnClickListener(R.id.iv_zan, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The animation starts before the request is sent and runs
                                    // whatever the request's outcome.
                                    AppUtil.zoomAnimation(((ImageView)viewHolderHelper.getView(R.id.iv_zan)));
                                    ApiUtils.actionZan(model.getId(), mContext, new CommonInterface.CommonCallback() {
                                        @Override
                                        public void onSuccess(String str) {
                                            try {
                                                ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, str);
                                                if (resultModel.getRes() == 0) {
                                                    // Only the view text changes. model.getUp() keeps
                                                    // its old value, so a repeated successful like still
                                                    // shows up + 1, and rebinding shows the model's
                                                    // count again.
                                                    viewHolderHelper.setText(R.id.tv_zan, String.valueOf(model.getUp() + 1));

                                                } else {
                                                    // A non-zero res shows the server's message. An
                                                    // exception while parsing is only printed, and a
                                                    // transport failure shows the generic toast below.
                                                    FrenchToast.with(mContext).showText(resultModel.getMsg());

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure() {

                                            FrenchToast.with(mContext).showText("出错了，稍后再试");
                                        }

                                    });
                                }
                            });
                    if (!TextUtils.isEmpty(model.getStock())) {
                        String str = "<a href=\"stock://" + model.getStock() + "#" + model.getSname() + "\"> " + model.getStock().substring(2) + " " + model.getSname() + "，</a>" + model.getText();

                        AppUtil.CustomshowHtml(((TextView) viewHolderHelper.getView(R.id.text)), str, true, 2);
                    } else {
                        AppUtil.CustomshowHtml(((TextView) viewHolderHelper.getView(R.id.text)), model.getText(), true, 2);
                    }

                    break;
                case 1://提问

                    viewHolderHelper.setVisibility(R.id.ly_an, View.GONE)
                            .setImageResource(R.id.ans_state, R.drawable.wen)
                            .setVisibility(R.id.tv_zan, View.GONE)
                            .setVisibility(R.id.iv_zan, View.GONE)
                            .setVisibility(R.id.line, View.GONE)
                            .setVisibility(R.id.tv_comment, View.VISIBLE)
                            .setVisibility(R.id.iv_comment, View.VISIBLE);
                    // Type 1 can start the body with an @mention link to the referenced user, a
                    // stock link, both or neither, depending on whether a reference exists and the
                    // post's own stock is non-empty.
                    if (model.getRef() != null) {
                        if (!TextUtils.isEmpty(model.getStock())) {
                            String str = "<a href=\"tutor://" + model.getRef().getUser() + "#" + AppUtil.parseUserName(model.getRef().getName())[0] + "\"> @" + AppUtil.parseUserName(model.getRef().getName())[0]
                                    + "，</a><a href=\"stock://" + model.getStock() + "#" + model.getSname() + "\"> " + model.getStock().substring(2) + " " + model.getSname() + "，</a>" + model.getText();
                            AppUtil.CustomshowHtml(((TextView) viewHolderHelper.getView(R.id.text)), str, true, 2);
                        } else {
                            String str = "<a href=\"tutor://" + model.getRef().getUser() + "#" + AppUtil.parseUserName(model.getRef().getName())[0] + "\"> @" + AppUtil.parseUserName(model.getRef().getName())[0] + "，</a>" + model.getText();
                            AppUtil.CustomshowHtml(((TextView) viewHolderHelper.getView(R.id.text)), str, true, 2);
                        }
                    } else {
                        if (!TextUtils.isEmpty(model.getStock())) {
                            String str = "<a href=\"stock://" + model.getStock() + "#" + model.getSname() + "\"> " + model.getStock().substring(2) + " " + model.getSname() + "，</a>" + model.getText();
                            AppUtil.CustomshowHtml(((TextView) viewHolderHelper.getView(R.id.text)), str, true, 2);
                        } else {

                            AppUtil.CustomshowHtml(((TextView) viewHolderHelper.getView(R.id.text)), model.getText(), true, 2);
                        }
                    }

                    break;


                case 2://答疑
                    viewHolderHelper.setVisibility(R.id.ly_an, View.VISIBLE)
                            .setImageResource(R.id.ans_state, R.drawable.da)
                            .setVisibility(R.id.tv_zan, View.VISIBLE)
                            .setVisibility(R.id.iv_zan, View.VISIBLE)
                            .setVisibility(R.id.line, View.VISIBLE)
                            .setVisibility(R.id.tv_comment, View.VISIBLE)
                            .setVisibility(R.id.iv_comment, View.VISIBLE)
                            .setOnClickListener(R.id.iv_zan, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppUtil.zoomAnimation(((ImageView)viewHolderHelper.getView(R.id.iv_zan)));
                                    ApiUtils.actionZan(model.getId(), mContext , new CommonInterface.CommonCallback() {
                                        @Override
                                        public void onSuccess(String str) {
                                            try {
                                                ResultModel resultModel = ApiUtils.parserJsontoT(ResultModel.class, str);
                                                if (resultModel.getRes() == 0) {
                                                    viewHolderHelper.setText(R.id.tv_zan, String.valueOf(model.getUp() + 1));

                                                } else {
                                                    FrenchToast.with(mContext).showText(resultModel.getMsg());

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure() {

                                            FrenchToast.with(mContext).showText("出错了，稍后再试");
                                        }

                                    });
                                }
                            });

                    // the referenced question, opened when the quoted part is tapped
                    final QaModel qaModel=new QaModel();
                    // qaModel is built here and captured by both quote listeners below. Without a
                    // reference it stays an empty QaModel, but the quoted block is hidden again
                    // further down in that case.
                    if (model.getRef() != null) {
                    qaModel.setId(model.getRef().getId());
                    qaModel.setReply(model.getRef().getReply());
                    qaModel.setTime(model.getRef().getTime());
                    qaModel.setText(model.getRef().getText());
                    // The type is forced to 1, so the detail screen gets the reference as a
                    // question, whatever the reference itself holds.
                    qaModel.setType(1);
                    // The stock and name are copied only when the reference's stock is non-null;
                    // an empty string is still copied.
                    if (model.getRef().getStock() != null) {
                        qaModel.setStock(model.getRef().getStock());
                        qaModel.setSname(model.getRef().getSname());
                    }

                    qaModel.setUser(model.getRef().getUser());
                    qaModel.setUname(model.getRef().getUname());
                    }

                    // Both the quoted block and its text open the referenced question, not this
                    // answer.
                    viewHolderHelper.setOnClickListener(R.id.ly_an, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenCommentIssueActivity(qaModel);
                        }
                    })
                            .setOnClickListener(R.id.ans_text, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    OpenCommentIssueActivity(qaModel);
                                }
                            });


                    if (model.getRef() != null) {
                        // With a reference, this answer's body is shown without links. The quote
                        // reads "<uname> 问：", then an optional stock link built like the body's,
                        // then the question text. Both links take the referenced user's id and
                        // name.
                        AppUtil.CustomshowHtml(((TextView) viewHolderHelper.getView(R.id.text)), model.getText(), true, 2);

                        if (!TextUtils.isEmpty(model.getRef().getStock())) {
                            String str = "<a href=\"tutor://" + model.getRef().getUser() + "#" + model.getRef().getUname() + "\"> " + model.getRef().getUname() + "</a> 问：<a href=\"stock://" + model.getRef().getStock() + "#" + model.getRef().getSname() + "\"> " + model.getRef().getStock().substring(2) + " " + model.getRef().getSname() + "，</a>" + model.getRef().getText();
                            AppUtil.CustomshowHtml(((TextView) viewHolderHelper.getView(R.id.ans_text)), str, true, 2);
                        } else {
                            String str = "<a href=\"tutor://" + model.getRef().getUser() + "#" + model.getRef().getUname() + "\"> " + model.getRef().getUname() + "</a> 问：" + model.getRef().getText();
                            AppUtil.CustomshowHtml(((TextView) viewHolderHelper.getView(R.id.ans_text)), str, true, 2);
                        }
                    } else {
                        // This overrides the VISIBLE set at the start of the case. The body then
                        // gets the same optional stock prefix as type 0.
                        viewHolderHelper.setVisibility(R.id.ly_an, View.GONE);
                        if (!TextUtils.isEmpty(model.getStock())) {
                            String str = "<a href=\"stock://" + model.getStock() + "#" + model.getSname() + "\"> " + model.getStock().substring(2) + " " + model.getSname() + "，</a>" + model.getText();
                            AppUtil.CustomshowHtml(((TextView) viewHolderHelper.getView(R.id.text)), str, true, 2);
                        } else {

                            AppUtil.CustomshowHtml(((TextView) viewHolderHelper.getView(R.id.text)), model.getText(), true, 2);

                        }
                    }

                    break;
            }

            // Set after the switch, so posts of every type, including unmatched ones, open the
            // detail screen for this post.
            viewHolderHelper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    OpenCommentIssueActivity(model);

                }
            });
            // The body text gets the same listener as the row, so a tap on it opens the same
            // screen.
            viewHolderHelper.setOnClickListener(R.id.text, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenCommentIssueActivity(model);

                }
            });

        }
    }

    /**
     * Starts QaDetailActivity with qaModel under the "qaModel" extra. QaModel must therefore
     * resolve to a putExtra overload, in practice Serializable or Parcelable.
     */
    public void OpenCommentIssueActivity(QaModel qaModel){
        Intent i=new Intent(context,QaDetailActivity.class);
        i.putExtra("qaModel",qaModel);
        context.startActivity(i);

    }
}
