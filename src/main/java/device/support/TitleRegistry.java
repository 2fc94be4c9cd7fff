/*
 * Returns the flag of the last titles entry named by the fixed string below, or 1 when none
 * matches. The table is built by constructing TitleTableInit on the first call.
 */
package device.support;

public class TitleRegistry {
	private static TitleTableInit instance;
	static TitleEntry[] titles;
	public static int getMusou8Flag() {
		int flag = 1;
		if (TitleRegistry.instance == null) {
			TitleRegistry.instance = new TitleTableInit();
		}
		int itr = 0;
		// the last matching entry wins
		while (itr < TitleRegistry.titles.length) {
			if (TitleRegistry.titles[itr].name.equals("KoeiTecmoSMusou8")) {
				flag = TitleRegistry.titles[itr].flag;
			}
			itr++;
		}
		return flag;
	}
}
