// Stand-in for the maker's cn.melvirio.aframework library (not served by any registry): app version info handed to the version views.
package cn.melvirio.aframework.bean;

import java.io.Serializable;

public class AppVersion implements Serializable {

	public String AndroidTitle;
	public String AndroidContents;
	public String AndroidFilePath;
	public String AndroidUpdTime;
	public int AndroidVersion;
	public boolean AndroidIsUpdate;
}
