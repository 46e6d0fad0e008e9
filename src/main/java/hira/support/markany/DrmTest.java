/*
 * Runs decFile once on a fixed desktop spreadsheet for manual checking.
 */
package hira.support.markany;

public class DrmTest {
	public static void main(String[] args) throws Exception {
		DocSafer docSafer = new DocSafer();
		docSafer.decFile("C:/Users/sample/Desktop/", "bigExcel.xlsx");
	}
}
