/*
 * Checks a stock code against known prefixes and returns its 8-character form, or null.
 */
package dalnetro.risk.models;

public class MnjyData {
	
	public static String validStock(String code) {
		if (code == null) return null;
		String[] head8 = {"1160", "2100", "2130"};
		String[] head6 = {"60", "00", "30"};
		String[] head2 = {"11", "21", "21"};
		if (code.length() == 8) {
			for (String s : head8) {
				if (code.startsWith(s)) return code;
			}
		}
		if (code.length() == 6) {
			for (int i = 0; i < head6.length; i++) {
				// The prefix is picked by matching index, so "600000" becomes "11600000" and
				// "300001" becomes "21300001".
				if (code.startsWith(head6[i])) return head2[i] + code;
			}
		}
		return null;
	}
}
