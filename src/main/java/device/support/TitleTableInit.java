/*
 * Builds TitleRegistry.titles as a side effect of construction; the object itself holds nothing.
 * The table has 20 entries, each with a flag of 0 or 1, and no two share a name. None of the names
 * equals the one TitleRegistry looks up, so that lookup returns its default of 1.
 */
package device.support;

class TitleTableInit {
	TitleTableInit() {
		super();
		// Assigning a new array replaces any earlier table, so constructing this again rebuilds
		// it.
		TitleRegistry.titles = new TitleEntry[] {
			new TitleEntry("SquareEnixFFXIII", 1),
			new TitleEntry("SquareEnixFFXIII2", 1),
			new TitleEntry("SquareEnixFFXIII3", 1),
			new TitleEntry("SquareEnixLastRemnant", 1),
			new TitleEntry("SquareEnixMurderedSoulSuspect", 1),
			new TitleEntry("SquareEnixFFX", 1),
			new TitleEntry("SquareEnixFFX2", 1),
			new TitleEntry("SquareEnixFFXECalm", 1),
			new TitleEntry("SquareEnixFFXCreditAndBonus", 1),
			new TitleEntry("SquareEnixFFX2LastMission", 1),
			new TitleEntry("KoeiTecmoNobunagaSouzouSp", 1),
			new TitleEntry("KoeiTecmoSangokushi12Sp", 1),
			new TitleEntry("SegaSakuraTaisen1", 0),
			new TitleEntry("SegaSakuraTaisen2", 0),
			new TitleEntry("SegaSakuraTaisen3", 0),
			new TitleEntry("SegaSakuraTaisen4", 0),
			new TitleEntry("FalcomEd6KisekiSC", 0),
			new TitleEntry("FalcomEd6KisekiFC", 0),
			new TitleEntry("FalcomEd6Kiseki3rd", 0),
			new TitleEntry("TechnoBrainATC4Hnd2", 1)
		};
	}
	
}
