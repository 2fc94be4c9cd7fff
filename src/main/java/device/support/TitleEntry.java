/*
 * Pairs a title name with an int flag; the arguments overwrite the constructor's initial defaults.
 */
package device.support;

class TitleEntry {
	String name;
	int flag;
	TitleEntry(String name, int flag) {
		super();
		this.name = "";
		this.flag = 0;
		this.name = name;
		this.flag = flag;
	}
}
