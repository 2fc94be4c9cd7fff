package device.support;

class TitleEntry {
	String name;
	int flag;
	TitleEntry(String arg1, int arg2) {
		super();
		this.name = "";
		this.flag = 0;
		this.name = arg1;
		this.flag = arg2;
	}
}
