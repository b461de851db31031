/*
 * Loads pages of posts over HTTP and binds them to list rows. The static getWeibo sends a page
 * request and turns the JSON reply into WeiboItem objects, each with at most one nested reposted
 * item; the caller passes the list to setItems, which replaces or appends under a lock on
 * ItemList. getView fills a row and stores the item as the tag on the row and on the views that
 * carry listeners, so the shared listeners find the item from the view they receive. In standard
 * mode a long click, or a click on the count, builds a menu of forward, user and stock actions and
 * runs the chosen one.
 */
package dalnetro.risk.weibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import dalnetro.risk.G;
import dalnetro.risk.R;
import dalnetro.risk.service.DataRequest;
import dalnetro.risk.stock.StockList;
import dalnetro.risk.tools.ImageLoader;
import dalnetro.risk.tools.Util;
import dalnetro.risk.user.User;

import org.json.JSONArray;

// 微博适配器
public class WeiboAdapter extends BaseAdapter
{
    /**
     * One post as parsed from a reply row; reference is non-null only for a repost, and a
     * reference is never given a reference of its own.
     */
    public static class WeiboItem
    {
        public String id = null;
        public String uid = null;
        public String uname = "";
        /**
         * Milliseconds; getView divides by 1000 before formatting.
         */
        public long time = 0;
        public String text = "";
        public String image = null;
        public String imageOri = null;
        public int forward = 0;
        public int reply = 0;
        public String stocks = null;        // 股票列表(逗号分隔)
        public String users = null;         // 用户列表(uid:uname,uid:uname,...)
        public WeiboItem reference = null; // 被转发的微博
    }

    // 获取微博列表
    // [[id,uid,uname,time,text,image,imageOri,forward,reply,stocks,users,[reference]], ...]
    public static void getWeibo(String type, String ref, String fromId, long fromTime, int count, final Util.Callback callback)
    {
        // ref and fromId are sent only when non-null, while wtime and count are always sent, so a
        // first page goes out with wtime 0 and no wid; session comes from G.UserSession.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "getWeibo");
        params.put("type", type);
        if (ref != null)
            params.put("ref", ref);
        params.put("session", G.UserSession);
        if (fromId != null)
            params.put("wid", fromId);
        params.put("wtime", "" + fromTime);
        params.put("count", "" + count);

        // The reply reaches callback as an ArrayList of items; any parse or type error discards
        // the whole page and passes null instead, which callers treat as a failure.
        DataRequest.callHttp("https://www.weibo-service.example/stockrisk/weibo.jsp", params, new Util.Callback() {
            @Override
            public Object onCallback(Object args) {
                try {
                    ArrayList<WeiboItem> result = new ArrayList<WeiboItem>();
                    JSONArray ja = new JSONArray((String) args);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONArray arr = ja.getJSONArray(i);
                        WeiboItem wi = new WeiboItem();
                        wi.id = arr.getString(0);
                        wi.uid = arr.getString(1);
                        wi.uname = arr.getString(2);
                        wi.time = arr.getLong(3);
                        wi.text = arr.getString(4);
                        // Indices 5, 6, 9 and 10 may be JSON null and map to Java null; the others
                        // must be present or the page fails.
                        wi.image = arr.isNull(5) ? null : arr.getString(5);
                        wi.imageOri = arr.isNull(6) ? null : arr.getString(6);
                        wi.forward = arr.getInt(7);
                        wi.reply = arr.getInt(8);
                        wi.stocks = arr.isNull(9) ? null : arr.getString(9);
                        wi.users = arr.isNull(10) ? null : arr.getString(10);

                        // Index 11 holds the reposted item with the same layout as indices 0 to
                        // 10; its own index 11 is not read, so nesting stops at one level.
                        arr = arr.isNull(11) ? null : arr.getJSONArray(11);
                        if (arr != null) {
                            wi.reference = new WeiboItem();
                            wi.reference.id = arr.getString(0);
                            wi.reference.uid = arr.getString(1);
                            wi.reference.uname = arr.getString(2);
                            wi.reference.time = arr.getLong(3);
                            wi.reference.text = arr.getString(4);
                            wi.reference.image = arr.isNull(5) ? null : arr.getString(5);
                            wi.reference.imageOri = arr.isNull(6) ? null : arr.getString(6);
                            wi.reference.forward = arr.getInt(7);
                            wi.reference.reply = arr.getInt(8);
                            wi.reference.stocks = arr.isNull(9) ? null : arr.getString(9);
                            wi.reference.users = arr.isNull(10) ? null : arr.getString(10);
                        }

                        result.add(wi);
                    }

                    callback.onCallback(result);
                }
                catch (Exception e) {
                    callback.onCallback(null);
                }
                return null;
            }
        });
    }

    /**
     * Read when rows bind and on every click, so a change alters clicks at once and labels after
     * the next redraw.
     */
    public boolean StandardMode = false;    // 标准模式: 计数处只显示"查看 >"，点击弹出操作菜单
    private LayoutInflater _Inflater = null;
    /**
     * Every access below synchronizes on this list.
     */
    private ArrayList<WeiboItem> ItemList = new ArrayList<WeiboItem>();

    public WeiboAdapter(LayoutInflater inflater)
    {
        _Inflater = inflater;
    }

    // 判断列表中是否含有特定字符串
    private boolean hasString(ArrayList<String> list, String str)
    {
        // Substring test, not equality: an actor matches when str occurs anywhere in it, e.g. u7:
        // matches u7:Ann.
        for(String ele : list)
            if(ele.indexOf(str) >= 0)
                return true;
        return false;
    }

    public void setItems(ArrayList<WeiboItem> items, boolean add)
    {
        synchronized (ItemList)
        {
            // A null list clears everything whatever add is; otherwise add false replaces the
            // items and add true appends them.
            if(items == null)
            {
                ItemList.clear();
                return;
            }

            if(!add)
                ItemList.clear();
            ItemList.addAll(items);
        }
    }
    // 获取最后一条ID
    public String getLastId()
    {
        synchronized (ItemList)
        {
            int i = ItemList.size();
            // Null on an empty list; together with getLastTime it forms the cursor for the next
            // page.
            return (i==0) ? null : ItemList.get(i-1).id;
        }
    }
    // 获取最后一条时间
    public long getLastTime()
    {
        synchronized (ItemList)
        {
            int i = ItemList.size();
            return (i==0) ? 0 : ItemList.get(i-1).time;
        }
    }

    @Override
    public int getCount(){
        synchronized (ItemList)
        {
            return ItemList.size();
        }
    }
    @Override
    public Object getItem(int position){
        synchronized (ItemList)
        {
            return ItemList.get(position);
        }
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            convertView = _Inflater.inflate(R.layout.item_weibo, null);
            // Listeners are attached only when a row is first inflated; recycled rows keep them,
            // and they read the item from the tag set on every bind.
            convertView.setOnClickListener(ItemClickListener);
            convertView.setOnLongClickListener(ItemLongClickListener);
            convertView.findViewById(R.id.weibo_text).setOnLongClickListener(ItemLongClickListener);
            convertView.findViewById(R.id.weibo_reference_text).setOnLongClickListener(ItemLongClickListener);
            convertView.findViewById(R.id.weibo_count).setOnClickListener(ActionClickListener);
        }

        WeiboItem item = (WeiboItem)getItem(position);
        // Tags are rewritten on each bind so a recycled row's listeners act on the item now shown.
        convertView.setTag(item);
        convertView.findViewById(R.id.weibo_text).setTag(item);
        convertView.findViewById(R.id.weibo_reference_text).setTag(item);

        TextView tv;

        // Header
        tv = (TextView)convertView.findViewById(R.id.weibo_name);
        tv.setText(item.uname);

        tv = (TextView)convertView.findViewById(R.id.weibo_time);
        // time is in milliseconds and formatted in whole seconds, e.g. 90000 becomes 90.
        tv.setText(Util.beforeTime((int)(item.time/1000)));

        // Text
        tv = (TextView)convertView.findViewById(R.id.weibo_text);
        Util.showHtml(tv, item.text, true);

        // Image
        ImageView img = (ImageView)convertView.findViewById(R.id.weibo_image);
        if(item.image != null)
        {
            ImageLoader.loadImage(item.image, img);
            img.setVisibility(View.VISIBLE);
            // The tag holds the full-size image URL, or an empty string when there is none, and
            // the click listener opens only a non-empty tag.
            if(item.imageOri != null)
            {
                // The listener is attached while the view holds no URL yet; later binds only swap
                // the tag.
                if(img.getTag() == null || "".equals(img.getTag()))
                    img.setOnClickListener(ImageClickListener);
                img.setTag(item.imageOri);
            }
            else
                img.setTag("");
        }
        else
        {
            // Clears the bitmap so a recycled row never shows a previous item's image.
            img.setImageBitmap(null);
            img.setVisibility(View.GONE);
        }

        // Reference
        View view = convertView.findViewById(R.id.weibo_reference);
        if(item.reference == null)
        {
            // Also clears the hidden text and image so nothing from an earlier bind lingers.
            view.setVisibility(View.GONE);
            ((TextView)convertView.findViewById(R.id.weibo_reference_text)).setText(null);
            ((ImageView)convertView.findViewById(R.id.weibo_reference_image)).setImageBitmap(null);
        }
        else
        {
            view.setVisibility(View.VISIBLE);
            WeiboItem ref = item.reference;

            // Text
            tv = (TextView)convertView.findViewById(R.id.weibo_reference_text);
            // Shows the reposted author and text joined by a full-width colon, rendered as HTML
            // like the main text.
            Util.showHtml(tv, ref.uname + "：" + ref.text, true);

            // Image
            img = (ImageView)convertView.findViewById(R.id.weibo_reference_image);
            if(ref.image != null)
            {
                ImageLoader.loadImage(ref.image, img);
                img.setVisibility(View.VISIBLE);
                if(ref.imageOri != null)
                {
                    if(img.getTag() == null || "".equals(img.getTag()))
                        img.setOnClickListener(ImageClickListener);
                    img.setTag(ref.imageOri);
                }
                else
                    img.setTag("");
            }
            else
            {
                img.setImageBitmap(null);
                img.setVisibility(View.GONE);
            }
        }

        // Count
        tv = (TextView)convertView.findViewById(R.id.weibo_count);
        tv.setTag(item);                                        // Tag使用微博项
        // In standard mode the count shows a view label and its click opens the action menu;
        // otherwise it shows forward and reply counts and its click does nothing.
        if(StandardMode)
            tv.setText("查看 >");
        else
            tv.setText("转发: " + item.forward + "　评论: " + item.reply);

        return convertView;
    }

    // 图片点击监听器
    private View.OnClickListener ImageClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Null or empty tags, set for images without a full-size URL, are ignored.
            String url = (String)v.getTag();
            if(url != null && url.length() != 0)
                Util.openBrowser(v.getContext(), url, "查看图片");
        }
    };

    // 微博点击监听器
    View.OnClickListener ItemClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

        }
    };

    // 行为点击监听器(仅标准模式)
    View.OnClickListener ActionClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Reuses the long-click menu; the count view carries the item as its tag, which that
            // handler needs.
            if(StandardMode){
                ItemLongClickListener.onLongClick(v);
            }
        }
    };

    // 微博长击监听器
    View.OnLongClickListener ItemLongClickListener = new View.OnLongClickListener(){
        @Override
        public boolean onLongClick(View v) {
            // Outside standard mode nothing happens, but true is still returned so the long click
            // is consumed.
            if (StandardMode) {
                WeiboItem item = (WeiboItem) v.getTag();
                // titles and actors are parallel lists: the index the user picks in titles selects
                // the action in actors.
                final ArrayList<String> titles = new ArrayList<String>();
                final ArrayList<String> actors = new ArrayList<String>();

                // 基本项
                titles.add("转发本条微博");
                actors.add(item.id);                // 其余项: u{uid}:{uname} 或 s{code}
                // Entry 0 forwards the post and entry 1 opens its author, so both are always
                // present in the menu.
                titles.add("查看 " + item.uname);
                actors.add("u" + item.uid + ":" + item.uname);

                // 所有用户(uid:uname,uid:uname,...)
                String users = item.users != null ? item.users : "";
                // 所有股票
                String stocks = item.stocks != null ? item.stocks : "";
                // 处理转发(引用)微博
                if (item.reference != null) {
                    // 避免重复用户
                    if (!item.uid.equals(item.reference.uid)) {
                        titles.add("查看 " + item.reference.uname);
                        actors.add("u" + item.reference.uid + ":" + item.reference.uname);
                    }

                    // 加入被引用微博的用户
                    if (item.reference.users != null)
                        users += (users.length() == 0 ? "" : ",") + item.reference.users;

                    // 加入被引用微博的股票
                    if (item.reference.stocks != null)
                        stocks += (stocks.length() == 0 ? "" : ",") + item.reference.stocks;
                }

                // 处理用户列表
                String stk[] = users.split(",");
                // Each entry must split into exactly uid and name; e.g. users 7:Ann,8:Bob:x adds
                // u7:Ann and skips 8:Bob:x. A uid already offered, as author or earlier entry, is
                // not added twice, and an empty users string yields one empty entry that is
                // skipped.
                for (int i = 0; i < stk.length; i++) {
                    String[] idname = stk[i].split(":");
                    if (idname.length != 2)
                        continue;

                    String us = "u" + idname[0] + ":" + idname[1];
                    if (!hasString(actors, "u" + idname[0] + ":"))
                    {
                        titles.add("查看 " + idname[1]);
                        actors.add(us);
                    }
                }

                // 处理股票列表
                stk = stocks.split(",");
                for (int i = 0; i < stk.length; i++) {
                    // Only 8-character codes whose second character is not 0 are offered; e.g.
                    // xy600000 gives the title 600000 and the actor sxy600000, and an empty stocks
                    // string produces no entry.
                    if (stk[i].length() != 8 || stk[i].charAt(1) == '0')
                        continue;

                    String sk = "s" + stk[i];
                    if (!hasString(actors, sk)) {
                        titles.add("打开 " + stk[i].substring(2));
                        actors.add(sk);
                    }
                }

                Util.select(v.getContext(), titles.toArray(new String[0]), item.uname + " 的微博", new Util.Callback() {
                    @Override
                    public Object onCallback(Object args) {
                        // args is the chosen index into titles, which also indexes actors.
                        Context context = _Inflater.getContext();
                        int no = (Integer)args;
                        String actor = actors.get(no);
                        // Index 0 is tested first because its actor is the raw post id, which
                        // could otherwise begin with u or s.
                        if (no == 0) {      // 转发微博
                            // Forwarding needs a user state above zero; otherwise a toast refuses
                            // it.
                            if(G.getUserState() <= 0)
                                Toast.makeText(context, "您未注册登录，不能转发微博!", Toast.LENGTH_LONG).show();
                            else
                                G.startActivity(context, WeiboWrite.class, new String[]{"forward", actor});
                        } else if (actor.startsWith("u")) {
                            // The uid lies between the leading u and the first colon, the name
                            // after it.
                            int index = actor.indexOf(":");
                            String uid = actor.substring(1, index);
                            String name = actor.substring(index + 1);
                            G.startActivity(context, User.class, new String[]{"id", uid, "name", name});
                        } else if (actor.startsWith("s")) {
                            // The s prefix is dropped and the stock opens with an empty name.
                            StockList.openStock(context, actor.substring(1), "");
                        }
                        return null;
                    }
                });
            }
            return true;
        }
    };
}
