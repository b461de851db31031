/*
 * Holds one response made of an integer result code and three lists of ranked entries: plan, trade
 * and fund. Each nested entity is a plain bean filled through its setters, and the outer toString
 * prints every list through the entities' own toString. All four classes implement Serializable,
 * and the setters keep the given lists by reference without copying or checking them.
 */
package dalnetro.risk.models;

import java.io.Serializable;
import java.util.List;

public class FindTopModel implements Serializable {

	/**
	 * {"res":0, "plan":[{"id":"1234","fans":1,"name":"aaa","win":1.1}],
	 *  "trade":[{"id":"2234","fans":2,"name":"bbb","mrate":2.2}],
	 *  "fund":[]}
	 */
	private int res;
	/**
	 * A list that is never set stays null, and toString then prints "null" for it rather than
	 * "[]"; the sample shows fund arriving as an empty list.
	 */
	private List<PlanEntity> plan;
	private List<TradeEntity> trade;
	private List<FundEntity> fund;

	public void setRes(int res) {
		this.res = res;
	}

	public void setPlan(List<PlanEntity> plan) {
		this.plan = plan;
	}

	public void setTrade(List<TradeEntity> trade) {
		this.trade = trade;
	}

	public void setFund(List<FundEntity> fund) {
		this.fund = fund;
	}

	public int getRes() {
		return res;
	}

	public List<PlanEntity> getPlan() {
		return plan;
	}

	public List<TradeEntity> getTrade() {
		return trade;
	}

	public List<FundEntity> getFund() {
		return fund;
	}

	@Override
	public String toString() {
		return "FindTopModel{" + "res=" + res + ", plan=" + plan + ", trade="
				+ trade + ", fund=" + fund + '}';
	}

	/**
	 * Entry of the plan list, carrying the keys id, fans, name and win from the sample; numbers
	 * that are never set stay 0 and strings stay null.
	 */
	public static class PlanEntity implements Serializable {
		/**
		 * {"id":"1234","fans":1,"name":"aaa","win":1.1}
		 */
		private String id;
		private int fans;
		private String name;
		private double win;

		public void setId(String id) {
			this.id = id;
		}

		public void setFans(int fans) {
			this.fans = fans;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setWin(double win) {
			this.win = win;
		}

		public String getId() {
			return id;
		}

		public int getFans() {
			return fans;
		}

		public String getName() {
			return name;
		}

		public double getWin() {
			return win;
		}

		@Override
		public String toString() {
			return "PlanEntity{" + "id='" + id + '\'' + ", fans=" + fans
					+ ", name='" + name + '\'' + ", win=" + win + '}';
		}
	}

	/**
	 * Same shape as PlanEntity except that its double field is mrate instead of win.
	 */
	public static class TradeEntity implements Serializable {
		/**
		 * {"id":"2234","fans":2,"name":"bbb","mrate":2.2}
		 */
		private String id;
		private int fans;
		private String name;
		private double mrate;

		public void setId(String id) {
			this.id = id;
		}

		public void setFans(int fans) {
			this.fans = fans;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setMrate(double mrate) {
			this.mrate = mrate;
		}

		public String getId() {
			return id;
		}

		public int getFans() {
			return fans;
		}

		public String getName() {
			return name;
		}

		public double getMrate() {
			return mrate;
		}

		@Override
		public String toString() {
			return "TradeEntity{" + "id='" + id + '\'' + ", fans=" + fans
					+ ", name='" + name + '\'' + ", mrate=" + mrate + '}';
		}
	}

	/**
	 * Field for field the same as PlanEntity, yet a separate type, so the fund and plan lists
	 * cannot hold each other's entries.
	 */
	public static class FundEntity implements Serializable {
		/**
		 * {"id":"1234","fans":1,"name":"aaa","win":1.1}
		 */

		private String id;
		private int fans;
		private String name;
		private double win;

		public void setId(String id) {
			this.id = id;
		}

		public void setFans(int fans) {
			this.fans = fans;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setWin(double win) {
			this.win = win;
		}

		public String getId() {
			return id;
		}

		public int getFans() {
			return fans;
		}

		public String getName() {
			return name;
		}

		public double getWin() {
			return win;
		}

		@Override
		public String toString() {
			return "FundEntity{" + "id='" + id + '\'' + ", fans=" + fans
					+ ", name='" + name + '\'' + ", win=" + win + '}';
		}
	}
}
