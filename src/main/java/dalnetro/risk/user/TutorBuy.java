/*
 * Shows a dialog for buying a follow of a tutor. The user picks a quantity from 1 to 3 and a
 * follow capital, and sees each total price against their score, coin and cash balances. The
 * constructor builds the views and listeners, then loads accounts from MnjyData to bound the
 * capital and to find an existing follow account for this tutor, which turns the purchase into a
 * renewal. Only after that does it fetch balances over HTTP. Amount, capital and balance changes
 * all end in checkSubmit, which relabels the submit button from the shared fields. The submit
 * click runs it again to choose between the contract page and submitBuy.
 */
package dalnetro.risk.user;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.activitys.CoinEmbodyActivity;
import dalnetro.risk.mnjy.MnjyData;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.models.StockData;
import dalnetro.risk.tools.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class TutorBuy
{
Dialog mDialog = null;
User mTutor = null;
User.Price mPrice = null;
/**
 * When true, the help button opens the coin top-up activity instead of the help page; set only by
 * checkSubmit(true).
 */
boolean mCZ = false;
/**
 * Purchase quantity, set to 1, 2 or 3 by the amount buttons; every total is unit price times this.
 */
int Amount = 0;

/**
 * Stays false until a balance response has been parsed; until then the check marks show a dash and
 * checkSubmit returns 0.
 */
boolean Balance = false;
float Score = 0, Coin = 0, Cash = 0;
boolean CSign = false;
/**
 * Capital is in units of 10,000, stepped by 10 and kept within 10..MaxCapital by setCapital; 0
 * means no valid capital.
 */
int Capital = 0, MaxCapital = 0;

/**
 * Non-null when an account after the first already follows this tutor, which makes the purchase a
 * renewal with fixed capital.
 */
MnjyData.Account FollowAccount = null;

public TutorBuy(User u, User.Price p)
    {
    mDialog = new Dialog(u, R.style.dialog);
    mDialog.setContentView(R.layout.popup_tutor_buy);
    mDialog.setCancelable(true);
    mDialog.setCanceledOnTouchOutside(true);
    mDialog.show();
    
    mTutor = u;
    mPrice = p;
    
    // A zero price hides its whole row, and later methods write the row's total, check and balance
    // fields under the same greater-than-zero guard.
    if(p.Score > 0) ((TextView)mDialog.findViewById(R.id.score)).setText(p.Score + ".00");
    else mDialog.findViewById(R.id.price_score).setVisibility(View.GONE);
    
    if(p.Coin > 0) ((TextView)mDialog.findViewById(R.id.coin)).setText(p.Coin + ".00");
    else mDialog.findViewById(R.id.price_coin).setVisibility(View.GONE);
    
    if(p.Cash > 0) ((TextView)mDialog.findViewById(R.id.cash)).setText(p.Cash + ".00");
    else mDialog.findViewById(R.id.price_cash).setVisibility(View.GONE);
    
    if(p.CID == null || p.CName == null) mDialog.findViewById(R.id.price_contract).setVisibility(View.GONE);
    else  ((TextView)mDialog.findViewById(R.id.contract)).setText(p.CName);
    
    
    mDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() 
        {
        public void onClick(View v) 
            {
            mDialog.dismiss();
            }
        } );
    
    mDialog.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() 
        {
        public void onClick(View v) 
            {
            // mCZ is only true after checkSubmit found a shortfall on a price that has a coin
            // part, so the button then leads to top-up.
            if(mCZ) 
                {
                G.startActivity(mTutor, CoinEmbodyActivity.class, null);
                mDialog.dismiss();
                }
            else Util.openBrowser(mTutor, "http://www.tutorsite.example/stockrisk/follow.html", "跟随说明");
            }
        } );
    
    mDialog.findViewById(R.id.amount_1).setOnClickListener(new View.OnClickListener() 
        {
        public void onClick(View v) 
            {
            setAmount(1);
            }
        } );
    
    mDialog.findViewById(R.id.amount_2).setOnClickListener(new View.OnClickListener() 
        {
        public void onClick(View v) 
            {
            setAmount(2);
            }
        } );
    
    mDialog.findViewById(R.id.amount_3).setOnClickListener(new View.OnClickListener() 
        {
        public void onClick(View v) 
            {
            setAmount(3);
            }
        } );
    
    mDialog.findViewById(R.id.capital_1).setOnClickListener(new View.OnClickListener() 
        {
        public void onClick(View v) 
            {
            // setCapital ignores any step that leaves the 10..MaxCapital range, so these buttons
            // do nothing while MaxCapital is below 10.
            setCapital(Capital + 10);
            }
        } );
    
    mDialog.findViewById(R.id.capital_2).setOnClickListener(new View.OnClickListener() 
        {
        public void onClick(View v) 
            {
            setCapital(Capital - 10);
            }
        } );
    
    mDialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() 
        {
        public void onClick(View v) 
            {
            // The dialog is closed first, and checkSubmit(false) then re-evaluates without
            // touching its views.
            mDialog.dismiss();
            
            int action = checkSubmit(false);
            switch(action)
                {
                case 0: break;
                case 1:
                    // Result 1 means the contract is unsigned, so the contract page opens with the
                    // user id appended instead of submitting.
                    Util.openBrowser(mTutor, mPrice.CUrl + "?uid=" + G.UserID, "用户签约：" + mPrice.CName);
                    break;
                default: submitBuy(); break;
                }
            }
        } );
    
    // Runs before any balance is known, so the checks show a dash and the button shows the first
    // tip.
    setAmount(1);
    
    MnjyData.getAccounts(mTutor.mWaitDialog, new Util.Callback()
        {
        public Object onCallback(Object argv) 
            { 
            if(MnjyData.Accounts.length > 0)
                {
                // upper limit in units of 10,000, rounded down to a multiple of 10
                MaxCapital = (int)Math.min(MnjyData.Accounts[0].CapitalFree, MnjyData.Accounts[0].CapitalInit * 0.8);
                // Example: free 1,500,000 and initial 2,000,000 give min(1,500,000, 1,600,000) =
                // 1,500,000, then 150, 15 and 150, so the range reads 10 - 150. Free funds of
                // 95,000 give 0, and capital stays 0.
                MaxCapital = MaxCapital / 10000 / 10 * 10;
                ((TextView)mDialog.findViewById(R.id.capital_3)).setText("10 - " + MaxCapital + "万");
                
                // The first account is the one the limits come from, so the search for this
                // tutor's follow account starts at index 1.
                for(int i=1; i<MnjyData.Accounts.length; i++) if(mTutor.ID.equals(MnjyData.Accounts[i].TutorID)) { FollowAccount = MnjyData.Accounts[i]; break; }
                // A renewal keeps the existing account's capital, so MaxCapital 0 makes both
                // capital buttons and the setCapital(10) below have no effect.
                if(FollowAccount != null) Capital = MaxCapital = 0;
                }
            
            setCapital(10);
            
            // Balances are requested only after the account state is settled, so their checkSubmit
            // sees the final capital and FollowAccount.
            getBalance();
               
            return null; 
            }
        }, "", false);
    
    }

void setAmount(int a)
    {
    Amount = a;
    ((TextView)mDialog.findViewById(R.id.amount)).setText("" + a);
    
    if(mPrice.Score > 0) ((TextView)mDialog.findViewById(R.id.score_all)).setText(mPrice.Score * a + ".00");
    if(mPrice.Coin > 0) ((TextView)mDialog.findViewById(R.id.coin_all)).setText(mPrice.Coin * a + ".00");
    if(mPrice.Cash > 0) ((TextView)mDialog.findViewById(R.id.cash_all)).setText(mPrice.Cash * a + ".00");
    
    // Totals change with the amount, so the check marks and the button are recomputed.
    checkBalance();
    }

void checkBalance()
    {
    // Each check mark compares the balance with unit price times Amount, for example coin 250
    // against price 100 times 3 = 300 gives x.
    if(mPrice.Score > 0) ((TextView)mDialog.findViewById(R.id.score_ok)).setText(Balance? (Score >= mPrice.Score * Amount? "√" : "x") : "─");
    if(mPrice.Coin > 0) ((TextView)mDialog.findViewById(R.id.coin_ok)).setText(Balance? (Coin >= mPrice.Coin * Amount? "√" : "x") : "─");
    if(mPrice.Cash > 0) ((TextView)mDialog.findViewById(R.id.cash_ok)).setText(Balance? (Cash >= mPrice.Cash * Amount? "√" : "x") : "─");
    if(mPrice.CID != null && mPrice.CName != null) ((TextView)mDialog.findViewById(R.id.contract_ok)).setText(Balance? (CSign ? "√" : "x") : "─");
    
    checkSubmit(true);
    }

void setCapital(int c)
    {
    // With no follow account and an empty or small account list, MaxCapital is 0 and every call
    // falls through, leaving Capital at 0.
    if(c >= 10 && c <= MaxCapital)
        {
        Capital = c;
        ((TextView)mDialog.findViewById(R.id.capital)).setText(Capital + "万");
        
        checkSubmit(true);
        }
    }

int checkSubmit(boolean display)
    {
    // err indexes this array: 0 while balances load, 1 for too little score or coin, 2 for zero
    // capital, 3 when a score-priced tutor reports Enough, and 4 for a renewal outside its window.
    String[] tip = new String[]{ "正在获取余额", "支付余额不足", "跟随资金不足", "跟随名额已满", "未到续费时间" };
    
    int res = 0, err = 0;
    
    if(Balance)
        {
        // The order of checks sets priority: unsigned contract, score or coin shortfall, renewal
        // window, tutor limit, capital. A cash shortfall is no error, because submitBuy sends the
        // missing amount as pay.
        if(mPrice.CID != null && mPrice.CName != null && !CSign) res = 1;
        else if((mPrice.Score > 0 && Score < mPrice.Score * Amount) || (mPrice.Coin > 0 && Coin < mPrice.Coin * Amount)) err = 1;
        else if(FollowAccount != null) 
            {
            // renewal is only allowed within 5 days of the expiry date
            if(FollowAccount.StartDate <= 0 || FollowAccount.OverDate <= 0 || Util.getYMD(System.currentTimeMillis() + 432000000L) < FollowAccount.OverDate) err = 4;
            else res = 2;
            }
        else if(mPrice.Score > 0 && mTutor.Enough) err = 3;
        else if(Capital == 0) err = 2;
        else res = 2;
        }
    
    if(display)
        {
        ((TextView)mDialog.findViewById(R.id.submit)).setText(new String[]{ tip[err], "　签　约　", FollowAccount == null? "　跟　随　" : "　续　费　" }[res]);
        // The help button switches to top-up only for a shortfall on a price that has a coin part,
        // even if the score caused it.
        if(res == 0 && err == 1 && mPrice.Coin > 0)
            {
            mCZ = true;
            ((TextView)mDialog.findViewById(R.id.help)).setText("充值 >");
            }
        else
            {
            mCZ = false;
            ((TextView)mDialog.findViewById(R.id.help)).setText("帮助 >");
            }
        }
    
    // The returned res lets the submit click act on the same decision the label shows.
    return res;
    }

void getBalance()
    {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("action", "get");
    params.put("session", G.UserSession);
    
    // The response is passed through mTutor.mWaitDialog.callback with the raw reply, and that runs
    // the parsing callback below.
    DataRequest.callHttp("http://www.tutorsite.example/stockrisk/payment.jsp", params, new Util.Callback()
        {
        public Object onCallback(final Object argv) 
            { 
            Util.Callback callback = new Util.Callback()
                {
                public Object onCallback(Object argv) 
                    { 
                    try
                        {
                        JSONObject jo = new JSONObject((String)argv);
                        
                        // Missing balance fields default to 0, which counts as insufficient for
                        // any positive price.
                        Score = (float)jo.optDouble("score", 0);
                        Coin  = (float)jo.optDouble("coin", 0);
                        Cash  = (float)jo.optDouble("cash", 0);
                        
                        // CSign is reset before each parse, so a contract that is no longer listed
                        // is treated as unsigned.
                        CSign = false;
                        if(mPrice.CID != null && mPrice.CName != null)
                            {
                            // getJSONArray throws when contract is absent; the catch then shows a
                            // toast and Balance keeps its earlier value.
                            JSONArray ja = jo.getJSONArray("contract");
                            for(int i=0; i<ja.length(); i++) if(mPrice.CID.equals(ja.getJSONObject(i).getString("id"))) { CSign = true; break; }
                            }
                        // Balance is set only after every field has parsed, so a failed reply
                        // never enables submitting.
                        Balance = true;
                        
                        if(mPrice.Score > 0) ((TextView)mDialog.findViewById(R.id.score_left)).setText(StockData.formatPrice(Score, 2, 12).trim());
                        if(mPrice.Coin > 0) ((TextView)mDialog.findViewById(R.id.coin_left)).setText(StockData.formatPrice(Coin, 2, 12).trim());;
                        if(mPrice.Cash > 0) ((TextView)mDialog.findViewById(R.id.cash_left)).setText(StockData.formatPrice(Cash, 2, 12).trim());
                        
                        checkBalance();
                        }
                    catch(Exception e)
                        {
                        Toast.makeText(mTutor, "获取账户余额数据失败!", Toast.LENGTH_LONG).show();
                        }
                        
                    return null; 
                    }
                };
            
            mTutor.mWaitDialog.callback(callback, argv);
            
            return null; 
            }
        } );
    
    }

void submitBuy()
    {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("action", "follow");
    params.put("session", G.UserSession);
    params.put("tutor",  mTutor.ID);
    params.put("volume", "" + Amount);
    
    if(mPrice.Score > 0) params.put("score", "" + mPrice.Score);
    if(mPrice.Coin > 0)  params.put("coin",  "" + mPrice.Coin);
    if(mPrice.Cash > 0)  
        {
        params.put("cash",  "" + mPrice.Cash);
        // Only the whole part of the cash balance counts. Price 100 with Amount 2 and balance
        // 150.7 gives 150 < 200, so pay is 50.
        if((int)Cash < mPrice.Cash * Amount) params.put("pay",  "" + (mPrice.Cash * Amount - (int)Cash));
        }
    if(mPrice.CID != null && mPrice.CName != null) params.put("cid",   mPrice.CID);
    // A renewal sends the existing account's initial capital in units of 10,000, so 500,000
    // becomes 50; a new follow sends the chosen Capital.
    params.put("capital", "" + (FollowAccount == null? Capital : (int)(FollowAccount.CapitalInit / 10000.0f)));
    
    mTutor.mWaitDialog.show("");
    DataRequest.callHttp("http://www.tutorsite.example/stockrisk/tutor.jsp", params, new Util.Callback()
        {
        public Object onCallback(Object v)
            {
            try
                {
                JSONObject jo = new JSONObject((String)v);
                String res = jo.getString("result");
                
                // Result 0 is success, 1 means an order still needs cash paid through the payment
                // page with its order id, and any other value is shown as the failure text.
                if("0".equals(res)) 
                    {
                    // The timestamp is zeroed before getAccounts, and the success alert shows once
                    // that reload calls back.
                    MnjyData.DataTimestamp = 0;
                    
                    MnjyData.getAccounts(mTutor.mWaitDialog, new Util.Callback()
                        {
                        public Object onCallback(Object argv) 
                            { 
                            Util.alert(mTutor, "跟随成功! 请进入交易模块查看跟随账户情况!\n\n注：跟随订单在跟随账户发生交易后才开始计时!", null, null);
                            return null; 
                            }
                        }, null, false);
                    }
                else if("1".equals(res)) 
                    {
                    final String order = jo.getString("order");
                    // The same whole-part calculation as the pay parameter, so the amount shown
                    // matches what was sent.
                    int pay = mPrice.Cash * Amount - (int)Cash;
                    
                    mTutor.mWaitDialog.alert("订单创建成功! 您还需要继续支付 " + pay + ".00 元现金才能创建跟随账户...", null,  new Util.Callback()
                        {
                        public Object onCallback(Object v) 
                            { 
                            Util.openBrowser(mTutor, "http://www.tutorsite.example/stockrisk/netpay.jsp?oid=" + order, "手机支付");
                            
                            return null; 
                            }
                        });
                    }
                else mTutor.mWaitDialog.alert(res + "\n\n注：订单续费只能在订单到期前5日内操作!", "跟随失败", null);
                }
            catch(Exception e)
                {
                // A reply that is not JSON or has no result or order field ends here as well as
                // network errors.
                mTutor.mWaitDialog.alert("网络或服务故障!", "跟随失败", null);
                }
            
            return null;
            }
        } );
    }

}
