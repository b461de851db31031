/*
 * Mutable bean for one record shaped like the sample in the comment block below, with a setter and
 * a getter per field and no logic between them. Fields missing from the source keep Java defaults:
 * 0 for numbers and null for strings. Nothing checks the values against each other.
 */
package dalnetro.risk.models;

public class KitHistoryModel {
//	res: "0"
//	id: "10000003"
//	time1: 1334562719   -  交易时间
//	time2: 1334563824   -  平仓时间
//	status: 0
//	cycle: 1440
//	stock: "22600030"
//	sname: "启明信息"
//	up: 1      -   看涨
//	price: 10.86   -   开仓价格
//	price1: 10.84
//	price2: 10.92
//	high: 10.92387
//	low: 10.8
//	reply: 12    - 评论
//	coin: "1.000000"
//	text: "解放前"
	
	private int cycle;        // 1440
	private String text;      // 解放前
	private int status;       // 0
	/**
	 * uname and user do not appear in the sample record, so they stay null unless a caller sets
	 * them.
	 */
	private String uname;
	private int coin;         // 1.000000
	private String sname;     // 启明信息
	private int up;           // 1
	/**
	 * Kept as String, as in the sample where id and stock arrive quoted even though they are
	 * digits; leading zeros survive this way.
	 */
	private String id;        // 10000003
	/**
	 * Both times are long; in the sample time2 minus time1 is 1334563824 − 1334562719 = 1105, so
	 * the close follows the trade.
	 */
	private long time2;       // 1334563824   -  平仓时间
	/**
	 * Sample prices line up as low 10.8 ≤ price1 10.84 ≤ price 10.86 ≤ price2 10.92 ≤ high
	 * 10.92387, but no code here enforces that order.
	 */
	private double price;     // 10.86   -   开仓价格
	private String stock;     // 22600030
	private long time1;       // 1334562719   -  交易时间
	private int reply;        // 12    - 评论
	private double high;      // 10.92387
	private double low;       // 10.8
	private String user;
	private double price2;    // 10.92
	private double price1;    // 10.84
	
	public void setCycle(int cycle) {
		this.cycle = cycle;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setUname(String uname) {
		this.uname = uname;
	}
	
	public void setCoin(int coin) {
		this.coin = coin;
	}
	
	public void setSname(String sname) {
		this.sname = sname;
	}
	
	public void setUp(int up) {
		this.up = up;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setTime2(long time2) {
		this.time2 = time2;
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	
	public void setStock(String stock) {
		this.stock = stock;
	}
	
	public void setTime1(long time1) {
		this.time1 = time1;
	}
	
	public void setReply(int reply) {
		this.reply = reply;
	}
	
	public void setHigh(double high) {
		this.high = high;
	}
	
	public void setLow(double low) {
		this.low = low;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public void setPrice2(double price2) {
		this.price2 = price2;
	}
	
	public void setPrice1(double price1) {
		this.price1 = price1;
	}
	
	public int getCycle() {
		return cycle;
	}
	
	public String getText() {
		return text;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getUname() {
		return uname;
	}
	
	public int getCoin() {
		return coin;
	}
	
	public String getSname() {
		return sname;
	}
	
	public int getUp() {
		return up;
	}
	
	public String getId() {
		return id;
	}
	
	public long getTime2() {
		return time2;
	}
	
	public double getPrice() {
		return price;
	}
	
	public String getStock() {
		return stock;
	}
	
	public long getTime1() {
		return time1;
	}
	
	public int getReply() {
		return reply;
	}
	
	public double getHigh() {
		return high;
	}
	
	public double getLow() {
		return low;
	}
	
	public String getUser() {
		return user;
	}
	
	public double getPrice2() {
		return price2;
	}
	
	public double getPrice1() {
		return price1;
	}
}
