/*
 * Binds each shortcut entry to a row: the name is shortened for display, and the entry's type
 * picks an icon and a tap action that opens either a login screen or a detail screen. Detail
 * screens get one item taken from the lists inside the UserInfo passed at construction. The item
 * is found by subtracting, from the row position, the sizes of the lists whose rows come before
 * it. The adapter therefore relies on the rows being laid out in the same order as those lists.
 */
package dalnetro.risk.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import dalnetro.risk.R;
import dalnetro.risk.activitys.LoginActivity;
import dalnetro.risk.activitys.MyBuyCaoPanShouDetail;
import dalnetro.risk.activitys.MyBuyGaoshouDetail;
import dalnetro.risk.activitys.MyBuyKitDetailActivity;
import dalnetro.risk.activitys.MyOperationCPSDetailActivity;
import dalnetro.risk.activitys.MyQaActivity;
import dalnetro.risk.activitys.MyReleaseKitDetailActivity;
import dalnetro.risk.activitys.ProprietaryDiscActivity;
import dalnetro.risk.models.ShortCutModel;
import dalnetro.risk.models.UserInfo;
import dalnetro.risk.utils.Remember;
import dalnetro.risk.utils.commonadapter.BGAAdapterViewAdapter;
import dalnetro.risk.utils.commonadapter.BGAViewHolderHelper;

public class ShortCutAdapter extends BGAAdapterViewAdapter<ShortCutModel> {
    private Context context;
    /**
     * Read only inside the click handlers, so the lists it holds at tap time, not at bind time,
     * decide which item is sent.
     */
    private UserInfo userInfo;

    public ShortCutAdapter(Context mContext, int layoutId, UserInfo userInfo) {
        super(mContext, layoutId);
        context = mContext;
        this.userInfo=userInfo;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, final int position, ShortCutModel model) {
        if (model != null) {
            // Names longer than four characters are cut to four plus "..", e.g. "ABCDEFG" shows as
            // "ABCD.."; names of four or fewer are shown whole.
            viewHolderHelper.setText(R.id.tv1, model.getName().length() > 4 ? model.getName().substring(0, 4) + ".." : model.getName());
            // Each listed case sets both the icon and the row listener, so a reused row does not
            // keep the previous type's action; types with no case here set neither.
            switch (model.getType()) {
                case -4:
                    viewHolderHelper.setImageResource(R.id.iv1, R.drawable.wenda).setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the stored "isUser" flag is false or was never saved (the
                            // default is false), the tap opens LoginActivity instead of
                            // MyQaActivity.
                            if(!Remember.getBoolean("isUser",false)) {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }else
                                context.startActivity(new Intent(context, MyQaActivity.class));
                        }
                    });
                    break;
                case -3://个人
                    viewHolderHelper.setImageResource(R.id.iv1, R.drawable.gegujinnang).setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyReleaseKitDetailActivity.class);
                            // The plan-owned index is the position minus the fund-owned count
                            // minus one, so one row plus all fund-owned rows come before these;
                            // with 2 fund-owned items, position 4 sends plan-owned item 1.
                            intent.putExtra("model", (Serializable) userInfo.getPlan().getOwn().get(position-userInfo.getFund().getOwn().size()-1));
                            context.startActivity(intent);
                        }
                    });
                    break;
                case -2://操盘手
                    viewHolderHelper
                            .setImageResource(R.id.iv1, R.drawable.caopanshou).setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(context, MyOperationCPSDetailActivity.class);
                            // Fund-owned rows start at position 1, so position 1 sends fund-owned
                            // item 0.
                            i.putExtra("model", (Serializable) userInfo.getFund().getOwn().get(position-1));
                            context.startActivity(i);
                        }
                    });
                    break;
                case -1://自营
                    viewHolderHelper.setImageResource(R.id.iv1, R.drawable.ziyingpan).setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!Remember.getBoolean("isUser",false)) {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }else {
                                // Reached only when logged in; the trade id goes in "userId" and
                                // the literal "my" under the key "falg".
                                Intent intent = new Intent(mContext, ProprietaryDiscActivity.class);
                                intent.putExtra("userId", userInfo.getTrade().getId());
                                intent.putExtra("falg", "my");
                                context.startActivity(intent);
                            }
                        }
                    });
                    break;
                case 1://跟单
                    viewHolderHelper.setImageResource(R.id.iv1, R.drawable.genshuigaoshou).setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Followed traders start at position 0, so the position indexes the
                            // follow list directly and the position itself is sent along.
                            Intent intent = new Intent(context, MyBuyGaoshouDetail.class);
                            //传递跟随对象
                            intent.putExtra("model",(Serializable) userInfo.getTrade().getFollow().get(position));
                            intent.putExtra("position", position);
                            // The tid comes from the same follow item; the next line casts context
                            // to Activity to start for a result with request code 1, so type 1
                            // rows need an adapter built with an Activity.
                            intent.putExtra("userId", userInfo.getTrade().getFollow().get(position).getTid());
                            ((Activity) context).startActivityForResult(intent, 1);
                        }
                    });
                    break;
                case 2://操盘手使用
                    viewHolderHelper.setImageResource(R.id.iv1, R.drawable.caopanshou) .setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(context, MyBuyCaoPanShouDetail.class);
                            // Fund-use rows come after all followed traders: with 3 follows,
                            // position 3 sends fund-use item 0.
                            i.putExtra("model", (Serializable) userInfo.getFund().getUse().get(position-userInfo.getTrade().getFollow().size()));
                            context.startActivity(i);
                        }
                    });

                    break;
                case 3://个股使用
                    viewHolderHelper.setImageResource(R.id.iv1, R.drawable.gegujinnang).setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(context, MyBuyKitDetailActivity.class);
                            // Plan-use rows come after follows and fund uses: with 3 follows and 2
                            // fund uses, position 6 sends plan-use item 1.
                            intent.putExtra("model", (Serializable) userInfo.getPlan().getUse().get(position-userInfo.getTrade().getFollow().size()-userInfo.getFund().getUse().size()));
                            context.startActivity(intent);
                        }
                    });
                break;
                // Type 4 sets an icon and clears any click listener a recycled row kept from
                // another type.
                case 4:
                    // Clears the listener: the tap does nothing.
                    viewHolderHelper.setImageResource(R.id.iv1, R.drawable.licaichanpin).setOnClickListener(R.id.layout_item, null);
                    break;
                case 5://问答
                    viewHolderHelper.setImageResource(R.id.iv1, R.drawable.wenda).setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same check and targets as type -4: LoginActivity when "isUser" is
                            // false or absent, otherwise MyQaActivity.
                            if(!Remember.getBoolean("isUser",false)) {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }else
                                context.startActivity(new Intent(context, MyQaActivity.class));
                        }
                    });
                    break;
            }
        }
    }
}
