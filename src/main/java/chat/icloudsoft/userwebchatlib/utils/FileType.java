/*
 * Classifies file names by extension. The is* methods lowercase the name and test a fixed set of
 * suffixes, and getResuorceIdByPath maps a path to a drawable icon. The class is abstract and has
 * only static methods, so it is used without instances.
 */
package chat.icloudsoft.userwebchatlib.utils;

import chat.icloudsoft.userwebchatlib.R;

public abstract class FileType {
	/**
	 * True for .zip, .rar, .tar and .gz; a null name throws NullPointerException from toLowerCase.
	 */
	public static boolean isZip(String sName) {
		sName = sName.toLowerCase();
		if (sName.endsWith(".zip") || sName.endsWith(".rar")
				|| sName.endsWith(".tar") || sName.endsWith(".gz"))
			return true;
		else
			return false;
	}

	/**
	 * Covers plain text, PDF, XML and both the older and newer Word, Excel and PowerPoint
	 * extensions.
	 */
	public static boolean isDocument(String sName) {
		sName = sName.toLowerCase();
		if (sName.endsWith(".txt") || sName.endsWith(".pdf")
				|| sName.endsWith(".doc") || sName.endsWith(".docx")
				|| sName.endsWith(".xls") || sName.endsWith(".xlsx")
				|| sName.endsWith(".ppt") || sName.endsWith(".pptx")
				|| sName.endsWith(".xml"))
			return true;
		else
			return false;
	}

	public static boolean isApk(String sName) {
		sName = sName.toLowerCase();
		if (sName.endsWith(".apk"))
			return true;
		else
			return false;
	}

	/**
	 * Tests suffixes in order and returns the first match. docx, xlsx and pptx share the icon of
	 * their older format, and tar and gz share the zip icon, so report.docx gives type_doc and
	 * a.tar gives type_zip. Anything unmatched gets type_unknow.
	 */
	public static int getResuorceIdByPath(String sPath) {
		if (sPath.endsWith(".txt"))
			return R.drawable.type_txt;
		else if (sPath.endsWith(".doc"))
			return R.drawable.type_doc;
		else if (sPath.endsWith(".docx"))
			return R.drawable.type_doc;
		else if (sPath.endsWith(".xls"))
			return R.drawable.type_xls;
		else if (sPath.endsWith(".xlsx"))
			return R.drawable.type_xls;
		else if (sPath.endsWith(".ppt"))
			return R.drawable.type_ppt;
		else if (sPath.endsWith(".pptx"))
			return R.drawable.type_ppt;
		else if (sPath.endsWith(".xml"))
			return R.drawable.type_xml;
		else if (sPath.endsWith(".zip"))
			return R.drawable.type_zip;
		else if (sPath.endsWith(".rar"))
			return R.drawable.type_rar;
		else if (sPath.endsWith(".tar"))
			return R.drawable.type_zip;
		else if (sPath.endsWith(".gz"))
			return R.drawable.type_zip;
		else if (sPath.endsWith("pdf"))
			return R.drawable.type_pdf;
		else
			return R.drawable.type_unknow;
	}
}
